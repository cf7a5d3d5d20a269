/*
 * Converts density-independent and scaled sizes to pixels and sizes a status bar placeholder. Each
 * method reads the display metrics or resources of the context it is given, so it holds no state
 * of its own.
 */
package com.welbelix.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DisplayUtil {

    /**
     * Rounds to the nearest pixel for non-negative sizes by adding 0.5 before the cast. For
     * example, 10dp at density 2.0 gives 20.5, which becomes 20.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity, which also carries the user's font size setting, so the same sp value
     * can give different pixel counts on devices with equal density.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Gives the status bar placeholder the status bar's height, as content is laid out under the
     * translucent status bar.
     */
    public static void updateNouch(View statusBar, Activity activity) {
        // getIdentifier gives 0 when the platform has no such dimen, and then the placeholder
        // keeps its layout height. The view must already have layout params, as an inflated one
        // does.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = activity.getResources().getDimensionPixelSize(id);
            statusBar.setLayoutParams(params);
        }
    }
}
