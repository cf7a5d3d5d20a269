/*
 * Shows a model image layer as a view sized and placed on the canvas at its scaled rect, with the
 * bitmap fitted inside it.
 */
package com.welbelix.text;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welbelix.wenzikong.LayerInfoImage;

public class LayerImageView extends LayerView {
    LayerInfoImage layerInfoImage;
    ImageView imageView;

    public LayerImageView(Context context, CanvasView canvasView, LayerInfoImage layerInfoImage) {
        super(context);

        this.canvasView = canvasView;
        this.layerInfoImage = layerInfoImage;

        imageView = new ImageView(context);
        // FIT_CENTER keeps the bitmap's aspect ratio, so it can leave empty bands inside the rect.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The layer stands at the scaled rect, with its size.
        Rect rect = scaleRect(layerInfoImage.rect, canvasView.scale);

        LayoutParams rlLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The image fills the layer, whose own size comes from the scaled rect below.
        this.addView(imageView, rlLayoutParams);

        imageView.setImageBitmap(layerInfoImage.image());

        LayoutParams myLayoutParams = new LayoutParams(rect.width(), rect.height());
        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        myLayoutParams.leftMargin = rect.left;
        myLayoutParams.topMargin = rect.top;

        // The constructor attaches the view to the canvas itself, so callers such as addToCanvas
        // must not add it again.
        canvasView.addView(this, myLayoutParams);
    }

    public static LayerImageView addToCanvas(Context context, CanvasView canvasView, LayerInfoImage layerInfoImage) {
        LayerImageView layerImageView = new LayerImageView(context, canvasView, layerInfoImage);

        return layerImageView;
    }
}
