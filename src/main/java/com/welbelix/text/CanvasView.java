/*
 * Builds an editable canvas from a TextModelInfo: each model layer becomes a text or image view
 * placed at its rect times a width-derived scale, stacked in model order. Clicking a text layer
 * makes it the single active layer and opens a dialog that rewrites its text. Clicking elsewhere
 * on the canvas clears the selection, and resultImage captures the whole canvas as a bitmap after
 * clearing it.
 */
package com.welbelix.text;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welbelix.lib.BitmapUtil;
import com.welbelix.lib.StringUtil;
import com.welbelix.wenzikong.LayerInfoBase;
import com.welbelix.wenzikong.LayerInfoImage;
import com.welbelix.wenzikong.LayerInfoText;
import com.welbelix.wenzikong.TextModelInfo;

import java.util.ArrayList;

public class CanvasView extends RelativeLayout {
    public int canvasWidth;
    public int canvasHeight;
    public double scale = 1;
    public TextModelInfo modelInfo;
    LayerView activeLayer = null;
    ArrayList<LayerView> layerViews = new ArrayList<>();
    CanvasViewObserver observer = null;

    public CanvasView(Context context, int canvasWidth, int canvasHeight, TextModelInfo modelInfo) {
        super(context);

        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.modelInfo = modelInfo;

        // Model units map to pixels by width alone: a 1080 px canvas for a model 540 wide gives
        // scale 2.0, which both layer classes apply to their rects; the cast keeps the division
        // from truncating.
        scale = (double) canvasWidth / modelInfo.canvasSize.x;

        setBackgroundColor(StringUtil.hexStringToColor(modelInfo.backgroundColor));

        layerViews = new ArrayList<>();

        boolean firstSet = false;
        // Later layers are added as later children of this layout, so they draw above earlier
        // ones.
        for (int i = 0; i < modelInfo.layers.size(); i++) {
            LayerInfoBase layerInfo = modelInfo.layers.get(i);
            if (layerInfo instanceof LayerInfoText) {
                LayerTextView layerTextView = LayerTextView.addToCanvas(context, this, (LayerInfoText) layerInfo);
                layerViews.add(layerTextView);

                // Only the first text layer starts active; image layers never take part in
                // selection here.
                if (!firstSet) {
                    setActiveLayer(layerTextView);
                    firstSet = true;
                }

                layerTextView.setClickable(true);
                layerTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setActiveLayer((LayerTextView) v);
                        showEdit((LayerTextView) v);
                    }
                });

            } else if (layerInfo instanceof LayerInfoImage) {
                LayerImageView layerImageView = LayerImageView.addToCanvas(context, this, (LayerInfoImage) layerInfo);
                layerViews.add(layerImageView);
            }
        }

        // Runs for clicks that no clickable text layer takes, and deselects every layer.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              setActiveLayer(null);
            }
        });
    }

    /**
     * The edit is applied only on the positive button, through updateText, which also writes the
     * model; cancelling leaves both the layer and the model untouched.
     */
    public void showEdit(final LayerTextView layer) {

        final AlertDialog.Builder ad = new AlertDialog.Builder(this.getContext());
        final Context context = ad.getContext();

        final EditText text = new EditText(context);

        ad.setTitle("修改文字");

        ad.setPositiveButton("确认", /* 确认 */ new DialogInterface.OnClickListener() {

            /* 确定 */ public void onClick(DialogInterface dialog, int which) {

                layer.updateText(text.getText().toString());
            }

        });

        ad.setNegativeButton("取消", /* 取消 */ new DialogInterface.OnClickListener() {

            /* 退出 */ public void onClick(DialogInterface dialog, int which) {

            }

        });

        text.setText(layer.layerInfoText.strInput);

        AlertDialog dlg;
        dlg = ad.create();
        // The spacing values are pixels on the left and right of the edit field.
        dlg.setView(text, 30, 0, 30, 0);

        dlg.show();


    }

    public Bitmap resultImage() {
        // Deselecting first keeps the active-layer highlight out of the captured bitmap.
        setActiveLayer(null);

        Bitmap bitmap =BitmapUtil.loadBitmapFromView(this);
        return bitmap;
    }

    public LayerView activeLayer() {
        return activeLayer;
    }

    /**
     * Layers are matched by identity, so null, or a view not in layerViews, leaves every layer
     * inactive.
     */
    public void setActiveLayer(LayerView layerView) {
        activeLayer = layerView;
        for (int i = 0; i < layerViews.size(); i++) {
            LayerView v = layerViews.get(i);
            v.setActive(v == layerView);
        }
    }

    public void clearCanvas() {
        layerViews.clear();
        this.removeAllViews();
    }

    interface CanvasViewObserver {
        void layerDidClick(LayerView layer);
    }
}
