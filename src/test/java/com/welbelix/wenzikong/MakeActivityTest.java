package com.welbelix.wenzikong;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.lib.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void templateNotOnDiskIsFetchedBehindProgressThenShown() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        AppHarness.currentGrid(home.homeFragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();

        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("获取模板中...", hudLabel(hud));
        ViewGroup canvasContainer = (ViewGroup) make.findViewById(R.id.canvas_container);
        AppHarness.waitFor(() -> canvasContainer.getChildCount() > 0);

        String modelDir = TextManager.modelDirFor("morning");
        assertTrue(new File(modelDir + "data.json").isFile());
        assertTrue(new File(modelDir + StringUtil.stringToMD5("http://cdn.textapp.example/wenzikong/images/sun.png") + ".jpg").isFile());
        assertFalse(new File(TextManager.modelDir() + "morning_tmp").exists());
        assertFalse(hud.isShowing());
        assertEquals(1, canvasContainer.getChildCount());
    }

    @Test
    public void templateTheServerLacksShowsFailureAndNoCanvas() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        home.homeFragment.startEdit(TextManager.sharedManager().allTabs.get(2).models.get(0));

        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> hudLabel(hud).equals("获取模板失败"));

        assertEquals("获取模板失败", hudLabel(hud));
        assertEquals(0, ((ViewGroup) make.findViewById(R.id.canvas_container)).getChildCount());
        assertFalse(new File(TextManager.modelDirFor("missing")).exists());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(hud.isShowing());
    }

    private static String hudLabel(Dialog hud) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) hud.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }
}
