/*
 * Connects live-room SDK callbacks to the host activity's window. It receives room entry,
 * messages, room info, pause and end events, passes the public ones to the optional simple
 * listener, and puts one mode view at a time into the activity's decor FrameLayout: the full
 * widget for mode 0 and the small voice view for mode 1. Callbacks that touch the view are posted
 * to a shared main-looper handler and check modeView there. Gift loading runs on a worker thread
 * and returns through ThreadUtil.executeUI. Window flags are saved when the widget is shown and
 * restored when any mode view is removed, and leaveRoom tears everything down.
 */
package com.kwai.opensdk.liveroom.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.LiveRoomHandler;
import com.kwai.opensdk.liveroom.LiveRoomListener;
import com.kwai.opensdk.liveroom.LiveRoomSimpleListener;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveRoomModeData;
import com.kwai.opensdk.liveroom.ui.popup.TipLabel;

import java.util.List;

/**
 * LiveRoomController中转了Activity于liveroom其他类的操作
 */
public class LiveRoomController implements LiveRoomListener {
    /**
     * Set only through setLiveType; if the string does not parse, the previous value is kept.
     */
    public int liveType = 0;
    private Activity activity;
    /**
     * Static, so every controller posts to the same main-thread queue; getMainHandler exposes it
     * to other classes.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    //兼容不同类型的播放Widget
    private LiveRoomView modeView;

    /**
     * Set by leaveRoom and never cleared here, so an entry that succeeds after leaving is exited
     * at once in onEnterRoomSuccess.
     */
    private boolean exiting;

    private LiveRoomSimpleListener simpleListener;
    private LiveRoomHandler roomHandler;
    /**
     * Stored before posting so the posted runnable reports the most recent anchor id.
     */
    private String pendingAnchorId;

    /**
     * Copy of the window attributes taken just before the widget goes fullscreen;
     * setImmersive(true) puts it back.
     */
    private WindowManager.LayoutParams savedLayoutParams;
    /**
     * Zero means the decor size has not been read yet, so the getters read it again on the next
     * call.
     */
    private int cachedWidth, cachedHeight;

    public LiveRoomController(Activity activity, LiveRoomSimpleListener listener) {
        this.activity = activity;
        this.simpleListener = listener;
    }


