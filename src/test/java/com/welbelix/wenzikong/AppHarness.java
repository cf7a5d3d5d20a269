package com.welbelix.wenzikong;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.lib.NotificationCenter;
import com.welbelix.lib.RemoteManager;
import com.welbelix.text.CanvasView;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, and gives each test the app's singletons anew (Robolectric keeps
 * statics between tests) and no content server.
 */
public class AppHarness {
    public static final File CONTENT = new File("stubs/contentserver/content");
    private static ContentServer server;

    public static void reset() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (Class<?> type : new Class<?>[]{TextManager.class, DataManager.class, NotificationCenter.class, RemoteManager.class}) {
            Field field = type.getDeclaredField("_instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Serves root's files on a free port and points the app's hosts at it through the JVM's proxy
     * settings.
     */
    public static void startServer(File root) throws IOException {
        server = new ContentServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets background work (downloads, AsyncTasks) run and the main looper handle their results,
     * for at most five seconds. Tells whether done came true.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            idle();
        }
        return false;
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static CharSequence title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText();
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Starts SplashActivity, accepts the permission dialog and answers the system request.
     */
    public static SplashActivity startSplash(boolean grant) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(splash.getApplication()).grantPermissions(permissions);
        }
        splash.onRequestPermissionsResult(1024, permissions, results);
        idle();
        return splash;
    }

    public static RecyclerView currentGrid(FragmentHome fragment) {
        View page = fragment.viewPager.getChildAt(fragment.viewPager.getCurrentItem());
        return page.findViewById(R.id.recyclerView);
    }

    /**
     * The home screen the granted start leads to.
     */
    public static HomeActivity startHome() {
        SplashActivity splash = startSplash(true);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * The home screen with the sample content server answering, once the downloaded catalogue's
     * three tabs are loaded.
     */
    public static HomeActivity startHomeWithContent() throws Exception {
        startServer(CONTENT);
        HomeActivity home = startHome();
        waitFor(() -> TextManager.sharedManager().allTabs.size() == 3);
        return home;
    }

    /**
     * Taps the thumbnail at position on the current page of templates and starts the editor it
     * asks for, once its canvas is built.
     */
    public static MakeActivity openTemplate(HomeActivity home, int position) throws InterruptedException {
        currentGrid(home.homeFragment).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> canvas(make) != null);
        return make;
    }

    public static CanvasView canvas(MakeActivity make) {
        return (CanvasView) ((ViewGroup) make.findViewById(R.id.canvas_container)).getChildAt(0);
    }

    /**
     * Taps 保存 and the action sheet's item at position (0 保存照片, 1 分享).
     */
    public static void save(MakeActivity make, int item) {
        make.findViewById(R.id.btn_save).performClick();
        latestDialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * Taps the My records tab.
     */
    public static FragmentFavor showRecords(HomeActivity home) {
        home.findViewById(R.id.tab2_container).performClick();
        idle();
        return home.favorFragment;
    }
}
