/*
 * Screen that draws a text template filled with the user's contents on a canvas, then saves or
 * shares the rendered image. startActivity hands the model and contents over through static
 * fields, which onCreate copies. onSaveInstanceState writes them out so a restarted process can
 * rebuild them. If the model needs updating, onCreate requests new data, shows a progress HUD and
 * waits for a MODEL_UDPATED notification; the observer then reports failure or builds the canvas.
 * Otherwise the canvas is built at once. Saving records a favourite, calls uploadHot, stores the
 * image in the gallery and shows an interstitial ad a second later.
 */
package com.welbelix.wenzikong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.FileHelper;
import com.welbelix.lib.MMAlert;
import com.welbelix.lib.NotificationCenter;
import com.welbelix.text.CanvasView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MakeActivity extends AppCompatActivity {
    /**
     * Static handoff from startActivity to onCreate. Each call overwrites the values of the
     * previous one.
     */
    private static TextModelInfo g_model;
    private static List<String> g_contents;
    private TextModelInfo modelInfo;
    private CanvasView canvasView;
    private List<String> contents;
    KProgressHUD hud = null;

    /**
     * The model and contents travel in static fields, not in the Intent, so the Intent carries no
     * extras.
     */
    public static void startActivity(Activity activity, TextModelInfo model, List<String> contents) {
        g_model = model;
        g_contents = contents;
        Intent intent = new Intent(activity, MakeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Removing before adding leaves exactly one registration, even though onCreate may already
        // have added the observer and onResume runs on every return to the screen.
        NotificationCenter.defaultCenter().removeObserver(TextModelInfo.MODEL_UDPATED, observer);
        NotificationCenter.defaultCenter().addObserver(TextModelInfo.MODEL_UDPATED, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so later notifications no longer reach this destroyed activity, then clears
        // the canvas if one was built.
        NotificationCenter.defaultCenter().removeObserver(TextModelInfo.MODEL_UDPATED, observer);
        if (canvasView != null) {
            canvasView.clearCanvas();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Ignores any argument that is not a map holding a "model" entry identical, by reference, to
     * this screen's model. Notifications for other templates therefore pass by.
     */
    Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg == null || !(arg instanceof Map)) return;
            Map<String, Object> map = (Map<String, Object>) arg;
            if (map.containsKey("model") == false) return;
            TextModelInfo model = (TextModelInfo) map.get("model");
            if (model != MakeActivity.this.modelInfo) return;

            // A model that still needs an update after the fetch counts as a failure. The label
            // changes and the HUD closes after 1000 ms so the message can be read. The canvas is
            // never built, so canvasView stays null and Save does nothing.
            if (model.needUpdate()) {
                MakeActivity.this.hud.setLabel("获取模板失败");
                UIApplication.getApp().postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MakeActivity.this.hud.dismiss();
                    }
                }, 1000);
            } else {
                MakeActivity.this.hud.dismiss();
                initCanvas();
            }
        }
    };

    /**
     * Applies any user contents to the model first. It then fits the canvas inside the screen
     * minus 40dp of width and 130dp of height, keeping the model's aspect ratio and centering
     * along the axis with spare room.
     */
    private void initCanvas() {
        if (contents != null && contents.size() > 0) {
            this.modelInfo.updateContents(contents);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int imageWidth = 0;
        int imageHeight = 0;
        int topMargin = 0;
        int leftMargin = 0;

        int maxWidth = dm.widthPixels - DisplayUtil.dip2px(this,40);
        int maxHeight = dm.heightPixels - DisplayUtil.dip2px(this,130);


        // Compares aspect ratios by cross-multiplying. Example: maxWidth 1000, maxHeight 1600,
        // canvas 600x800 gives 600*1600=960000 > 800*1000=800000. The result is width-bound:
        // imageWidth 1000, imageHeight 800*1000/600=1333, topMargin (1600-1333)/2=133.
        if (modelInfo.canvasSize.x * maxHeight > modelInfo.canvasSize.y * maxWidth) {
            imageWidth = maxWidth;
            imageHeight = modelInfo.canvasSize.y * maxWidth / modelInfo.canvasSize.x;
            topMargin = (maxHeight - imageHeight) / 2;
        } else {
            imageHeight = maxHeight;
            imageWidth = modelInfo.canvasSize.x * maxHeight / modelInfo.canvasSize.y;
            leftMargin = (maxWidth - imageWidth) / 2;
        }
        canvasView = new CanvasView(MakeActivity.this, imageWidth, imageHeight, modelInfo);
        ///大小为实际显示大小
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Only one of the two margins is ever non-zero. Combined with the top-left alignment
        // rules, it centers the image on the axis that has spare space.
        rlp.topMargin = topMargin;
        rlp.leftMargin = leftMargin;
        ((RelativeLayout) findViewById(R.id.canvas_container)).addView(this.canvasView, rlp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        contents = g_contents;
        modelInfo = g_model;
        // A process killed and restarted has no static fields; the saved state gives them back.
        if (modelInfo == null && savedInstanceState != null) {
            // Reads back the same "model" and "contents" keys that onSaveInstanceState writes.
            modelInfo = new TextModelInfo((Map<String, Object>) savedInstanceState.getSerializable("model"));
            contents = savedInstanceState.getStringArrayList("contents");
        }

        StatusBarCompat.setTranslucent(getWindow(),true);
        StatusBarCompat.setLightStatusBar(getWindow(), true);
        DisplayUtil.updateNouch(findViewById(R.id.status_bar),this);


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });

        // The observer is registered before updateData so it is listening when MODEL_UDPATED
        // arrives. The HUD cannot be cancelled, so only the observer closes it.
        if (this.modelInfo.needUpdate() == true) {
            NotificationCenter.defaultCenter().addObserver(TextModelInfo.MODEL_UDPATED, observer);
            this.modelInfo.updateData();
            hud = KProgressHUD.create(MakeActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("获取模板中...")
                    .setCancellable(false)
                    .setAnimationSpeed(2);
            hud.show();
        } else {
            // A model that is up to date is loaded locally and drawn immediately, without a HUD.
            modelInfo.loadData();
            initCanvas();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Contents come from the model's current state, not the list passed in at launch, so edits
        // made on the canvas survive a restart.
        outState.putSerializable("model", modelInfo.encodeAsDic());
        outState.putStringArrayList("contents", new ArrayList<>(modelInfo.allContents()));
    }

    private void onClickSave() {
        if (this.canvasView == null) return;
        // No layer is active when the image is rendered by either menu action.
        this.canvasView.setActiveLayer(null);
        ArrayList<MMAlert.ItemType> itemTypes = new ArrayList<>();
        // Callbacks are added in the same order as itemTypes, so the index the action sheet
        // returns picks the matching Operator. Any larger id is skipped by the check in onClick.
        final ArrayList<Operator> callbacks = new ArrayList<>();

        MMAlert.ItemType item1 = MMAlert.newItemType();
        item1.item = "保存照片";
        itemTypes.add(item1);
        callbacks.add(new Operator() {
            @Override
            public void work() {
                // The rendered bitmap is reused for the favourite and for the gallery copy, so
                // both hold the same image.
                Bitmap result = canvasView.resultImage();
                TextManager.sharedManager().addFavor(modelInfo, result);
                UploadHotRequest uhr = new UploadHotRequest();
                uhr.uploadHot(modelInfo);
                FileHelper.saveImageToGallery(MakeActivity.this, result);
                Toast.makeText(MakeActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                // The ad is loaded 1000 ms after the success toast, on this activity's handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAD();
                    }
                }, 1000);
            }
        });

        MMAlert.ItemType item3 = MMAlert.newItemType();
        item3.item = "分享";
        itemTypes.add(item3);
        callbacks.add(new Operator() {
            @Override
            public void work() {
                onClickMore();
            }
        });


        MMAlert.ItemType[] mArr = new MMAlert.ItemType[itemTypes.size()];
        itemTypes.toArray(mArr);
        MMAlert.showAlert(this, null, MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_TEXT, mArr, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int id) {
                if (id < callbacks.size()) {
                    Operator block = callbacks.get(id);
                    block.work();
                }
            }
        });
    }

    /**
     * Writes the rendered image as a PNG to the fixed name "4.png" under the app path, deleting
     * any earlier copy, then offers it to a share chooser. If the file cannot be written, the
     * method returns without sharing.
     */
    private void onClickMore() {
        UploadHotRequest urr = new UploadHotRequest();
        urr.uploadHot(modelInfo);

        Bitmap img = this.canvasView.resultImage();
        TextManager.sharedManager().addFavor(modelInfo, img);
        String tempFile = UIApplication.getApp().appPath() + "4.png";
        File file = new File(tempFile);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The file is passed as a content URI built by FileProvider for this authority, not as a
        // raw file path.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MakeActivity.this, "com.welbelix.wenzikong.fileprovider", new File(tempFile)));
        startActivity(Intent.createChooser(intent,"分享到"));
    }

    /**
     * One action run when its action-sheet item is chosen.
     */
    public interface Operator {
        public void work();
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    com.qq.e.ads.interstitial.InterstitialAD iad;
    /**
     * Creates the interstitial once per activity and reuses it on later saves.
     */
    private com.qq.e.ads.interstitial.InterstitialAD getIAD() {
        if (this.iad == null) {
            this.iad = new com.qq.e.ads.interstitial.InterstitialAD(this, UIApplication.GDT_APP_ID, UIApplication.GDT_CHAPING_ID);
        }
        return this.iad;
    }

    Handler handler = new Handler();

    /**
     * Each call sets a new listener and starts a load. The ad is shown as soon as it arrives, and
     * the no-ad case is ignored.
     */
    private void showAD() {
        getIAD().setADListener(new com.qq.e.ads.interstitial.AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError arg0) {

            }
            @Override
            public void onADReceive() {
                iad.show();
            }
        });
        getIAD().loadAD();
    }

}
