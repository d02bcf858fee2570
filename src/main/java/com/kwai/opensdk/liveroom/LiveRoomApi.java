/*
 * Holds one shared instance that keeps the SDK's state and routes live-room calls. `init` stores
 * the application context and environment listener, starts the player adapters and registers a
 * connectivity receiver. `enter` checks its inputs in a fixed order, reports the first failure to
 * the listener, and otherwise hands the room to `LivePlayAdapter`. The overload that takes a
 * simple listener wraps it in a `LiveRoomController`. Later calls such as `updateUserInfo`,
 * `showGift`, `switchModel` and `stop` act on that controller and do nothing until one exists.
 */
package com.kwai.opensdk.liveroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.livecommon.Logger;
import com.kwai.opensdk.liveroom.adapter.LivePlayAdapter;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveConfig;
import com.kwai.opensdk.liveroom.model.LiveRoomInfo;
import com.kwai.opensdk.liveroom.model.LoginInfo;
import com.kwai.opensdk.liveroom.network.NetworkChangeReceiver;
import com.kwai.opensdk.liveroom.player.KsLivePlayerAdapter;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.support.ServerUrls;
import com.kwai.opensdk.liveroom.ui.LiveListView;
import com.kwai.opensdk.liveroom.ui.LiveRoomController;
import com.kwai.opensdk.liveroom.ui.LiveRoomView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveRoomApi {

    private static final String TAG = "LiveRoomApi";
    /**
     * Created when the class loads and returned by `getInstance`. It is protected and not final,
     * so a subclass or same-package code can reassign it.
     */
    protected static LiveRoomApi sInstance = new LiveRoomApi();
    private String mCurrencyName = "";
    /**
     * Stays null until `init`; `enter` treats null as an SDK that was never initialised.
     */
    private Context mContext;
    /**
     * Stays null until `setAccountInfo`; `enter` then rejects the room with code 101.
     */
    private LoginInfo mLoginInfo;
    /**
     * Holds only the most recent listener set up, and `showAggregationList` passes it on.
     */
    private LiveRoomListener mTempLiveRoomListener;
    private LiveRoomStartLiveListener mTempLiveStartListener;
    private SDKEnvListener mSDKEnvListener;
    /**
     * Set by the simple-listener `enter`; `stop` ends the live through it but does not clear the
     * field.
     */
    private LiveRoomController mDefaultLiveRoomListener;
    private boolean mDebug = false;
    /**
     * `setLiveConfig` merges into this object and `getLiveConfig` returns this same object.
     */
    private LiveConfig mLiveConfig = new LiveConfig();
    private LiveRoomInfo mRoomInfo = new LiveRoomInfo();

    protected LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return sInstance;
    }

    /**
     * Each call registers another `NetworkChangeReceiver`; nothing in this class unregisters it.
     */
    public void init(Application application, SDKEnvListener listener) {
        mContext = application;
        mSDKEnvListener = listener;
        KsLivePlayerAdapter.init(application);
        LivePlayAdapter.start(application);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // This is the same action string as `ConnectivityManager.CONNECTIVITY_ACTION`.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        application.registerReceiver(receiver, filter);
    }

    public void setAccountInfo(LoginInfo login) {
        mLoginInfo = login;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The player is built on `mContext`, so `init` must run first or it gets a null context.
     */
    public KsLivePlayerAdapter createIJKPlayer(String url) {
        KsLivePlayerAdapter ksLivePlayerAdapter = new KsLivePlayerAdapter(mContext);
        ksLivePlayerAdapter.setDataSource(url);
        return ksLivePlayerAdapter;
    }

    public void setupWatchLiveListener(LiveRoomListener watchLiveListener) {
        mTempLiveRoomListener = watchLiveListener;
    }

    /**
     * `LiveRoomSimpleListener` implements `LiveRoomListener`, so both overloads fill the same
     * field.
     */
    public void setupWatchLiveListener(LiveRoomSimpleListener watchLiveListener) {
        mTempLiveRoomListener = watchLiveListener;
    }

    public void setupStartLiveListener(LiveRoomStartLiveListener liveListener) {
        mTempLiveStartListener = liveListener;
    }

    public void showAggregationList(Activity activity, LiveRoomType[] type) {
        LiveListView.show(activity, ServerUrls.getGameCenterLiveUrl() + "?app_id=" + DataUtil.getAppId(), type, mTempLiveRoomListener, mTempLiveStartListener);
    }

    public void enter(Activity activity, String liveStreamId, String liverUserId, LiveRoomSimpleListener simpleListener) {

        // Leaves the previous controller's room before replacing it, so only one controller is
        // held. This happens before any check, even if entering then fails.
        if (mDefaultLiveRoomListener != null) {
            mDefaultLiveRoomListener.leaveRoom();
        }
        mDefaultLiveRoomListener = new LiveRoomController(activity, simpleListener);
        // The controller is passed as the `LiveRoomListener`, so the errors and callbacks below
        // reach it, not `simpleListener` directly.
        this.enter(activity, liveStreamId, liverUserId, mDefaultLiveRoomListener);
    }

    public void enter(Activity activity, String liveStreamId, String liverUserId, LiveRoomListener liveRoomListener) {

        //参数检查
        if (TextUtils.isEmpty(liveStreamId) || liveRoomListener == null) {
            if (liveRoomListener != null) {
                liveRoomListener.onEnterRoomError(liveStreamId, LiveRoomErrorCode.ERROR_CODE_ENTER_ROOM_CANCEL_PARAM_INVALID, LiveRoomErrorCode.ERROR_MSG_ENTER_ROOM_CANCEL_PARAM_INVALID);
            } else {
                // With no listener there is nowhere to report the error, so it is only logged.
                LiveLog.logError("liveroom", "liveRoomListener is null");
            }
            return;
        }
        //sdk未初始化
        if (mContext == null) {
            liveRoomListener.onEnterRoomError(liveStreamId, LiveRoomErrorCode.ERROR_CODE_NOT_INIT_SDK, LiveRoomErrorCode.ERROR_MSG_NOT_INIT_SDK);
            return;
        }
        // 账号信息未设置
        if (mLoginInfo == null) {
            liveRoomListener.onEnterRoomError(liveStreamId, LiveRoomErrorCode.ERROR_CODE_NO_ACCOUNT_INFO,
                    LiveRoomErrorCode.ERROR_MSG_NO_ACCOUNT_INFO);
            return;
        }

        // Acitivity is finishing
        if (activity == null || activity.isFinishing()) {
            liveRoomListener.onEnterRoomError(liveStreamId, LiveRoomErrorCode.ERROR_CODE_ACTIVITY_IS_FINISHING, LiveRoomErrorCode.ERROR_MSG_ACTIVITY_IS_FINISHING);
            return;
        }

        // Fires only after every check passes; the rest of entering is left to
        // `LivePlayAdapter.enterRoom`.
        liveRoomListener.onEnterRoomStart(liveStreamId);
        LivePlayAdapter.enterRoom(liveStreamId, liverUserId, liveRoomListener);
    }

    public void updateUserInfo(String associateId) {
        if (mDefaultLiveRoomListener != null) {
            // The first run of digits becomes the live type, and the text after that run of
            // digits becomes the currency name. With "12Coins" the type is "12" and the
            // currency is "Coins". With "12" the currency is empty, so the old name is kept.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher match = pattern.matcher(associateId);
            if (match.find()) {
                String type = match.group();
                mDefaultLiveRoomListener.setLiveType(type);
                String currencyName = associateId.substring(match.end());
                if (!TextUtils.isEmpty(currencyName)) {
                    setCurrencyName(currencyName);
                }
            }
            // The title is set to the whole `associateId`, whether or not digits were found.
            LiveRoomView liveRoomView = mDefaultLiveRoomListener.getModeView();
            if (liveRoomView != null) {
                liveRoomView.setTitle(associateId);
            }
        }
    }

    public void showGift(Gift gift, int giftCount) {
        // Without a controller or its view, the gift is dropped with no error.
        if (mDefaultLiveRoomListener != null && mDefaultLiveRoomListener.getModeView() != null) {
            mDefaultLiveRoomListener.getModeView().sendGift(gift, giftCount);
        }
    }

    public LiveRoomView getLiveRoomView() {
        if (mDefaultLiveRoomListener != null && mDefaultLiveRoomListener.getModeView() != null) {
            return mDefaultLiveRoomListener.getModeView();
        }
        return null;
    }

    public boolean isTestDev() {
        // Returns false until `init` has been given a non-null listener.
        return mSDKEnvListener != null && mSDKEnvListener.isTestEnv();
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public SDKEnvListener getSDKEnvListener() {
        return mSDKEnvListener;
    }

    public void setLiveConfig(LiveConfig config) {
        mLiveConfig.update(config);
    }

    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public LiveRoomInfo getCurrentRoomInfo() {
        return mRoomInfo;
    }

    public void switchModel(int newModel) {
        if (mDefaultLiveRoomListener != null) {
            mDefaultLiveRoomListener.switchMode(newModel);
        }
    }

    public void setLogger(Logger logger) {
        // A null logger is ignored, so the current logger stays in place.
        if (logger != null) {
            LiveLog.logger = logger;
        }
    }

    /**
     * The return value tells whether there was a controller to end the live on.
     */
    public boolean stop() {
        if (mDefaultLiveRoomListener != null) {
            mDefaultLiveRoomListener.endLive();
            return true;
        }
       return false;
    }

    public void setCurrencyName(String name) {
        mCurrencyName = name;
    }

    public String getCurrencyName() {
        return mCurrencyName;
    }
    public boolean isDebug() {
        // Debug is on when it was set explicitly or when the environment listener reports a test
        // environment.
        return mDebug || isTestDev();
    }

    public void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }
}
