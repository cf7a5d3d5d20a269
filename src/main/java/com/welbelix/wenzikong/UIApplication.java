/*
 * Sets up the process-wide state: a static reference to the running Application, a Handler on the
 * main looper, and the Fresco image pipeline. Other code reaches these through getApp, the static
 * getSharedPreferences and postInMainThread, all of which rely on onCreate having run first.
 */
package com.welbelix.wenzikong;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class UIApplication extends Application {
    // 广告位ID，交给广告SDK
    public static final String GDT_APP_ID = "1000000000";
    public static final String GDT_KAIPING_ID = "1000000001";
    public static final String GDT_CHAPING_ID = "1000000002";

    private static UIApplication _app;
    private Handler mainHandler;

    public static UIApplication getApp() {
        return _app;
    }

    public static SharedPreferences getSharedPreferences() {
        // Every caller gets the same private preferences file, and it fails with a null pointer if
        // the app object is not yet created.
        return _app.getSharedPreferences("wenzikong", MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Fresco starts, so code that runs during initialization can already reach the
        // app.
        _app = this;
        mainHandler = new Handler(Looper.getMainLooper());

        // SimpleDraweeView需要先初始化Fresco；图片只用Java内存和解码器
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    public String appPath() {
        // Ends with a slash, so callers can append a file name directly.
        return getFilesDir().getAbsolutePath() + "/";
    }

    public void postInMainThread(Runnable runnable, long delayMs) {
        // Runs the runnable on the main thread after delayMs, whichever thread posts it.
        mainHandler.postDelayed(runnable, delayMs);
    }
}
