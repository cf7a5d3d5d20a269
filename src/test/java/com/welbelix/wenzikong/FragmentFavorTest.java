/*
 * Robolectric tests of the My records screen, which is a grid of saved records with an edit mode
 * for selecting and deleting them and a button that opens settings. Each test builds HomeActivity
 * through AppHarness and makes records by saving templates in MakeActivity. It then compares
 * TextManager.sharedManager().allFavors, the files on disk and a freshly built TextManager against
 * the grid cells. The helpers at the end reach into a cell by its child position, so cell 0 is the
 * first visible record.
 */
package com.welbelix.wenzikong;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welbelix.lib.FileHelper;
import com.welbelix.text.LayerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentFavorTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the harness's reset state and not from
        // records or files an earlier test saved.
        AppHarness.reset();
    }

    @Test
    public void recordsSavedSinceTheListWasBuiltShowAndReopenTheEditorWithTheirTexts() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        FragmentFavor favor = AppHarness.showRecords(home);
        RecyclerView grid = (RecyclerView) favor.getView().findViewById(R.id.recyclerView);
        // No record has been saved yet, so the empty hint is the only thing showing.
        assertEquals(View.VISIBLE, favor.emptyHintView.getVisibility());

        saveFromTemplates(home, null);
        // Index 0 holds the newest record: after the second save below, the new record is at index
        // 0 and this one has moved to index 1.
        TextFavorInfo first = TextManager.sharedManager().allFavors.get(0);
        assertEquals(View.INVISIBLE, favor.emptyHintView.getVisibility());
        assertTrue(shownThumbnail(grid, 0).contains(first.thumbPath()));

        saveFromTemplates(home, "晚安");
        TextFavorInfo second = TextManager.sharedManager().allFavors.get(0);
        // Both saves appear in the grid that was built before them, which shows the list is
        // refreshed without reopening the screen.
        assertEquals(2, grid.getChildCount());
        assertTrue(shownThumbnail(grid, 0).contains(second.thumbPath()));
        assertTrue(shownThumbnail(grid, 1).contains(first.thumbPath()));

        // Outside edit mode, tapping a cell's image opens the editor. Robolectric does not launch
        // the started activity by itself, so the test builds it from the intent that home
        // recorded.
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Child 1 is the text layer that saveFromTemplates changed, so the editor reopened with
        // the record's text 晚安 and not the template's own text.
        assertEquals("晚安", ((LayerTextView) AppHarness.canvas(make).getChildAt(1)).layerInfoText.strInput);
    }

    @Test
    public void selectedRecordsAreDeletedWithTheirThumbnailsAfterConfirmAndOthersSurviveRestart() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        MakeActivity make = AppHarness.openTemplate(home, 0);
        // Three saves of template 0 give three records, newest first: records 0, 1 and 2.
        AppHarness.save(make, 0);
        AppHarness.save(make, 0);
        AppHarness.save(make, 0);
        // Copied so the snapshot keeps all three records after the deletion changes allFavors.
        List<TextFavorInfo> records = new ArrayList<>(TextManager.sharedManager().allFavors);
        FragmentFavor favor = AppHarness.showRecords(home);
        RecyclerView grid = (RecyclerView) favor.getView().findViewById(R.id.recyclerView);

        // Turns on edit mode, which relabels the button, shows the delete button with a count and
        // shows a select mark on every cell.
        favor.editButton.performClick();
        AppHarness.idle();
        assertEquals("完成", favor.editButton.getText().toString());
        assertEquals(View.VISIBLE, home.deleteButton.getVisibility());
        assertEquals("删除(0)", home.deleteButton.getText().toString());
        assertEquals(View.VISIBLE, mark(grid, 0).getVisibility());
        // In edit mode a tap on the image toggles selection too. Cell 0 is selected once. Cell 1
        // is toggled twice, by its image and then by its mark, so it ends unselected and the count
        // is 1.
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        mark(grid, 1).performClick();
        assertEquals(R.mipmap.me_edit_selected, shadowOf(mark(grid, 0).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.me_edit_select, shadowOf(mark(grid, 1).getDrawable()).getCreatedFromResId());
        assertEquals("删除(1)", home.deleteButton.getText().toString());

        // Nothing is deleted until the confirm dialog's positive button is pressed.
        home.deleteButton.performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除选中制作记录？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();

        // A confirmed deletion also leaves edit mode.
        assertEquals("编辑", favor.editButton.getText().toString());
        assertEquals(View.INVISIBLE, home.deleteButton.getVisibility());
        assertEquals(2, grid.getChildCount());
        // Record 0 was the selected cell, so only its thumbnail file is removed and record 1's
        // thumbnail stays.
        assertFalse(new File(records.get(0).thumbPath()).exists());
        assertTrue(new File(records.get(1).thumbPath()).exists());
        // The saved records file is rewritten without the deleted record.
        String saved = FileHelper.readFileAsString(TextManager.favorDataPath());
        assertFalse(saved.contains(records.get(0).imageName));
        assertTrue(saved.contains(records.get(1).imageName));
        // A new TextManager reloads from disk, like a restart. The remaining records keep their
        // order: 1 then 2.
        List<TextFavorInfo> restarted = new TextManager().allFavors;
        assertEquals(2, restarted.size());
        assertEquals(records.get(1).imageName, restarted.get(0).imageName);
        assertEquals(records.get(2).imageName, restarted.get(1).imageName);

        // Entering edit mode again must not carry the old selection over to the record that now
        // fills cell 0.
        favor.editButton.performClick();
        AppHarness.idle();
        // The cell that showed the deleted record now shows an unselected one.
        assertEquals(R.mipmap.me_edit_select, shadowOf(mark(grid, 0).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsButtonOpensSettingsWhoseBackButtonCloses() {
        // No downloaded content is needed here, so the plain home is enough.
        HomeActivity home = AppHarness.startHome();
        AppHarness.showRecords(home).getView().findViewById(R.id.btn_setting).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The screen is the first child of the content frame, and its child 1 is the title text.
        ViewGroup screen = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("设置", ((TextView) screen.getChildAt(1)).getText().toString());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Goes to the templates, saves the first one as a photo, with greeting as its first text when
     * given, and comes back to My records.
     */
    private static void saveFromTemplates(HomeActivity home, String greeting) throws InterruptedException {
        // The templates tab must be showing before a template can be opened by its position.
        home.findViewById(R.id.tab1_container).performClick();
        AppHarness.idle();
        MakeActivity make = AppHarness.openTemplate(home, 0);
        // With a null greeting, the template's own text is saved unchanged.
        if (greeting != null) {
            ((LayerTextView) AppHarness.canvas(make).getChildAt(1)).updateText(greeting);
        }
        AppHarness.save(make, 0);
        // Closes the editor before the helper returns to the records screen.
        make.findViewById(R.id.btn_back).performClick();
        AppHarness.showRecords(home);
    }

    private static ImageButton mark(RecyclerView grid, int position) {
        // The select mark that edit mode shows on each cell.
        return (ImageButton) grid.getChildAt(position).findViewById(R.id.btn_select);
    }

    /**
     * The cell's image controller names the file it shows.
     */
    private static String shownThumbnail(RecyclerView grid, int position) {
        // The test matches the thumbnail path with contains, because the controller's text
        // includes the file name among other details.
        return ((SimpleDraweeView) grid.getChildAt(position).findViewById(R.id.imageView)).getController().toString();
    }
}
