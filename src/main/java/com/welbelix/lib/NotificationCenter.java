/*
 * Delivers named notifications to java.util.Observer objects registered under that name, through
 * one shared instance. Adding, removing and copying the observer lists happen under the instance
 * lock. The update calls run outside it, on the poster's thread.
 */
package com.welbelix.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Posts named notifications to the observers added under that name, on the poster's thread.
 */
public class NotificationCenter {
    private static NotificationCenter _instance;
    private final Map<String, List<Observer>> observers = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {
        if (_instance == null) {
            _instance = new NotificationCenter();
        }
        return _instance;
    }

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // The same observer added twice is called twice per post.
        list.add(observer);
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            // Removes one occurrence only, and an emptied list stays in the map.
            list.remove(observer);
        }
    }

    /**
     * Each observer of that name gets object as update's arg.
     */
    public void postNotification(String name, Object object) {
        List<Observer> list;
        synchronized (this) {
            // The copy lets an observer add or remove observers during update without changing the
            // list being walked. The lock is released before any observer runs.
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            // The Observable argument is always null; only the posted object is passed.
            observer.update(null, object);
        }
    }
}
