package com.welbelix.wenzikong;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.welbelix.lib.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a user would: SplashActivity from the manifest, the
 * permission dialog and request granted, on to HomeActivity, with the content server stand-in
 * (stubs/contentserver) answering the app's hosts. Writes the home screen to
 * target/screen.png and its tab names to the console. Not a test: run it with
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            AppHarness.idle();
        }
        for (TextTabInfo tab : TextManager.sharedManager().allTabs) {
            System.out.println("tab: " + tab.tabName + " (" + tab.models.size() + " templates)");
        }
        View screen = home.getWindow().getDecorView();
        // The first drawing starts the thumbnails' fade-in; the second is made after it ended.
        BitmapUtil.loadBitmapFromView(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = BitmapUtil.loadBitmapFromView(screen);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen written to target/screen.png");
    }
}
