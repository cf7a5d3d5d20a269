/*
 * Tests the template editor. It covers opening the editor from a thumbnail, fetching a template
 * that is not on disk behind a progress dialog, and showing the template after the editor was
 * stopped or its process died. It also covers failed fetches, the canvas layout, editing text
 * through a dialog, and saving or sharing the result. Views are reached by child index. Canvas
 * children 0 to 2 are layers, a text layer's child 0 is its TextView, and the dialog's content
 * layout has its label at child 1.
 */
package com.welbelix.wenzikong;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.JsonHelper;
import com.welbelix.lib.NotificationCenter;
import com.welbelix.lib.StringUtil;
import com.welbelix.text.CanvasView;
import com.welbelix.text.LayerTextView;
import com.welbelix.text.LayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // The bundled home content is enough: the cell at position 1 opens the editor.
        AppHarness.currentGrid(home.homeFragment).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the editor is built from the intent
        // that home recorded.
        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, intent).setup().get();
        make.findViewById(R.id.btn_back).performClick();
        assertTrue(make.isFinishing());
    }

    @Test
    public void templateNotOnDiskIsFetchedBehindProgressThenShown() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        // With the served content, position 0 is the morning template, which is not yet on disk.
        AppHarness.currentGrid(home.homeFragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();

        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        // While the template downloads, the dialog shows this fetching label.
        assertEquals("获取模板中...", hudLabel(hud));
        ViewGroup canvasContainer = make.findViewById(R.id.canvas_container);
        // A child in the canvas container means the download finished and the canvas was built.
        AppHarness.waitFor(() -> canvasContainer.getChildCount() > 0);

        String modelDir = TextManager.modelDirFor("morning");
        // A template is stored in its own directory as data.json plus each image, named by the MD5
        // of its URL with .jpg. The temporary morning_tmp directory is gone once the fetch
        // completes.
        assertTrue(new File(modelDir + "data.json").isFile());
        assertTrue(new File(modelDir + StringUtil.stringToMD5("http://cdn.textapp.example/wenzikong/images/sun.png") + ".jpg").isFile());
        assertFalse(new File(TextManager.modelDir() + "morning_tmp").exists());
        assertFalse(hud.isShowing());
        assertEquals(1, canvasContainer.getChildCount());
    }

    @Test
    public void templateFetchedWhileTheEditorIsAwayShowsOnReturn() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        // A paused executor holds every AsyncTask until runAll, so the download can be made to
        // finish while the editor is stopped.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        home.homeFragment.startEdit(TextManager.sharedManager().allTabs.get(1).models.get(0));
        // The editor is paused and stopped before its download runs.
        ActivityController<MakeActivity> controller = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop();
        Dialog hud = ShadowDialog.getLatestDialog();
        downloads.runAll();
        // Runs the main looper so the finished download's result reaches the stopped editor.
        AppHarness.idle();

        // On return the editor shows the canvas and its dialog is gone, although the result
        // arrived while it was away.
        controller.restart().resume();
        assertFalse(hud.isShowing());
        assertNotNull(AppHarness.canvas(controller.get()));
    }

    @Test
    public void editorRecreatedAfterTheProcessDiedShowsItsTemplateWithTheEditedTexts() throws Exception {
        // Template 2 is newyear: an image layer followed by two text layers.
        MakeActivity make = AppHarness.openTemplate(AppHarness.startHomeWithContent(), 2);
        AppHarness.canvas(make).getChildAt(1).performClick();
        editField(AppHarness.latestDialog()).setText("平安");
        AppHarness.click(AppHarness.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Bundle state = new Bundle();
        // Captures the state Android would keep across process death.
        new Instrumentation().callActivityOnSaveInstanceState(make, state);
        Field model = MakeActivity.class.getDeclaredField("g_model");
        model.setAccessible(true);
        // The field is static, so the instance argument is null. Clearing it leaves the recreated
        // editor with only the saved Bundle to go on.
        model.set(null, null);

        // Built with no intent at all, only from the saved state.
        CanvasView canvas = AppHarness.canvas(Robolectric.buildActivity(MakeActivity.class).setup(state).get());
        assertEquals("平安", shownText(canvas.getChildAt(1)));
        // The layer that was not edited keeps the template's text.
        assertEquals("万事如意", shownText(canvas.getChildAt(2)));
    }

    @Test
    public void templateTheServerLacksShowsFailureAndNoCanvas() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        // Tab 2's first template, missing, is not on the server.
        home.homeFragment.startEdit(TextManager.sharedManager().allTabs.get(2).models.get(0));

        MakeActivity make = Robolectric.buildActivity(MakeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        // The dialog label changes to the failure text once the fetch fails.
        AppHarness.waitFor(() -> hudLabel(hud).equals("获取模板失败"));

        assertEquals("获取模板失败", hudLabel(hud));
        assertEquals(0, ((ViewGroup) make.findViewById(R.id.canvas_container)).getChildCount());
        // A failed fetch leaves no directory for the template.
        assertFalse(new File(TextManager.modelDirFor("missing")).exists());
        // Advances the main looper one second; the failure dialog is dismissed by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(hud.isShowing());
    }

    @Test
    public void templateWhoseImageFailsToDownloadLeavesTheModelAsItWas() throws Exception {
        // Files live under host and path folders matching their URLs, so the harness server can
        // serve them from this root.
        File root = Files.createTempDirectory(new File("target").toPath(), "content").toFile();
        File data = new File(root, "cdn.textapp.example/broken/data.json");
        data.getParentFile().mkdirs();
        // The template data refers to an image URL that has no file, so that download fails.
        Files.write(data.toPath(), "{\"size\":[100,100],\"background\":\"#FFFFFF\",\"layers\":[{\"type\":\"image\",\"url\":\"http://cdn.textapp.example/none.png\",\"rect\":[0,0,10,10]}]}".getBytes());
        AppHarness.startServer(root);
        TextModelInfo model = new TextModelInfo(JsonHelper.toMap("{\"id\":\"broken\",\"data\":\"http://cdn.textapp.example/broken/data.json\"}"));
        // A one-element array lets the lambda record the notification.
        boolean[] notified = {false};
        NotificationCenter.defaultCenter().addObserver(TextModelInfo.MODEL_UDPATED, (o, arg) -> notified[0] = true);

        // The notification still comes after the failure. The model then still needs an update and
        // has no size or background, so the failure did not apply half the data.
        model.updateData();
        assertTrue(AppHarness.waitFor(() -> notified[0]));
        assertTrue(model.needUpdate());
        assertNull(model.canvasSize);
        assertNull(model.backgroundColor);
    }

    private static String hudLabel(Dialog hud) {
        // The dialog's layout is child 0 of its content frame, and child 1 of that layout is the
        // label.
        ViewGroup layout = (ViewGroup) ((ViewGroup) hud.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    @Test
    public void canvasShowsBackgroundAndLayersAtScaledRectsWithFirstTextActive() throws Exception {
        // newyear: an image layer, a text layer turned by -10, a right-aligned text layer.
        CanvasView canvas = AppHarness.canvas(AppHarness.openTemplate(AppHarness.startHomeWithContent(), 2));

        assertEquals(0xFFB3202A, ((ColorDrawable) canvas.getBackground()).getColor());
        assertEquals(3, canvas.getChildCount());
        // Rects are in template units; assertPlacedAt scales them by the canvas scale before
        // comparing.
        assertPlacedAt(canvas.getChildAt(0), new Rect(60, 120, 220, 360), canvas.scale);
        assertPlacedAt(canvas.getChildAt(1), new Rect(260, 200, 740, 360), canvas.scale);
        assertPlacedAt(canvas.getChildAt(2), new Rect(260, 420, 740, 520), canvas.scale);
        assertNotNull(((ImageView) ((ViewGroup) canvas.getChildAt(0)).getChildAt(0)).getDrawable());
        assertEquals("新年快乐", shownText(canvas.getChildAt(1)));
        // The text layer's view rotation is 10, the opposite sign of the -10 turn noted above.
        assertEquals(10f, canvas.getChildAt(1).getRotation(), 0.001f);
        assertEquals(0f, canvas.getChildAt(2).getRotation(), 0f);
        // On opening, the first text layer is active, and only the active layer has the highlight
        // background.
        assertTrue(((LayerView) canvas.getChildAt(1)).isActive());
        assertNotNull(canvas.getChildAt(1).getBackground());
        assertNull(canvas.getChildAt(2).getBackground());
    }

    @Test
    public void tappedTextLayerIsReplacedOnConfirmKeptOnCancelAndCanvasTapClearsHighlight() throws Exception {
        HomeActivity home = AppHarness.startHomeWithContent();
        CanvasView canvas = AppHarness.canvas(AppHarness.openTemplate(home, 0));
        // Child 2 is the template's second text layer.
        LayerTextView wish = (LayerTextView) canvas.getChildAt(2);

        // A tap opens the 修改文字 dialog filled with the current text, makes this layer active and
        // deactivates the other text layer.
        wish.performClick();
        AlertDialog dialog = AppHarness.latestDialog();
        assertEquals("修改文字", AppHarness.title(dialog));
        assertEquals("愿你今天心情明朗", editField(dialog).getText().toString());
        assertTrue(wish.isActive());
        assertFalse(((LayerView) canvas.getChildAt(1)).isActive());
        editField(dialog).setText("晚安");
        AppHarness.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("晚安", shownText(wish));
        // Confirming also writes the text into the template model; allContents index 2 matches
        // canvas child 2.
        assertEquals("晚安", TextManager.sharedManager().allTabs.get(0).models.get(0).allContents().get(2));

        wish.performClick();
        dialog = AppHarness.latestDialog();
        editField(dialog).setText("晚上好");
        // Cancel discards the typed text.
        AppHarness.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("晚安", shownText(wish));

        // A tap on the canvas itself deactivates the layer and removes its highlight.
        canvas.performClick();
        assertFalse(wish.isActive());
        assertNull(wish.getBackground());
    }

    @Test
    public void savePhotoAddsRecordReportsTemplateWritesGalleryAndToasts() throws Exception {
        // Template 1 is poem.
        MakeActivity make = AppHarness.openTemplate(AppHarness.startHomeWithContent(), 1);
        // The second argument 0 picks saving a photo; the share test below passes 1.
        AppHarness.save(make, 0);

        TextFavorInfo record = TextManager.sharedManager().allFavors.get(0);
        assertEquals("poem", record.modelInfo.modelID);
        assertEquals("床前明月光", record.contents.get(0));
        assertTrue(new File(record.thumbPath()).isFile());
        assertTrue(FileHelper.readFileAsString(TextManager.favorDataPath()).contains(record.imageName));
        // Saving leaves no layer active.
        assertFalse(((LayerView) AppHarness.canvas(make).getChildAt(0)).isActive());
        List<Intent> broadcasts = shadowOf(make.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to add the saved picture to the gallery.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save also reports the template to the server, whose hot list then puts poem before
        // morning.
        assertTrue(AppHarness.waitFor(() -> {
            String hot = FileHelper.downloadString("http://textapp.example/wenzikong/content/hot.php");
            return hot.indexOf("poem") < hot.indexOf("morning");
        }));

        // Right after saving there is no iad yet; one second of main looper later it exists.
        assertNull(make.iad);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(make.iad);
    }

    @Test
    public void shareAddsRecordAndSendsPictureThroughFileProvider() throws Exception {
        MakeActivity make = AppHarness.openTemplate(AppHarness.startHomeWithContent(), 0);
        // 1 picks sharing, which also adds a record.
        AppHarness.save(make, 1);

        assertEquals(1, TextManager.sharedManager().allFavors.size());
        File picture = new File(UIApplication.getApp().appPath() + "4.png");
        assertTrue(picture.isFile());
        Intent chooser = shadowOf(make).getNextStartedActivity();
        // Sharing sends an ACTION_SEND chooser for an image.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content URI from the app's FileProvider authority, not as a
        // file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.welbelix.wenzikong.fileprovider", stream.getAuthority());
        // Querying the URI through the content resolver must report the same file name and size as
        // the written picture.
        try (Cursor file = make.getContentResolver().query(stream, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("4.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(picture.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private static void assertPlacedAt(View layer, Rect rect, double scale) {
        // The layer's laid-out bounds must equal the template rect scaled by the canvas scale.
        assertEquals(LayerView.scaleRect(rect, scale), new Rect(layer.getLeft(), layer.getTop(), layer.getRight(), layer.getBottom()));
    }

    private static String shownText(View textLayer) {
        // A text layer's child 0 is the TextView that shows its text.
        return ((TextView) ((ViewGroup) textLayer).getChildAt(0)).getText().toString();
    }

    private static EditText editField(AlertDialog dialog) {
        // The editor dialog places its EditText as child 0 of AppCompat's custom panel.
        return (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }
}
