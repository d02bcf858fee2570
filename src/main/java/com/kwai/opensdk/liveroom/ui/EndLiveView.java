/*
 * End-of-broadcast summary panel that is inflated from XML. Once inflation finishes, it looks up
 * its child views by resource name. A caller then fills them with the host's avatar and name and
 * the room's like count, viewer count and watch duration. The close listener may be set before or
 * after inflation: whichever happens second attaches it to the close icon, so the two steps can
 * come in either order.
 */
package com.kwai.opensdk.liveroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.opensdk.livecommon.DateUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;

public class EndLiveView extends RelativeLayout {

    ImageView headerView;

    ImageView closeView;

    TextView nameView;

    TextView liveNumView;

    TextView watcherNumView;

    TextView liveTimeView;

    TextView liveEndView;

    View.OnClickListener closeListener;

    public EndLiveView(Context context) {
        super(context);
    }

    public EndLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups must wait until here; calling
        // bindData before this point would hit null views.
        bindViews();
    }


    private void bindViews() {
        // Ids are resolved by name at runtime through ResUtil instead of generated R constants.
        headerView = findViewById(ResUtil.getId(getContext(), "header_iv"));
        closeView = findViewById(ResUtil.getId(getContext(), "close_iv"));
        nameView = findViewById(ResUtil.getId(getContext(), "name_tv"));
        liveNumView = findViewById(ResUtil.getId(getContext(), "live_num_tv"));
        watcherNumView = findViewById(ResUtil.getId(getContext(), "watcher_num_tv"));
        liveTimeView = findViewById(ResUtil.getId(getContext(), "live_time_tv"));
        liveEndView = findViewById(ResUtil.getId(getContext(), "live_end_tv"));

        // Covers the case where setCloseListener ran before inflation, while closeView was still
        // null.
        if (closeListener != null) {
            closeView.setOnClickListener(closeListener);
        }
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        // Before inflation the listener is only stored, and bindViews attaches it later.
        if (closeView != null) {
            closeView.setOnClickListener(this.closeListener);
        }
    }

    /**
     * Each argument is optional: a null userInfo leaves the avatar and name untouched, and a null
     * endInfo leaves the counts and time untouched. nameView and the count views must already be
     * bound by inflation.
     */
    public void bindData(final ImageLoader imageLoader, UserInfo userInfo, RoomHandler.LiveRoomEndInfo endInfo) {

        if (userInfo != null) {
            if (imageLoader != null) {
                // The avatar loads asynchronously, and a failed load leaves whatever image was
                // shown before.
                imageLoader.getBitmap(userInfo.mHeadUrl, true, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        if (imageLoader != null) {
                            // The loaded bitmap is registered with the loader through addRefrence
                            // before it is displayed.
                            imageLoader.addRefrence(bitmap);
                        }
                        if (headerView != null) {
                            headerView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFaild() {

                    }
                });
            }

            nameView.setText(userInfo.mName);
        }

        if (endInfo != null) {
            // Empty or null counts display as "0". For example, an empty like count shows 0, while
            // a value such as "12" is shown as it is.
            liveNumView.setText(TextUtils.isEmpty(endInfo.getLikeUserCount()) ?
                    "0" : endInfo.getLikeUserCount() + "");
            watcherNumView.setText(TextUtils.isEmpty(endInfo.getWatchingUserCount()) ?
                    "0" : endInfo.getWatchingUserCount() + "");

            // DateUtil.formatTime turns the raw total watching duration into display text.
            long totalwatchTime = endInfo.getTotalWatchingDuration();
            String result = DateUtil.formatTime(totalwatchTime);
            liveTimeView.setText(result);
        }
    }

}
