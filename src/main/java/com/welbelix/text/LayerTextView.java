/*
 * Shows a model text layer: a TextView laid out at the rect's size in density pixels is shrunk by
 * a view transform to the scaled rect and optionally rotated. renderTarget then copies text,
 * spacing, color, alignment, line limit, typeface and size from the LayerInfoText onto it, writing
 * vertical text one character per line. updateText writes the model before re-rendering.
 */
package com.welbelix.text;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.FontUtil;
import com.welbelix.lib.StringUtil;
import com.welbelix.wenzikong.LayerInfoText;
import com.welbelix.wenzikong.R;

public class LayerTextView extends LayerView {
    public LayerInfoText layerInfoText;

    private TextView textView;

    public LayerTextView(Context context, CanvasView canvasView, LayerInfoText layerInfoText) {
        super(context);
        this.canvasView = canvasView;
        this.layerInfoText = layerInfoText;
        Rect rect = this.scaleRect(layerInfoText.rect, canvasView.scale);

        textView = new TextView(context);

        float density = this.getResources().getDisplayMetrics().density;
        // Layout happens at rect size times density and drawing at scale/density with the pivot at
        // the top-left, so the visible size equals the scaled rect: width 100, density 3, scale 2
        // gives a 300 px view drawn at 200 px.
        textView.setScaleX((float) canvasView.scale / density);
        textView.setScaleY((float) canvasView.scale / density);
        textView.setPivotX(0);
        textView.setPivotY(0);

        int intrinsicWidth = (int) (layerInfoText.rect.width() * density);
        int intrinsicHeight = (int) ( layerInfoText.rect.height() * density);

        LayoutParams textLayoutParams = new LayoutParams(intrinsicWidth, intrinsicHeight);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The negative right and bottom margins, here 200 - 300 = -100, let the child keep its
        // larger layout size inside the smaller layer.
        textLayoutParams.setMargins(0,0,rect.width() - intrinsicWidth, rect.height() - intrinsicHeight);
        addView(textView, textLayoutParams);
        // Angles whose size is 0.01 or less leave the layer unrotated.
        if (Math.abs(layerInfoText.angle) > 0.01) {
            // The model angle's sign is flipped for setRotation, which turns clockwise in degrees.
            this.setRotation((float) -layerInfoText.angle);
        }

        if (layerInfoText.isVertical) {
            // Vertical layers get unlimited lines and centered columns, and this changes the model
            // object itself.
            layerInfoText.lines = 0;
            layerInfoText.horizontalAlign = LayerInfoText.TextHorizontalAlign.THCenter;
        }
        updateText(layerInfoText.strInput);

        LayoutParams myLayoutParams = new LayoutParams(rect.width(),  rect.height());
        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        myLayoutParams.leftMargin = rect.left;
        myLayoutParams.topMargin = rect.top;
        canvasView.addView(this, myLayoutParams);
    }

    public void updateText(String text) {
        // Storing the text in the model first is what lets showEdit prefill the latest value.
        layerInfoText.strInput = text;
        renderTarget(textView,layerInfoText, layerInfoText.strInput);
    }

    public static void renderTarget(TextView textView, LayerInfoText layerInfoText, String text) {
        if (text == null) {
            textView.setText("");
        } else {
            // Each character goes on its own line with no trailing newline, so abc becomes three
            // lines a, b and c; text of one character is left as is.
            if (layerInfoText.isVertical && text.length() > 1) {
                String temText = "";
                Integer i = 0;
                while (i < text.length()) {
                    temText += text.substring(i, i + 1);
                    if (i != text.length() - 1) {
                        temText += "\n";
                    }

                    i++;
                }
                text = temText;
            }
            textView.setText(text);
        }
        float density = textView.getResources().getDisplayMetrics().density;
        // lineGap is added as extra pixels between lines after density scaling, with the
        // line-height multiplier kept at 1.
        textView.setLineSpacing(layerInfoText.lineGap * density, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is measured in ems, so kernSize is divided by the font size in
            // pixels; the call exists only from API 21.
            setLetterSpacing(textView, layerInfoText.kernSize / DisplayUtil.sp2px(textView.getContext(), layerInfoText.fontSize));
        }
        textView.setTextColor(StringUtil.hexStringToColor(layerInfoText.textColor));
        int gravity;
        // Each axis maps to one gravity flag and the two are ORed, so TVBottom with THRight gives
        // BOTTOM|RIGHT; any other value centers on that axis.
        if (layerInfoText.verticalAlign == LayerInfoText.TextVerticalAlign.TVTop) {
            gravity = Gravity.TOP;
        } else if (layerInfoText.verticalAlign == LayerInfoText.TextVerticalAlign.TVBottom) {
            gravity = Gravity.BOTTOM;
        } else {
            gravity = Gravity.CENTER_VERTICAL;
        }
        if (layerInfoText.horizontalAlign == LayerInfoText.TextHorizontalAlign.THLeft) {
            gravity |= Gravity.LEFT;
        } else if (layerInfoText.horizontalAlign == LayerInfoText.TextHorizontalAlign.THRight) {
            gravity |= Gravity.RIGHT;
        } else  {                                                                 /* 居中 */
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        textView.setGravity(gravity);
        // A lines value of 0 means no line limit.
        if (layerInfoText.lines == 0) {
            textView.setMaxLines(Integer.MAX_VALUE);
        } else {
            textView.setMaxLines(layerInfoText.lines);
        }

        // A null or empty font name keeps the TextView's current typeface.
        if (layerInfoText.fontName != null && layerInfoText.fontName.length() != 0) {
            Typeface typeFac = FontUtil.typeFaceWithName(layerInfoText.fontName);
            textView.setTypeface(typeFac);
        }

        // Size is in sp, so it follows the user's font setting before the scale/density transform.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) layerInfoText.fontSize);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setLetterSpacing(TextView textView, float spacing) {
        textView.setLetterSpacing(spacing);
    }

    public static LayerTextView addToCanvas(Context context, CanvasView canvasView, LayerInfoText layerInfoText) {

        LayerTextView layerTextView = new LayerTextView(context, canvasView, layerInfoText);

        return layerTextView;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            this.setBackgroundResource(R.drawable.active_layer_bg);
        } else {
            this.setBackground(null);
        }
    }
}
