/*
 * Tests the splash screen's start-up. Granted permissions lead to the splash ad and then to
 * HomeActivity. Refused permissions lead to a dialog that sends the user to the app's system
 * settings. The third test checks that a remote config fetched from home with in_review set stops
 * the splash from creating its ad.
 */
package com.welbelix.wenzikong;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.RemoteManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder serverRoot = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void grantedPermissionsLeadHome() {
        // true grants the requested permissions and false refuses them, as the two tests show.
        SplashActivity splash = AppHarness.startSplash(true);

        // containsAll allows the request to include other permissions besides these three.
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        // splashAD is read through reflection; a non-null value means the splash ad was created.
        assertNotNull(ReflectionHelpers.getField(splash, "splashAD"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes after starting home, so going back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsSendToAppSettings() {
        SplashActivity splash = AppHarness.startSplash(false);

        AlertDialog dialog = AppHarness.latestDialog();
        assertEquals("缺少必要的权限", AppHarness.title(dialog).toString());
        // The positive button opens this package's app details settings and finishes the splash.
        AppHarness.click(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals("package:com.welbelix.wenzikong", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void inReviewConfigFetchedAtHomeStopsTheSplashAd() throws Exception {
        // The host and path folders match the config URL that the server answers.
        File config = new File(serverRoot.getRoot(), "textapp.example/wenzikong/content/config.php");
        config.getParentFile().mkdirs();
        FileHelper.writeFileAsString(config.getPath(), "{\"in_review\": true}");
        AppHarness.startServer(serverRoot.getRoot());

        // Starting home fetches the config; the test waits until RemoteManager reports the review
        // flag.
        AppHarness.startHome();
        AppHarness.waitFor(() -> RemoteManager.sharedManager().inReview());
        // While in review, DataManager turns ads off.
        assertFalse(DataManager.sharedManager().showAd());

        // The permissions were granted at the first start, so no dialog asks again.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.idle();
        // No ad is created in review, but the splash still goes on to home.
        assertNull(ReflectionHelpers.getField(splash, "splashAD"));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
