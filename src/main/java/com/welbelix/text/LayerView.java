/*
 * Base for canvas layers that holds the owning canvas and an active flag; setActive does nothing
 * unless overridden, as text layers do.
 */
package com.welbelix.text;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

public class LayerView extends RelativeLayout {
    protected CanvasView canvasView;
    protected boolean active = false;

    public LayerView(Context context) {
        super(context);
    }

    /**
     * Each edge is rounded on its own, so edges 10 and 15 at scale 1.5 become 15 and 23.
     */
    public static Rect scaleRect(Rect rect, double scale) {
        return new Rect((int) Math.round(rect.left * scale), (int) Math.round(rect.top * scale), (int) Math.round(rect.right * scale), (int) Math.round(rect.bottom * scale));
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {

    }

}
