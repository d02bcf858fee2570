/*
 * Builds and shows each dialog at once and returns nothing, so a caller cannot dismiss it later.
 * Both methods pass button actions through click(), which turns a View listener into a dialog
 * listener.
 */
package com.kwai.opensdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** The SDK's plain dialogs; a button's listener (may be null) gets a null view. */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static void showDialog(Activity activity, String title, String msg, String positive, final View.OnClickListener onPositive) {
        // For a null or finishing activity no dialog appears and onPositive never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, click(onPositive)).show();
    }

    public static void showConfirmDialog(Activity activity, String title, String msg, String positive, String negative,
                                         View.OnClickListener onPositive) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, click(onPositive)).setNegativeButton(negative, null).show();
    }

    /**
     * The wrapped listener always gets a null view, so it must not use its argument. A null
     * listener makes the button only close the dialog.
     */
    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }
}
