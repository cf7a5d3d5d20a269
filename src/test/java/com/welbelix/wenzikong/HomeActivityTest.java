/*
 * Tests HomeActivity's bottom tab bar, which switches between the templates fragment and the
 * records fragment by hiding one and showing the other. Each tab's icon changes to its selected
 * image when it is active. A second test checks that an activity recreated while records were
 * showing starts again on templates.
 */
package com.welbelix.wenzikong;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void bottomTabsSwitchBetweenTemplatesAndRecords() {
        HomeActivity home = AppHarness.startHome();
        assertTrue(home.homeFragment.isVisible());
        assertIcons(home, R.mipmap.home_sel, R.mipmap.me);

        // The records tab hides the templates fragment instead of removing it, so both fragments
        // stay attached.
        home.findViewById(R.id.tab2_container).performClick();
        AppHarness.idle();
        assertTrue(home.favorFragment.isVisible());
        assertTrue(home.homeFragment.isHidden());
        assertIcons(home, R.mipmap.home, R.mipmap.me_sel);

        home.findViewById(R.id.tab1_container).performClick();
        AppHarness.idle();
        assertTrue(home.homeFragment.isVisible());
        assertFalse(home.favorFragment.isVisible());
        assertIcons(home, R.mipmap.home_sel, R.mipmap.me);
    }

    @Test
    public void recreatedWhileRecordsShowStartsOnTemplatesAlone() {
        // Built with a plain controller so the same activity can be recreated below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppHarness.showRecords(controller.get());
        // After recreation the fragment manager restores the records fragment under the tag
        // "favor", but it comes back hidden behind templates.
        HomeActivity home = controller.recreate().get();
        AppHarness.idle();
        assertTrue(home.homeFragment.isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("favor").isHidden());
    }

    private static void assertIcons(HomeActivity home, int tab1, int tab2) {
        // getCreatedFromResId tells which mipmap each tab image was loaded from.
        assertEquals(tab1, shadowOf(((ImageView) home.findViewById(R.id.tab1_image)).getDrawable()).getCreatedFromResId());
        assertEquals(tab2, shadowOf(((ImageView) home.findViewById(R.id.tab2_image)).getDrawable()).getCreatedFromResId());
    }
}
