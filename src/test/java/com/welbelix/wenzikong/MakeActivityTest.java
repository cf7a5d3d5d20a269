package com.welbelix.wenzikong;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void backButtonClosesEditorOpenedFromThumbnail() {
        HomeActivity home = AppHarness.startHome();
        AppHarness.currentGrid(home.homeFragment).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), intent.getComponent().getClassName());
        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, intent).setup().get();
        make.findViewById(R.id.btn_back).performClick();
        assertTrue(make.isFinishing());
    }
}
