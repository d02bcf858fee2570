/*
 * Wraps a KSLivePlayer for one live stream and turns its callbacks into IVideoProxyPlayerListener
 * messages. setDataSource builds the player, attaches the callbacks, binds the stored surface and
 * starts async preparation; startPlay then starts playback once the player is prepared. A single
 * int mState, shared by every callback and public method, tracks the state: 0 reset, 1 preparing,
 * 2 prepared, 3 playing, -1 failed. release tears the player down and unregisters from NetworkChangeReceiver,
 * whose connect callback can rebuild a failed player through reload.
 */
package com.kwai.opensdk.liveroom.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.getkeepsafe.relinker.ReLinker;
import com.kwai.opensdk.liveroom.network.NetworkChangeReceiver;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.video.ksliveplayer.KSLiveInitHelper;
import com.kwai.video.ksliveplayer.KSLivePlayer;
import com.kwai.video.ksliveplayer.KSLivePlayerBuilder;
import com.kwai.video.ksliveplayer.KSLiveSoLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class KsLivePlayerAdapter {
    private static final String TAG = "IjkPlayerAdapter";
    Context mContext;
    String mPlayUrl;
    KSLivePlayer mKsLivePlayer;
    /**
     * isInPlaybackState counts only values other than -1, 0 and 1 as playable, which means 2 and
     * 3.
     */
    int mState = 0;
    Surface mSurface;
    /**
     * Last size reported by the player; both stay 0 until the first size callback.
     */
    int mWidth, mHeight;
    YUVData mYUVData;
    /**
     * The copy-on-write list lets runnableWhenPrepard remove itself while onPrepared is still
     * iterating, without a ConcurrentModificationException.
     */
    List<Runnable> mPrepardEventCallBackList = new CopyOnWriteArrayList<>();
    IVideoProxyPlayerListener mListener;
    Map<String, String> mHeaders;
    private KSLivePlayer.OnPreparedListener mOnPreparedListener = new KSLivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            // Set before notifying, so a queued start always reaches the listener after
            // WHAT_ON_PREPARED.
            mState = 2;
            if (mListener != null) {
                mListener.processMsg(IVideoProxyPlayerListener.WHAT_ON_PREPARED, "");
            }

            if (mPrepardEventCallBackList != null && mPrepardEventCallBackList.size() > 0) {
                for (Runnable runnable : mPrepardEventCallBackList) {
                    runnable.run();
                }
            }
        }
    };
    private KSLivePlayer.OnEventListener mOnInfoListener = new KSLivePlayer.OnEventListener() {

        @Override
        public void onEvent(int what, int extra) {
            if (mListener != null) {
                // Only codes 102, 103 and 100 are forwarded, as buffering start, buffering end and
                // first frame. Every other event is dropped, and nothing is sent while no listener
                // is set.
                switch (what) {

                    case 102:
                        mListener.processMsg(IVideoProxyPlayerListener.MEDIA_INFO_BUFFERING_START, null);
                        break;
                    case 103:
                        mListener.processMsg(IVideoProxyPlayerListener.MEDIA_INFO_BUFFERING_END, null);
                        break;
                    case 100:
                        mListener.processMsg(IVideoProxyPlayerListener.WHAT_ON_FIRST_FRAME, null);
                        break;
                }
            }
        }
    };

    private KSLivePlayer.OnErrorListener mOnErrorListener = new KSLivePlayer.OnErrorListener() {

        @Override
        public void onError(int errorCode, int extra) {
            // Set even with no listener attached, which takes the adapter out of playback state,
            // so startPlay refuses until a new player is built.
            mState = -1;
            if (mListener != null) {

                try {
                    // For example, errorCode 5 and extra 2 give {"what":5,"extra":2}. If building
                    // the JSON throws, the exception is only logged and the listener gets nothing.
                    JSONObject msg = new JSONObject();
                    msg.put("what", errorCode);
                    msg.put("extra", extra);
                    mListener.processMsg(IVideoProxyPlayerListener.WHAT_ON_ERROR, msg.toString());
                } catch (Exception ex) {
                    LiveLog.logError(TAG, ex.getMessage());
                }

            }

            LiveLog.logError(TAG, " mOnErrorListener error:" + errorCode + "  " + extra);
        }
    };

    private KSLivePlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new KSLivePlayer.OnVideoSizeChangedListener() {


        @Override
        public void onVideoSizeChanged(int width, int height) {

            // Stored before the listener check, so getVideoWidth and getVideoHeight stay current
            // even with no listener.
            mWidth = width;
            mHeight = height;

            if (mListener != null) {
                // Sent as JSON such as {"width":1280,"height":720}. A failing put is only logged,
                // and the message is still sent with whatever keys were added.
                JSONObject msg = new JSONObject();
                try {
                    msg.put("width", width);
                    msg.put("height", height);
                } catch (Exception ex) {
                    LiveLog.logError(TAG, ex.getMessage());
                }

                mListener.processMsg(IVideoProxyPlayerListener.WHAT_ON_VIDEO_SIZE_CHANGE, msg.toString());
            }
        }
    };

    public KsLivePlayerAdapter(Context context) {
        mContext = context;

    }

    /**
     * Static setup that gives the player library a loader which loads each requested native
     * library through ReLinker, using the given context.
     */
    public static void init(Context context) {
        KSLiveInitHelper.initAll(context, new KSLiveSoLoader() {
            @Override
            public void loadLibrary(String name) {
                ReLinker.loadLibrary(context, name);
            }
        });
    }

    public void setVideoPlayerListener(IVideoProxyPlayerListener listener) {
        mListener = listener;
    }

    public void setDataSource(String playUrl) {
        // A null or empty URL is rejected before anything is built, leaving any existing player
        // and state untouched.
        if (TextUtils.isEmpty(playUrl)) {
            LiveLog.logError(TAG, " setDataSource cancel,playUrl is : " + playUrl);
            return;
        }
        stopPlay();
        mPlayUrl = playUrl;
        KSLivePlayerBuilder builder = new KSLivePlayerBuilder(mContext);
        builder.setDataSource(playUrl);
        initPlayer(builder);
        // mSurface may still be null here; a later setSurface attaches it to this player.
        mKsLivePlayer.setSurface(mSurface);
        mState = 1;
        mKsLivePlayer.prepareAsync();
        // Lets changeCallBack rebuild a failed player; release removes the registration.
        NetworkChangeReceiver.addConnectionListener(changeCallBack);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mKsLivePlayer != null) {
            mKsLivePlayer.setSurface(surface);
        }
        // While playing, the stored size is replayed to the listener, so the owner of the new
        // surface learns the dimensions without waiting for a player callback.
        if (mState == 3) {
            mVideoSizeChangedListener.onVideoSizeChanged(getVideoWidth(), getVideoHeight());
        }
    }

    public void startPlay() {
        if (TextUtils.isEmpty(mPlayUrl)) {
            LiveLog.logError(TAG, " startPlay cancel: playurl:" + mPlayUrl);
            return;
        } else if (isInPlaybackState()) {
            // runnableWhenPrepard ignores repeated starts, so calling this again while playing is
            // harmless.
            runnableWhenPrepard.run();
        } else if (mState == 1 && !mPrepardEventCallBackList.contains(runnableWhenPrepard)) {
            mPrepardEventCallBackList.add(runnableWhenPrepard);
        } else {
            LiveLog.logError(TAG, " startPlay cancel is not in playbackstate :" + mState);
        }
    }

    private void stopPlay() {
        if (mKsLivePlayer != null) {
            mKsLivePlayer.release();
        }
        mState = 0;
    }

    public void release() {
        // stopPlay must run while mKsLivePlayer is still set, so the player is released before its
        // reference is dropped.
        stopPlay();
        NetworkChangeReceiver.removeConnectionListener(changeCallBack);
        mSurface = null;
        mKsLivePlayer = null;
        mYUVData = null;
        mPlayUrl = null;
        mHeaders = null;
        mListener = null;
    }

    public void reload(String url) {
        if (TextUtils.isEmpty(url)) {
            LiveLog.logError(TAG, "reload cancel Url is null");
            return;
        }
        // The old player is released and mState reset to 0 before the new one is built. mPlayUrl
        // is not updated here, so it still holds the URL given to setDataSource.
        stopPlay();
        KSLivePlayerBuilder builder = new KSLivePlayerBuilder(mContext);
        builder.setDataSource(url);
        initPlayer(builder);
        mKsLivePlayer.setSurface(mSurface);
        mState = 1;
        mKsLivePlayer.prepareAsync();
        startPlay();
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public YUVData getYUVData() {
        return mYUVData;
    }

    private boolean isInPlaybackState() {
        return (mKsLivePlayer != null &&
                mState != -1 &&
                mState != 0 &&
                mState != 1);
    }

    Runnable runnableWhenPrepard = new Runnable() {
        @Override
        public void run() {
            // Guarding on state 3 means start and WHAT_ON_PLAY_START happen once per playing
            // session.
            if (mState != 3) {
                mState = 3;
                mKsLivePlayer.start();
                if (mListener != null) {
                    mListener.processMsg(IVideoProxyPlayerListener.WHAT_ON_PLAY_START, null);
                }
            }
            // The runnable removes itself whether or not it started the player, so the queue never
            // keeps a run that already happened.
            mPrepardEventCallBackList.remove(this);
        }
    };

    private void initPlayer(KSLivePlayerBuilder builder) {
        // Every build reuses the same listener objects, so callbacks from whichever player is
        // current update the one shared mState.
        mKsLivePlayer = builder.build();
        mKsLivePlayer.setOnErrorListener(mOnErrorListener);
        mKsLivePlayer.setOnEventListener(mOnInfoListener);
        mKsLivePlayer.setOnPreparedListener(mOnPreparedListener);
        mKsLivePlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
    }

    private NetworkChangeReceiver.ConnectionListener changeCallBack = new NetworkChangeReceiver.ConnectionListener() {
        @Override
        public void onConnected() {
            // 联网后reload播放失败的播放器
            if (mState == -1 && mKsLivePlayer != null && !TextUtils.isEmpty(mPlayUrl) && mSurface == null) {
                reload(mPlayUrl);
            }
        }
    };

}
