/*
 * Turns JSON text into nested HashMaps and ArrayLists and turns such maps back into JSONObjects.
 * The public toMap parses the text once, then the private toMap and fromJson recurse into each
 * other, one level per nested object or array. Strings, numbers and booleans stay the objects
 * org.json parsed.
 */
package com.welbelix.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to nested maps and lists, and back.
 */
public class JsonHelper {

    /**
     * Returns null when the text is not a JSON object.
     */
    public static Map<String, Object> toMap(String json) {
        try {
            // A top-level array, truncated text or an empty string all throw JSONException here.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The returned object's toString() is the JSON text.
     */
    public static JSONObject toJSON(Map<String, Object> map) {
        // JSONObject's map constructor also wraps nested maps and lists, so a tree built by toMap
        // can be written back out.
        return new JSONObject(map);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so a null list item or a null value survives a round trip.
        return value == JSONObject.NULL ? null : value;
    }
}
