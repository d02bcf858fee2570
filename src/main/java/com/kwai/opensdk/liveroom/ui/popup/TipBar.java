/*
 * Shows a temporary warning tip, an icon plus text inflated from a layout, centered in a given
 * parent and removed after a delay. Everything happens in the constructor: it adds the view
 * immediately and posts its removal to the UI thread, so it has to be constructed on the UI
 * thread.
 */
package com.kwai.opensdk.liveroom.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;

/**
 * 展示临时提示
 */
public class TipBar {

    /**
     * Width wraps the content; height is replaced in the constructor.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = 0;

    private Context context;
    private String text;
    private int iconRes;
    private int durationMs;

    private ViewGroup parent;

    public TipBar(Context context, ViewGroup parentView, String text, int durationMs) {
        this.context = context;
        this.text = text;

        this.iconRes = ResUtil.getDrawable(context, "game_live_tip_warn");
        this.durationMs = durationMs;

        this.parent = parentView;
        // 110 dp converted to pixels using the API's context rather than the one passed in.
        this.height = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 110);

        show();
    }

    private void show() {
        final View view = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "view_live_tip"), null);
        TextView textView = view.findViewById(ResUtil.getId(context, "tip_value"));
        // Null text is shown as empty.
        textView.setText(text == null ? "" : text);

        ImageView iconView = view.findViewById(ResUtil.getId(context, "tip_icon"));
        iconView.setImageResource(iconRes);
        // Only these three parent types receive the view. For any other parent nothing is added,
        // though removal is still scheduled.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            parent.addView(view, params);

        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(view, params);

        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            parent.addView(view, params);
        }

        // Runs on the UI thread after durationMs. No reference to the view is kept, so callers
        // cannot remove the tip earlier.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, durationMs);

    }
}
