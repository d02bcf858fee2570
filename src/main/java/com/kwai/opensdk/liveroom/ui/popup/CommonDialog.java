/*
 * Builds a full-screen overlay dialog from a layout resource and adds it to an Activity's decor
 * view rather than opening a Dialog window. DialogBuilder collects texts and listeners. show()
 * constructs a CommonDialog, whose constructor inflates and wires the view, then attaches it.
 * Every way of closing it goes through dismiss, which detaches the view and then calls the dismiss
 * listener: ok, cancel, the close button, a tap outside the content, or the back key.
 */
package com.kwai.opensdk.liveroom.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.liveroom.support.LiveLog;

/**
 * 提示对话框
 */
public class CommonDialog {
    private final DialogBuilder builder;
    /**
     * Stays null when the builder is null, because buildView returns before inflating.
     */
    private           View      dialogView;

    /**
     * @param builder 配置
     */
    public CommonDialog(DialogBuilder builder) {
        this.builder = builder;
        buildView();
    }

    /**
     * 构建对话框View
     */
    private void buildView() {
        if (builder == null) {
            return;
        }
        dialogView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayout(getContext(), "view_liveroom_dialog"), null);
        View contentView = dialogView.findViewById(ResUtil.getId(getContext(), "login_container"));
        // The empty listener makes the content clickable, so taps on it are consumed here. They
        // never reach dialogView's listener below, which dismisses only on taps outside the
        // content.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Empty or null texts leave whatever the layout defines.
        if (!TextUtils.isEmpty(builder.title)) {
            ((TextView) dialogView.findViewById(ResUtil.getId(getContext(), "tv_dialog_title"))).setText(builder.title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            ((TextView) dialogView.findViewById(ResUtil.getId(getContext(), "tv_dialog_message"))).setText(builder.message);
        }
        TextView okTv = dialogView.findViewById(ResUtil.getId(getContext(), "tv_dialog_ok"));
        if (!TextUtils.isEmpty(builder.positiveText)) {
            okTv.setText(builder.positiveText);
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before dismiss, while the dialog is still attached;
                // dismiss runs even when no listener was set.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(view);
                }
                dismiss();
            }
        });
        TextView cancelTv = dialogView.findViewById(ResUtil.getId(getContext(), "tv_dialog_cancel"));
        if (!TextUtils.isEmpty(builder.negativeText)) {
            cancelTv.setText(builder.negativeText);
        }
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(view);
                }
                dismiss();
            }
        });
        dialogView.findViewById(ResUtil.getId(getContext(), "close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key reaches this listener only while the content view has focus. That is why it
        // is made focusable and focus is requested on attach. Returning true consumes the key.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    LiveLog.logDebug("liveRoom", "dialog call back form keyboard");
                    return true;
                }
                return false;
            }
        });
        dialogView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Runs after showDialog has added the view to the decor view, so focus is
                // requested once the view is in a window.
                dialogView.requestFocus();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    private void dismiss() {
        // Removal happens only while attached, so a repeated dismiss does not fail. The dismiss
        // listener is called on every dismiss, always with a null view.
        ViewParent dialogParent = dialogView.getParent();
        if (dialogParent != null) {
            ((ViewGroup) dialogParent).removeView(dialogView);
        }
        if (builder != null && builder.dismissListener != null) {
            builder.dismissListener.onClick(null);
        }
    }

    private Context getContext() {
        return builder != null ? builder.context : null;
    }

    /**
     * 展示对话框
     */
    private void showDialog() {
        if (dialogView != null) {
            // A context that is not an Activity leaves the dialog unshown without any error.
            if (builder.context instanceof Activity) {
                Activity act = (Activity) builder.context;
                ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
                decorView.addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 构建类
     */
    public static class DialogBuilder {
        private final Context         context;
        private       String          positiveText;
        private       String          negativeText;
        private       String          title;
        private       String          message;
        private       View.OnClickListener positiveListener;
        private       View.OnClickListener cancelListener;
        private       View.OnClickListener dismissListener;

        /**
         * The context inflates the layout and resolves resource ids; show() displays something
         * only when it is an Activity.
         */
        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(View.OnClickListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Builds and attaches in one step. No reference is returned, so only the dialog's own
         * buttons and keys close it.
         */
        public void show() {
            new CommonDialog(this).showDialog();
        }

    }
}
