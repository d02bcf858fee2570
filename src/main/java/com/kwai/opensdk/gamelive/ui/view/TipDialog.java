/*
 * Shows either a two-button tip prompt or a button-less message, hosted as an overlay view through
 * WindowHelper or as an Activity-bound AlertDialog. Builder collects the title, button labels and
 * listeners. Builder.show tries the overlay first and falls back to a TipDialog when the context
 * is an Activity. In message mode it toasts the title when neither host works. The Builder owns
 * the inflated view, and TipDialog.show installs that view as its content after the dialog
 * appears. A button click runs the caller's listener, then closes the dialog if one was bound when
 * the view was inflated, or else detaches the overlay view.
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.ui.util.UiUtil;
import com.kwai.opensdk.gamelive.ui.util.WindowHelper;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;

public class TipDialog extends AlertDialog {

    /**
     * Set only by Builder.build, after the view is inflated; initView reads it for listeners,
     * labels and the message-mode flag.
     */
    private Builder builder = null;

    protected TipDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The view is installed only after super.show(), because AlertDialog builds its own
        // default content when first shown and would replace a view set before that.
        super.show();
        initView(getContext());
    }

    private void initView(Context context) {
        View menuView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "live_dialog_permission"), null);
        ((TextView) menuView.findViewById(ResUtil.getId(context, "title"))).setText(context.getResources().getString(ResUtil.getString(context, "live_tip_content")));

        TextView commitBt = menuView.findViewById(ResUtil.getId(context, "tv_commit"));
        // A null or empty custom label falls back to the live_commit string resource.
        commitBt.setText((builder != null && !TextUtils.isEmpty(builder.rightBt)) ? builder.rightBt : context.getResources().getString(ResUtil.getString(context, "live_commit")));
        commitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null && builder.commitListener != null) {
                    builder.commitListener.onClick(v);
                }
                dismiss();
            }
        });

        TextView cancelBt = menuView.findViewById(ResUtil.getId(context, "tv_cancel"));
        // A null or empty custom label falls back to the live_cancel string resource.
        cancelBt.setText((builder != null && !TextUtils.isEmpty(builder.leftBt)) ? builder.leftBt : context.getResources().getString(ResUtil.getString(context, "live_cancel")));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null && builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        // Forwards every dismissal to the Builder's listener, whether it came from a button, the
        // auto-dismiss timer or an outside touch.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder != null && builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(dialog);
                }
            }
        });

        // Only message mode closes on an outside touch; a prompt with buttons has to be answered
        // through one of them.
        setCanceledOnTouchOutside(builder.isShowMsg);
        // getView returns the view that build inflated with this dialog bound, so its buttons
        // dismiss this dialog.
        setContentView(builder.getView());
    }

    /**
     * Holds the prompt's text, labels and listeners and the single view they are rendered into;
     * the same Builder can present that view as an overlay or through a TipDialog.
     */
    public static class Builder {

        private final Context context;
        public  View view;
        public  DialogInterface.OnDismissListener dismissListener;
        public  View.OnClickListener commitListener;
        public  View.OnClickListener cancelListener;
        public  String rightBt;
        public  String leftBt;
        public  String title;
        /**
         * True once showMsg is called. It must be set before the view is first inflated, because
         * inflateView reads it to hide the buttons; show reads it to schedule the 2000 ms
         * auto-dismiss.
         */
        private boolean isShowMsg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnCommitListener(View.OnClickListener listener) {
            commitListener = listener;
            return this;
        }

        public Builder setOnCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCommitButton(String rightBt) {
            this.rightBt = rightBt;
            return this;
        }

        public Builder setCancelButton(String leftBt) {
            this.leftBt = leftBt;
            return this;
        }

        /**
         * Inflates a new view on each call and replaces the stored one; a null or empty title uses
         * live_tip_content. In message mode the buttons are hidden and get no handlers. Otherwise
         * each button runs its listener and then dismiss(dialog), which closes the dialog, or
         * detaches the overlay view when dialog is null.
         */
        private void inflateView(TipDialog dialog) {
            view = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "live_dialog_permission"), null);
            ((TextView) view.findViewById(ResUtil.getId(context, "title"))).setText(TextUtils.isEmpty
                    (title) ? UiUtil.getString(context, "live_tip_content") : title);
            TextView commitBt = view.findViewById(ResUtil.getId(context, "tv_commit"));
            TextView cancelBt = view.findViewById(ResUtil.getId(context, "tv_cancel"));
            if (isShowMsg) {
                commitBt.setVisibility(View.GONE);
                cancelBt.setVisibility(View.GONE);
            } else {
                commitBt.setText(!TextUtils.isEmpty(rightBt) ? rightBt : UiUtil.getString(context,
                        "live_commit"));
                commitBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commitListener != null) {
                            commitListener.onClick(v);
                        }
                        dismiss(dialog);
                    }
                });
                cancelBt.setText(!TextUtils.isEmpty(leftBt) ? leftBt : UiUtil.getString(context,
                        "live_cancel"));
                cancelBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                        dismiss(dialog);
                    }
                });
            }

        }

        /**
         * Returns null unless the context is an Activity. It re-inflates the view bound to the new
         * dialog, replacing any overlay-bound view made earlier by getView, then links the dialog
         * back to this Builder for its show-time setup.
         */
        public TipDialog build() {
            if (context instanceof Activity) {
                TipDialog dialog = new TipDialog(context);
                inflateView(dialog);
                dialog.builder = this;
                return dialog;
            }
            return null;
        }

        /**
         * Inflates lazily with no dialog, so buttons on a view made here detach it from the
         * overlay window.
         */
        private View getView() {
            if (view == null) {
                inflateView(null);
            }
            return view;
        }

        /**
         * A null dialog means the view was shown as an overlay, so it is detached through
         * WindowHelper instead.
         */
        public void dismiss(TipDialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            } else {
                WindowHelper.getInstance().detachFromWindow(getView());
            }
        }


        /**
         * Tries an overlay 300 dp wide with wrapped height when overlay drawing is allowed. If
         * that is not allowed or fails, an Activity context gets a TipDialog; any other context
         * only logs an error.
         */
        public void show() {
            boolean success = false;
            TipDialog dialog = null;
            if (UiUtil.canDrawOverlays(context)) {
                success = WindowHelper.getInstance().addViewToWindow(getView(), ViewUtil.dip2px
                        (GameLive.getInstance().getContext(), 300), WindowManager.LayoutParams
                        .WRAP_CONTENT);
            }
            if (!success && context instanceof Activity) {
                // build cannot return null here because the context was just checked to be an
                // Activity.
                dialog = build();
                dialog.show();
                success = true;
            } else if (!success) {
                Log.e("TipDialog", "can not show dialog with context");
            }

            // With no host at all, message mode still shows the title as a toast.
            if (!success && isShowMsg) {
                UiUtil.showToast(title);
            }
            // Message mode closes itself 2000 ms later on the main thread; finalDialog stays null
            // on the overlay path, so dismiss detaches the overlay view instead.
            if (success && isShowMsg) {
                final TipDialog finalDialog = dialog;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(finalDialog);
                    }
                }, 2000);
            }
        }

        /**
         * Sets message mode before show, so the view inflated inside show already has its buttons
         * hidden.
         */
        public void showMsg() {
            isShowMsg = true;
            show();
        }


    }


}
