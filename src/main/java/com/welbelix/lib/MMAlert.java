/*
 * Builds and shows a list dialog from item labels and reports the chosen index to a callback. The
 * labels are copied in order, so the index the dialog reports matches the position in items.
 */
package com.welbelix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * An action sheet: a list dialog whose item i calls OnAlertSelectId.onClick(i).
 */
public class MMAlert {

    public enum ActionSheetStyle {
        ACTIONSHEET_STYLE_TEXT
    }

    public interface OnAlertSelectId {
        void onClick(int id);
    }

    public static class ItemType {
        public String item;
    }

    public static ItemType newItemType() {
        return new ItemType();
    }

    public static Dialog showAlert(Context context, String title, ActionSheetStyle style, ItemType[] items,
                                   DialogInterface.OnCancelListener cancelListener, final OnAlertSelectId alertSelectId) {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // A null item label gives an empty row, not an error.
            labels[i] = items[i].item;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position in labels, which is also the index into items.
                        alertSelectId.onClick(which);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
        // The dialog is already showing when it is returned, so the caller only keeps it to
        // dismiss it.
        dialog.show();
        return dialog;
    }
}
