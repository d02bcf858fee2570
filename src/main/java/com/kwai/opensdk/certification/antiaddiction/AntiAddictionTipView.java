/*
 * Builds the anti-addiction tip from intent extras, inflating one of two layouts depending on
 * whether the user is anonymous. A static resume listener, registered by each new view and removed
 * on release, rebuilds the tip on a resumed activity that has no container while containers exist
 * elsewhere. It uses the intent of the most recently built view. Confirm asks the game listener to
 * force logout and then releases, close only releases, and for anonymous users the cancel button
 * starts account binding.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.opensdk.common.ActivityResumeListener;
import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.util.ResUtil;

public class AntiAddictionTipView extends AntiAddictionView {
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView closeButton;

    private View rootView;
    private String tipMessage;
    private boolean canClose;
    private int status;
    private boolean anonymous;

    /**
     * Holds the intent of the last view built; release clears it, which stops the resume listener
     * from rebuilding the tip.
     */
    private static Intent pendingIntent;

    private static ActivityResumeListener attachListener = new ActivityResumeListener() {
        @Override
        public void onActivityResumed(Activity activity) {
            // find a instance
            if (AntiAddictionContainer.getForActivity(activity) == null && AntiAddictionContainer.hasInstances() && pendingIntent != null) {
                AntiAddictionContainer instance = null;
                AntiAddictionView tipView = new AntiAddictionTipView(activity, pendingIntent);
                instance = AntiAddictionContainer.getForActivity(activity);
                if (instance == null) {
                    instance = AntiAddictionContainer.create(activity);
                }
                instance.push(tipView);
            }
        }
    };

    public AntiAddictionTipView(Activity activity, Intent intent) {
        super(activity, intent);

        // Set before parsing so every construction, including the one in the resume listener,
        // overwrites the shared intent.
        pendingIntent = intent;
        parseIntent(intent);
        if (anonymous) {
            rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "activity_kwai_tip"), null);
        } else {
            rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "activity_kwai_simple_tip"), null);
        }
        initViews();
        ActivityTracker.getInstance().addResumeListener(attachListener);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            tipMessage = intent.getStringExtra("extra_tip_info");
            canClose = intent.getBooleanExtra("extra_can_close", false);
            // With extras absent the message is null, the tip cannot be closed, status is 1 and
            // the user counts as not anonymous.
            status = intent.getIntExtra("extra_status", 1);
            anonymous = intent.getBooleanExtra("extra_anonymous", false);
        }
    }

    @Override
    public void release() {
        super.release();
        ActivityTracker.getInstance().removeResumeListener(attachListener);
        // After this, resumed activities no longer get a rebuilt tip until a new view is
        // constructed.
        pendingIntent = null;
    }

    @Override
    public void update(Intent intent) {
        super.update(intent);
        parseIntent(intent);
        // Views are looked up again in the same root, so the layout chosen at construction is kept
        // even if the new intent changes the anonymous flag; only text, buttons and visibility
        // change.
        initViews();
    }

    public void initViews() {
        titleView = (TextView) ResUtil.findView(getActivity(), rootView, "tv_dialog_title");
        messageView = (TextView) ResUtil.findView(getActivity(), rootView, "tv_dialog_message");
        confirmButton = (TextView) ResUtil.findView(getActivity(), rootView, "tv_dialog_ok");
        cancelButton = (TextView) ResUtil.findView(getActivity(), rootView, "tv_dialog_cancel");
        closeButton = (ImageView) ResUtil.findView(getActivity(), rootView, "close_btn");

        titleView.setText(ResUtil.getString(getActivity(), "kwai_tip_addiction_title"));
        messageView.setText(tipMessage);
        confirmButton.setText(ResUtil.getString(getActivity(), "kwai_tip_normal_i_know"));
        if (canClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // Closing releases the view without telling the game listener, unlike the confirm button
        // below.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameAntiAddictListener listener = AntiAddictionManager.getInstance().getListener();
                if (listener != null) {
                    listener.onForceLogout();
                }
                release();
            }
        });

        // One of the layouts may lack the cancel button and the center divider, hence both null
        // checks.
        if (cancelButton != null) {
            if (anonymous) {
                cancelButton.setText(ResUtil.getString(getActivity(), "kwai_tip_addiction_bind_account"));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AntiAddictionCallback callback = AntiAddictionManager.getInstance().getTipCallback();
                        if (callback != null) {
                            // The bind action leaves the tip on screen; it is not released here.
                            callback.onBindRequired(true);
                        }
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
                // divider for center
                View centerDivider = ResUtil.findView(getActivity(), rootView, "divide_center");
                if (centerDivider != null) {
                    centerDivider.setVisibility(View.VISIBLE);
                }
            } else {
                cancelButton.setVisibility(View.GONE);
                View centerDivider = ResUtil.findView(getActivity(), rootView, "divide_center");
                if (centerDivider != null) {
                    centerDivider.setVisibility(View.GONE);
                }
            }
        }
    }
}
