/*
 * Keeps one shared instance that registers the app's ID with the WeChat OpenSDK.
 */
package com.welbelix.lib;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinManager {
    public static final String APP_ID = "wx0000000000000000";
    private static WeixinManager _instance;

    public static synchronized WeixinManager sharedManager() {
        if (_instance == null) {
            _instance = new WeixinManager();
        }
        return _instance;
    }

    /**
     * Registers the app with WeChat; false where WeChat is not installed.
     */
    public boolean regWeixin(Context context) {
        // The application context is passed so the API object does not hold an activity. Each call
        // creates a new API object.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        return api.registerApp(APP_ID);
    }
}
