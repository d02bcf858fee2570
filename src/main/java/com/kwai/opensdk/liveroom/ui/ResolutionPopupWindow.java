/*
 * A popup menu that shows one row per resolution, labeled with the pair's second element and
 * colored differently for the current resolution. Tapping a row passes that pair to the listener,
 * rebuilds the rows so the new choice is highlighted, and dismisses the popup. Dismissal drops the
 * context and listener references. showAnchoredTo centers the popup above an anchor view, keeps it
 * within the screen width, and moves the indicator image under the anchor's center.
 */
package com.kwai.opensdk.liveroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;

public class ResolutionPopupWindow extends PopupWindow {
    public interface ResolutionListener {
        void onResolutionSelected(Pair<ILivePlaySDK.ResolutionType, String> resolution);
    }

    private Context context;
    private LinearLayout contentPanel;
    private ImageView indicatorView;
    private ResolutionListener resolutionListener;

    /**
     * May be null or empty, in which case the panel stays empty and getContentHeight counts zero
     * rows.
     */
    private Pair<ILivePlaySDK.ResolutionType, String>[] resolutions;

    public ResolutionPopupWindow(Context context, Pair<ILivePlaySDK.ResolutionType, String>[] resolutions, ILivePlaySDK.ResolutionType currentResolution, ResolutionListener listener) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "view_popup_menu"), null, false);
        setContentView(contentView);

        contentPanel = contentView.findViewById(ResUtil.getId(context, "content_panel"));
        indicatorView = contentView.findViewById(ResUtil.getId(context, "indicator_iv"));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.resolutions = resolutions;
        this.resolutionListener = listener;
        populateItems(currentResolution);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ResolutionPopupWindow.this.context = null;
                resolutionListener = null;
            }
        });

        setAnimationStyle(ResUtil.getStyle(context, "pop_animation"));
    }

    /**
     * Clears the panel first so a rebuild after a selection does not duplicate rows. Each row is
     * 42dp tall, and a 1px divider goes between rows but not after the last, so n rows add n-1
     * dividers, the same count getContentHeight uses.
     */
    private void populateItems(ILivePlaySDK.ResolutionType currentResolution) {
        contentPanel.removeAllViews();

        if (resolutions == null || resolutions.length <= 0) {
            return;
        }

        for (int i=0; i<resolutions.length; i++) {
            final int position = i;
            TextView view = new TextView(context);
            view.setText(resolutions[i].second);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 42));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(16);

            // Highlighting uses equals on the pair's first element, so that element must be
            // non-null.
            if (resolutions[i].first.equals(currentResolution)) {
                view.setTextColor(Color.parseColor("#FFFF5000"));
            } else {
                view.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            contentPanel.addView(view, param);

            if (i < resolutions.length - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
                LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                contentPanel.addView(divider, dividerParam);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After dismissal the listener is null, so a late click only dismisses and
                    // reports nothing.
                    if (resolutionListener != null) {
                        resolutionListener.onResolutionSelected(resolutions[position]);
                        populateItems(resolutions[position].first);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Centers the popup horizontally on the anchor and places it above the anchor by its own
     * height plus offset. For example, an anchor at x=300 with width 100 and a 360px content width
     * gives x = 300 - 180 + 50 = 170. With an 84px indicator, the indicator's x inside the popup
     * is 350 - 170 - 42 = 138, which keeps it pointing at the anchor's center.
     */
    public void showAnchoredTo(View anchor, int offset) {
        int[] locations = new int[2];
        anchor.getLocationInWindow(locations);

        int anchorWidth = anchor.getMeasuredWidth();

        int x = locations[0] - getContentWidth() / 2 + anchorWidth / 2;
        int y = locations[1] - getContentHeight() - offset;

        // Clamps so the popup never runs past the right edge of the screen or starts left of 0;
        // the indicator math uses the clamped x.
        if (x+ getContentWidth() > ViewUtil.getScreenWidth(context)) {
            x = ViewUtil.getScreenWidth(context) - getContentWidth();
        } else if (x < 0) {
            x = 0;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        int anchorCenterX = locations[0] + anchorWidth / 2;
        indicatorView.setX(anchorCenterX - x - getIndicatorWidth() / 2);
    }

    /**
     * The height is computed rather than measured: 42dp per row, plus one pixel per divider
     * (itemCount - 1), plus a fixed 9.85dp. For example, three rows give 3×42dp + 2px + 9.85dp.
     */
    public int getContentHeight() {
        int itemCount = resolutions != null ? resolutions.length : 0;
        return ViewUtil.dip2px(context, 42)*itemCount + itemCount - 1 + ViewUtil.dip2px(context, 9.85F);
    }

    public int getContentWidth() {
        return ViewUtil.dip2px(context, 120);
    }

    public int getIndicatorWidth() {
        return ViewUtil.dip2px(context, 28);
    }
}
