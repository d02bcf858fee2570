/*
 * A gray, padded text label that adds itself centered to a given parent when constructed and
 * removes itself after durationMs through a delayed UI-thread task. Like TipBar, it must be
 * created on the UI thread. Only FrameLayout, LinearLayout and RelativeLayout parents get it
 * added.
 */
package com.kwai.opensdk.liveroom.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;

/**
 * 展示临时文字提示
 */
public class TipLabel extends TextView {

    private String  text;
    private int     durationMs;
    private Context context;
    private ViewGroup parent;

    /**
     * Private, so every label goes through the four-argument constructor, which always attaches it
     * and schedules its removal.
     */
    private TipLabel(Context context) {
        super(context);
    }

    public TipLabel(Context context, ViewGroup parent, String text, int durationMs) {
        this(context);
        this.text = text;
        this.context = context;
        this.durationMs = durationMs;
        this.parent = parent;

        setText(text);
        setTextColor(Color.GRAY);
        // 20 dp left and right and 10 dp top and bottom, each converted to pixels for the screen
        // density.
        setPadding(ViewUtil.dip2px(context, 20), ViewUtil.dip2px(context, 10), ViewUtil.dip2px(context, 20), ViewUtil.dip2px(context, 10));
        setBackgroundResource(ResUtil.getDrawable(context, "bg_liveroom_tip"));

        // Wraps content both ways and is centered by gravity or CENTER_IN_PARENT, whichever the
        // parent type uses.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            parent.addView(this, params);

        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            parent.addView(this, params);

        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(this, params);
        }

        // Removes itself from the parent rather than hiding, so the label is not shown again after
        // the delay.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                parent.removeView(TipLabel.this);
            }
        }, durationMs);
    }


}
