/*
 * Tests how TextManager builds its tabs. updateTabs downloads the catalogue and the hot list and
 * saves both, and the home fragment then rebuilds its tab buttons. A hot list read from disk
 * becomes the first tab even when the catalogue has none. A template reported through
 * UploadHotRequest moves up the server's hot list, and updateTabs brings that order into tab 0.
 */
package com.welbelix.wenzikong;

import com.welbelix.lib.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextManagerTest {
    /**
     * Fetched directly so the test can read the server's hot order as text.
     */
    private static final String HOT_URL = "http://textapp.example/wenzikong/content/hot.php";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void updateSavesCatalogueAndHotTabAndHomeRebuildsItsTabs() throws Exception {
        HomeActivity home = AppHarness.startHome();
        FragmentHome fragment = home.homeFragment;
        // Before the update, only the bundled catalogue's two tabs exist.
        assertEquals(2, fragment.tabButtons.size());

        // Points the downloads at the test content before asking for an update.
        AppHarness.startServer(AppHarness.CONTENT);
        TextManager.sharedManager().updateTabs();
        // The third button appears only after the fragment has rebuilt its tabs from the update.
        AppHarness.waitFor(() -> fragment.tabButtons.size() == 3);

        assertTrue(new File(TextManager.dataPath()).isFile());
        assertTrue(new File(TextManager.hotDataPath()).isFile());
        assertEquals("热门", fragment.tabButtons.get(0).getText().toString());
        assertEquals("节日", fragment.tabButtons.get(1).getText().toString());
        assertEquals("问候", fragment.tabButtons.get(2).getText().toString());
        // The hot tab, every template of the catalogue, stands where the catalogue's own 热门 (two) was.
        assertEquals(5, TextManager.sharedManager().allTabs.get(0).models.size());
        assertEquals(5, AppHarness.currentGrid(fragment).getAdapter().getItemCount());
    }

    @Test
    public void hotTabIsPutFirstWhenTheCatalogueHasNone() throws Exception {
        // A catalogue with no 热门 tab, with the hot list in its own file.
        FileHelper.writeFileAsString(TextManager.dataPath(), "{\"tabs\":[{\"name\":\"节日\",\"models\":[{\"id\":\"newyear\"}]}]}");
        FileHelper.writeFileAsString(TextManager.hotDataPath(), "{\"name\":\"热门\",\"models\":[{\"id\":\"poem\"}]}");

        // The constructor reads both files from disk.
        TextManager manager = new TextManager();

        // Two tabs: the hot list becomes tab 0, and the catalogue's 节日 moves to index 1.
        assertEquals(2, manager.allTabs.size());
        assertEquals("热门", manager.allTabs.get(0).tabName);
        assertEquals("poem", manager.allTabs.get(0).models.get(0).modelID);
        assertEquals("节日", manager.allTabs.get(1).tabName);
    }

    @Test
    public void reportedTemplateClimbsInHotTab() throws Exception {
        AppHarness.startHomeWithContent();
        TextModelInfo hotFirst = TextManager.sharedManager().allTabs.get(0).models.get(0);
        TextModelInfo poem = TextManager.sharedManager().allTabs.get(0).models.get(1);
        assertEquals("morning", hotFirst.modelID);
        assertEquals("poem", poem.modelID);

        // Reports poem, then waits until the server's hot list puts poem before morning.
        new UploadHotRequest().uploadHot(poem);
        AppHarness.waitFor(() -> {
            String hot = FileHelper.downloadString(HOT_URL);
            return hot.indexOf("poem") < hot.indexOf("morning");
        });
        // Only after updateTabs does the local hot tab take on the server's new order.
        TextManager.sharedManager().updateTabs();
        AppHarness.waitFor(() -> TextManager.sharedManager().allTabs.get(0).models.get(0).modelID.equals("poem"));

        assertEquals("poem", TextManager.sharedManager().allTabs.get(0).models.get(0).modelID);
        assertEquals("morning", TextManager.sharedManager().allTabs.get(0).models.get(1).modelID);
    }
}