    @Override
    public void onEnterRoomStart(final String anchorId) {
        // After leaveRoom has nulled the activity, or once it is finishing, a new entry does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        pendingAnchorId = anchorId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (simpleListener != null) {
                    simpleListener.onEnterRoomStart(pendingAnchorId);
                }
                // Passing true also releases the previous view's player, and null data gives the
                // new widget fresh LiveRoomModeData.
                removeModeView(true);
                showModeView(0, null);
            }
        });
    }

    @Override
    public void onEnterRoomError(String anchorId, String code, String msg) {
        // Code "101" only asks the environment listener for a new token and account info; the
        // error is not forwarded and no tip is shown.
        if ("101".equals(code)) {
            if (LiveRoomApi.getInstance().getSDKEnvListener() != null) {
                LiveRoomApi.getInstance().getSDKEnvListener().requestAccessTokenAndAccountInfo();
            }
        } else {
            LiveLog.logError("liveroom", "anchorId " + anchorId + " code:" + code + " msg:" + msg);
            if (simpleListener != null) {
                simpleListener.onEnterRoomError(anchorId, code, msg);
            }

            if (LiveRoomApi.getInstance().getLiveConfig().isNeedShowTip()) {
                String tip = null;
                // 102 and 104 map to the no-network string, 105 and 106 to the generic error
                // string; any other code leaves tip null, so nothing is shown.
                if ("102".equals(code)) {
                    tip = ResUtil.getStringFromID(LiveRoomApi.getInstance().getContext(), "liveroom_no_network");
                } else if ("104".equals(code)) {
                    tip = ResUtil.getStringFromID(LiveRoomApi.getInstance().getContext(), "liveroom_no_network");
                } else if ("105".equals(code)) {
                    tip = ResUtil.getStringFromID(LiveRoomApi.getInstance().getContext(), "liveroom_tip_error");
                } else if ("106".equals(code)) {
                    tip = ResUtil.getStringFromID(LiveRoomApi.getInstance().getContext(), "liveroom_tip_error");
                }

                if (!TextUtils.isEmpty(tip)) {
                    showTip(tip);
                }
            }
        }
    }

    @Override
    public void onEnterRoomSuccess(String anchorId, final LiveRoomHandler handler) {
        // The handler is stored first; an entry that succeeds after leaveRoom is exited here and
        // goes no further.
        roomHandler = handler;
        if (exiting) {
            if (roomHandler != null) {
                roomHandler.exitRoom();
            }
            return;
        }
        if (simpleListener != null) {
            simpleListener.onEnterRoomSuccess(anchorId, handler);
        }
        // The anchor id is recorded even when handler is null; liveStreamId is set only when room
        // info is available.
        LiveRoomApi.getInstance().getCurrentRoomInfo().anchorId = anchorId;
        if (handler == null) return;
        RoomHandler.LiveRoomInfo roomInfo = handler.getRoomInfo();
        if (roomInfo != null) {
            LiveRoomApi.getInstance().getCurrentRoomInfo().liveStreamId = roomInfo.getLiveStreamId();
        }

        // Gifts are fetched off the main thread and only when the config enables them; the panel
        // is applied only when it is non-empty, otherwise the response code and message are
        // logged.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (!LiveRoomApi.getInstance().getLiveConfig().isShowGift()) {
                    return;
                }
                handler.getGiftDisplay();
                final HttpResponse<List<Gift>> response = handler.getGiftPanel();
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread because the view may have been removed or
                            // replaced while the request ran.
                            if (modeView != null) {
                                modeView.setGifts(response.getData());
                            }
                        }
                    });
                } else if (response != null) {
                    LiveLog.logError("live", "gift response is wrong " + response.getCode() + " " + response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onLiveEnd(final RoomHandler.LiveRoomEndInfo endInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (simpleListener != null) {
                    simpleListener.onLiveEnd(endInfo);
                }

                // Being kicked out leaves the room completely; any other stop shows the end info
                // in the current view. That is posted a second time, so it runs after the messages
                // already queued.
                if (endInfo.getStopReason() == ILivePlaySDK.StopReason.KICKED_OUT) {
                    leaveRoom();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modeView != null) {
                                modeView.showEndInfo(endInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(QLiveDataBundle messages) {
        if (messages != null) {
            MessageDispatcher.dispatchMessages(messages.getLiveStreamFeeds());
            // The pending like count is capped at 100, so 250 becomes 100. Zero or negative counts
            // send no notification.
            int pendingLikeCount = Math.min(100, (int) messages.getPendingLikeCount());
            if (pendingLikeCount > 0) {
                MessageDispatcher.notifyCount(pendingLikeCount);
            }
        }
    }

    @Override
    public void onRoomInfoUpdate(final RoomHandler.LiveRoomInfo roomInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (modeView != null) {
                    modeView.showLiveInfo(roomInfo);
                }
            }
        });
    }

    @Override
    public void onShareClick() {
        if (simpleListener != null) {
            simpleListener.onShareClick();
        }
    }

    @Override
    public void onSendGift(Gift gift, int count) {
        if (simpleListener != null) {
            simpleListener.onSendGift(gift, count);
        }
    }

    @Override
    public void onAudienceCountChanged(final long count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (modeView != null) {
                    // The audience count goes through setLiveId; VoiceRoomView stores it as
                    // watchCount.
                    modeView.setLiveId(count);
                }
            }
        });
    }

    @Override
    public void onLikeCountChanged(final long likeCount, final String displayLikeCount) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (modeView != null) {
                    modeView.setLiveInfo(likeCount, displayLikeCount);
                }
            }
        });
    }

    @Override
    public void onAuthorPause(final ILivePlaySDK.AuthorPauseReason reason, long timeStamp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                // Reasons other than these three leave the empty string, which is still passed to
                // setCoverUrl.
                String pause = "";
                if (reason == ILivePlaySDK.AuthorPauseReason.BAD_NETWORK) {
                    pause = activity.getResources().getString(ResUtil.getString(activity, "anchor_network_bad"));
                } else if (reason == ILivePlaySDK.AuthorPauseReason.LEAVE
                        || reason == ILivePlaySDK.AuthorPauseReason.SHARE) {
                    pause = activity.getResources().getString(ResUtil.getString(activity, "anchor_busy"));
                }

                if (pause != null && modeView != null) {
                    modeView.setCoverUrl(pause);
                }
            }
        });
    }

    @Override
    public void onAuthorResume() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                String str = activity.getResources().getString(ResUtil.getString(activity, "anchor_comback"));
                if (str != null && modeView != null) {
                    modeView.showToast(str);
                }
            }
        });
    }

    /**
     * The room info is cleared and exiting is set synchronously. View removal and the release of
     * the activity and listener happen on the main thread, and exitRoom runs on a background
     * thread.
     */
    public void leaveRoom() {
        LiveRoomApi.getInstance().getCurrentRoomInfo().clear();
        exiting = true;
        mainHandler.removeCallbacks(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeModeView(true);
                // From here on, onEnterRoomStart returns early and callbacks that check
                // simpleListener skip it.
                activity = null;
                simpleListener = null;
            }
        });

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (roomHandler != null) {
                    roomHandler.exitRoom();
                }
                roomHandler = null;
            }
        });
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public LiveRoomHandler getRoomHandler() {
        return roomHandler;
    }

    /**
     * A different mode copies the current view's data, removes the view without releasing the
     * player, and builds the new view from that data. The same mode makes the widget leave its
     * small window. With no view yet the request is only logged.
     */
    public void switchMode(int newMode) {
        if (modeView != null) {
            if (newMode != modeView.getCurrentMode()) {
                //获取房间信息
                LiveRoomModeData modeData = modeView.getAllData();
                removeModeView(false);
                showModeView(newMode, modeData);
            } else {
                if (modeView instanceof LiveRoomWidget) {
                    ((LiveRoomWidget) modeView).exitSmallWindow();
                }
            }
        } else {
            LiveLog.logError("liveroom", "change model too fast");
        }
    }

    private void removeModeView(boolean toShowLoading) {
        if (modeView == null) {
            return;
        }
        // The flag goes to the view before it is detached; for VoiceRoomView, true also releases
        // the player held in its data.
        modeView.setLoading(toShowLoading);
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        frameLayout.removeView(modeView.getView());
        modeView = null;
        if (activity != null) {
            // Restores the window attributes saved when the widget was shown.
            setImmersive(true);
        }
    }

    /**
     * Needs a non-null activity. Mode 0 adds a fullscreen widget and turns on immersive flags.
     * Mode 1 adds a fixed-size voice view at the margins last stored by dragging.
     */
    private void showModeView(int newMode, LiveRoomModeData roomModeData) {
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (newMode == 0) {
            setImmersive(false);
            modeView = new LiveRoomWidget(activity, roomModeData);
            FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            decor.addView(modeView.getView(), decorParams);
        } else if (newMode == 1) {
            modeView = new VoiceRoomView(activity, roomModeData);
            FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(VoiceRoomView.VIEW_WIDTH, VoiceRoomView.VIEW_HEIGHT);
            decorParams.topMargin = VoiceRoomView.lastPosition[1];
            decorParams.leftMargin = VoiceRoomView.lastPosition[0];
            decor.addView(modeView.getView(), decorParams);
        }
        // Lets the view call back into this controller, for example VoiceRoomView calls
        // switchMode(0) on a tap and reads the decor size.
        modeView.setSdkDefaultLiveRoomListener(this);
    }

    /**
     * exit=false saves a copy of the current attributes, then adds FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS. exit=true restores that copy if one exists. Switching from the widget
     * to voice mode therefore restores the window before the voice view appears.
     */
    void setImmersive(boolean exit) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (!exit) {
            savedLayoutParams = new WindowManager.LayoutParams();
            savedLayoutParams.copyFrom(params);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (-10086 != params.flags) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            activity.getWindow().setAttributes(params);
        } else if (savedLayoutParams != null) {
            activity.getWindow().setAttributes(savedLayoutParams);
        }
    }

    public LiveRoomView getModeView() {
        return modeView;
    }

    /**
     * VoiceRoomView uses this to clamp drags. If the decor has not been laid out, it reads 0, and
     * the value is read again on the next call.
     */
    public int getDecorWidth() {
        if (cachedWidth == 0) {
            cachedWidth = activity.getWindow().getDecorView().getWidth();
        }
        return cachedWidth;
    }

    public int getDecorHeight() {
        if (cachedHeight == 0) {
            cachedHeight = activity.getWindow().getDecorView().getHeight();
        }
        return cachedHeight;
    }

    /**
     * Input that is not a number leaves liveType unchanged; the exception is only printed.
     */
    public void setLiveType(String liveType) {
        try {
            this.liveType = Integer.parseInt(liveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTip(final String tip) {
        if (modeView != null) {
            // Shown only while a mode view exists; the label is hosted in that view, with 3000
            // passed to TipLabel.
            new TipLabel(LiveRoomApi.getInstance().getContext(), (ViewGroup) modeView.getView(), tip, 3000);
        }
    }

    public void endLive() {
        // Posted before leaveRoom queues its own runnable, so the listener gets onLiveEnd(null)
        // before leaveRoom clears simpleListener.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (simpleListener != null) {
                    simpleListener.onLiveEnd(null);
                }
            }
        });

        leaveRoom();
    }
}
