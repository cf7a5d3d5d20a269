/*
 * Tests the templates screen built from the bundled catalogue. It checks for one tab button per
 * catalogue tab, one pager page per tab holding a two-column grid, and tab selection kept in step
 * in both directions. Button text colour is the only mark of which tab is selected.
 */
package com.welbelix.wenzikong;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void bundledCatalogueGivesTabButtonsAndTwoColumnPages() {
        HomeActivity home = AppHarness.startHome();
        FragmentHome fragment = home.homeFragment;

        assertEquals(2, fragment.tabButtons.size());
        assertEquals("热门", fragment.tabButtons.get(0).getText().toString());
        assertEquals("节日", fragment.tabButtons.get(1).getText().toString());
        // One pager page for each of the two tabs.
        assertEquals(2, fragment.viewPager.getAdapter().getCount());

        RecyclerView grid = AppHarness.currentGrid(fragment);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping a tab button moves the pager to that page.
        fragment.tabButtons.get(1).performClick();
        AppHarness.idle();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertSelected(fragment, 1);

        // Moving the pager directly updates selectedTab and the button colours, the reverse
        // direction.
        fragment.viewPager.setCurrentItem(0, false);
        AppHarness.idle();
        assertEquals(0, fragment.selectedTab);
        assertSelected(fragment, 0);
    }

    private static void assertSelected(FragmentHome fragment, int index) {
        for (int i = 0; i < fragment.tabButtons.size(); i++) {
            Button button = fragment.tabButtons.get(i);
            // The selected button is dark and every other button is grey.
            assertEquals(i == index ? 0xFF2A2E3E : 0xFF616266, button.getCurrentTextColor());
        }
    }
}
