/*
 * Shows voice mode as a small floating view with the anchor's avatar and an IndicatorView;
 * LiveRoomController adds it to the decor FrameLayout at lastPosition. Most room callbacks only
 * update the LiveRoomModeData, which the controller passes to the next view when the mode changes.
 * The avatar is loaded by an ImageLoader created only when needed, and its callback sets the
 * header image. Touches are handled here: after 100 ms a move drags the view within the decor
 * bounds and records where it is, and a release within 100 ms asks the controller for mode 0.
 */
package com.kwai.opensdk.liveroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveRoomModeData;
import com.kwai.opensdk.liveroom.ui.voice.IndicatorView;

import java.util.List;

/**
 * Small draggable view shown in voice mode; a tap switches back to the full widget.
 */
public class VoiceRoomView extends RelativeLayout implements LiveRoomView {
    public static final  int    ACCENT_COLOR         = Color.parseColor("#FF5000");
    /**
     * Tints the background through SRC_IN once the live has ended.
     */
    public static final  int    MUTED_COLOR          = Color.parseColor("#666666");
    /**
     * These dp sizes are converted to pixels when the class loads, so the LiveRoomApi context must
     * be set before this class is first used.
     */
    public static final  int    VIEW_WIDTH           = ViewUtil
            .dip2px(LiveRoomApi.getInstance().getContext(), 50);
    public static final  int    VIEW_HEIGHT          = ViewUtil
            .dip2px(LiveRoomApi.getInstance().getContext(), 53);
    public static final  int    PANEL_WIDTH          = ViewUtil
            .dip2px(LiveRoomApi.getInstance().getContext(), 21);
    public static final  int    PANEL_HEIGHT         = ViewUtil
            .dip2px(LiveRoomApi.getInstance().getContext(), 12);
    /**
     * Static {left, top} margins in pixels, shared across instances, so a new voice view opens
     * where the last one was dragged; they start at 51dp and 31dp.
     */
    public static        int[]  lastPosition         = {
            ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 51),
            ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 31)
    };
    private final        IndicatorView   voicePanel;
    /**
     * Set by the controller after construction; handleDrag reads the decor size from it.
     */
    private LiveRoomController modeListener;
    /**
     * Replaced only when the caller passes non-null data, so roomData is never null.
     */
    private LiveRoomModeData roomData = new LiveRoomModeData();
    private ImageLoader imageLoader;
    private ImageView  headerView;
    int lastTouchX;
    int lastTouchY;
    long lastTouchTime;

    /**
     * The bitmap is registered with the loader before being shown; on failure the header keeps its
     * current image.
     */
    private final ImageLoader.BitmapCallback bitmapCallback = new ImageLoader.BitmapCallback() {
        @Override
        public void onFinish(Bitmap bitmap) {
            if (imageLoader != null) {
                imageLoader.addRefrence(bitmap);
            }
            if (headerView != null) {
                headerView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onFaild() {

        }
    };

    /**
     * Inflates the layout, adds the indicator centered at the bottom, then loads the avatar if
     * room info is already present.
     */
    public VoiceRoomView(Context context, LiveRoomModeData roomData) {
        super(context);
        if (roomData != null) {
            this.roomData = roomData;
        }
        int layoutId = ResUtil.getLayout(context, "view_voice_room");
        LayoutInflater.from(context).inflate(layoutId, this, true);

        voicePanel = new IndicatorView(getContext());
        LayoutParams lp = new LayoutParams(PANEL_WIDTH, PANEL_HEIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(voicePanel, lp);

        refreshHeader();
    }

    /**
     * Looks up the header view again on every call. The avatar is fetched only when liveRoomInfo
     * is set, and the loader is created with 10 * 1024 * 1024 = 10485760 as its size argument. The
     * indicator is resumed each time.
     */
    private void refreshHeader() {
        headerView = findViewById(ResUtil.getId(getContext(), "anchor_header"));
        if (headerView == null) {
            return;
        }
        if (roomData.liveRoomInfo != null) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(getContext(), 10 * 1024 * 1024);
            }
            imageLoader.getBitmap(roomData.liveRoomInfo.getAuthorInfo().mHeadUrl, true, bitmapCallback);
        }

        if (voicePanel != null) {
            voicePanel.resume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleDrag(this, event);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public boolean handleDrag(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = (int) event.getRawX();
            lastTouchY = (int) event.getRawY();
            lastTouchTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            if (System.currentTimeMillis() - lastTouchTime > 100) {
                int dx = (int) event.getRawX() - lastTouchX;
                int dy = (int) event.getRawY() - lastTouchY;
                int top = dy + view.getTop();
                int left = dx + view.getLeft();
                if (top <= 0) {
                    top = 0;
                }
                if (top >= modeListener.getDecorHeight() - getHeight()) {
                    top = modeListener.getDecorHeight() - getHeight();
                }
                if (left >= modeListener.getDecorWidth() - getWidth()) {
                    left = modeListener.getDecorWidth() - getWidth();
                }
                if (left <= 0) {
                    left = 0;
                }
                // New params each move replace the old margins; the position is also written to
                // lastPosition so the next voice view reuses it.
                FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
                decorParams.leftMargin = left;
                decorParams.topMargin = top;
                view.setLayoutParams(decorParams);
                view.postInvalidate();
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                lastPosition[0] = left;
                lastPosition[1] = top;
            }
            break;
        case MotionEvent.ACTION_UP:
            // a short tap switches back to the widget mode
            if (System.currentTimeMillis() - lastTouchTime < 100) {
                if (modeListener != null) {
                    modeListener.switchMode(0);
                }
            }
            break;
        default:
            break;
        }
        // Always consumes the event so the view keeps receiving the move and up events.
        return true;
    }

    @Override
    public void setSdkDefaultLiveRoomListener(LiveRoomController liveRoomListener) {
        this.modeListener = liveRoomListener;
    }

    @Override
    public void showEndInfo(final RoomHandler.LiveRoomEndInfo liveRoomEndInfo) {
        // Stops the indicator, greys the background, and keeps the end info in the data so it
        // survives a mode switch.
        if (voicePanel != null) {
            voicePanel.finish();
        }
        View bg = findViewById(ResUtil.getId(getContext(), "iv_bg"));
        if (bg != null) {
            bg.getBackground().setColorFilter(MUTED_COLOR, PorterDuff.Mode.SRC_IN);
        }
        roomData.liveRoomEndInfo = liveRoomEndInfo;
    }

    @Override
    public void showLiveInfo(RoomHandler.LiveRoomInfo liveRoomInfo) {
        // Stores the new info and reloads the avatar from it.
        roomData.liveRoomInfo = liveRoomInfo;
        refreshHeader();
    }

    /**
     * 记录入场人数
     *
     * @param watchingCount 入场人数
     */
    @Override
    public void setLiveId(long watchingCount) {
        roomData.watchCount = watchingCount;
    }

    /**
     * 设置点赞数
     *
     * @param likeCount        点赞数
     * @param displayLikeCount 点赞字符串
     */
    @Override
    public void setLiveInfo(long likeCount, String displayLikeCount) {
        roomData.likeCount = likeCount;
        roomData.displayLikeCount = displayLikeCount;
    }

    /**
     * 释放图片加载器
     *
     * @param show 为true时同时释放播放器
     */
    @Override
    public void setLoading(boolean show) {
        // The loader is always released and nulled, so a later refreshHeader creates a new one.
        if (show && roomData.ijkPlayerAdapter != null) {
            roomData.ijkPlayerAdapter.release();
        }
        if (imageLoader != null) {
            imageLoader.release();
        }
        imageLoader = null;
    }

    /**
     * 获取当前界面数据
     *
     * @return 数据
     */
    @Override
    public LiveRoomModeData getAllData() {
        // Returns the same instance, so changes made here carry over to the view built from it by
        // switchMode.
        return roomData;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setGifts(List<Gift> features) {
        //This mode would not show special gifts
    }

    @Override
    public void sendGift(Gift gift, int count) {

    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void showToast(String toast) {
    }

    @Override
    public int getCurrentMode() {
        // Matches the controller's mode 1 branch; switchMode compares against this to decide
        // whether to rebuild.
        return 1;
    }

    @Override
    public void setCoverUrl(String url) {

    }
}
