package com.welbelix.wenzikong;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it (Robolectric picks "Test" + the manifest's application class):
 * SoLoader finds no native library folder there, so it runs in test mode before Fresco starts.
 */
public class TestUIApplication extends UIApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
