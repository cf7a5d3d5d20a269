/*
 * Holds the remote config map, replaced from a background download, and answers whether the app is
 * in review. The field is volatile, so a map written by the download thread is seen by the threads
 * that read it.
 */
package com.welbelix.lib;

import java.util.Map;

/**
 * Keeps the app's remote config, {"in_review": true|false}, fetched in the background.
 */
public class RemoteManager {
    public static final String CONFIG_URL = "http://textapp.example/wenzikong/content/config.php";
    private static RemoteManager _instance;
    private volatile Map<String, Object> config;

    public static synchronized RemoteManager sharedManager() {
        if (_instance == null) {
            _instance = new RemoteManager();
        }
        return _instance;
    }

    public void updateConfig() {
        // Each call starts its own thread, and the thread whose fetch ends last sets the config.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dataStr = FileHelper.downloadString(CONFIG_URL);
                Map<String, Object> data = dataStr == null ? null : JsonHelper.toMap(dataStr);
                // A failed download or text that is not a JSON object keeps the previous config.
                if (data != null) {
                    config = data;
                }
            }
        }).start();
    }

    /**
     * False until a config was fetched.
     */
    public boolean inReview() {
        // A missing map or a key that is not a boolean gives false through readBool.
        return MapHelper.readBool(config, "in_review", false);
    }
}
