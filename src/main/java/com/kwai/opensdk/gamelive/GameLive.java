/*
 * Singleton entry point for game live streaming. init stores the context and config and forwards
 * every connectivity broadcast to ConnectionTester. setAccountInfo stores the credentials.
 * startLive picks a capture method, runs a chain of checks and two network requests, and ends by
 * handing the push config to a screen or view capture controller. Session start, stop and cleanup
 * are posted to one main-looper Handler, so they run one after another in the order they were
 * posted. The record method kept in mRecordDataInfo decides which IRecordController receives
 * pause, resume and message queries. Callers must run init first, then set account info, then call
 * startLive.
 */
package com.kwai.opensdk.gamelive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.gamelive.common.PreferenceUtil;
import com.kwai.opensdk.gamelive.data.AccountInfo;
import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.gamelive.data.RecordDataInfo;
import com.kwai.opensdk.gamelive.data.RecordMethod;
import com.kwai.opensdk.gamelive.live.ApiListener;
import com.kwai.opensdk.gamelive.live.ConnectionTester;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;
import com.kwai.opensdk.gamelive.live.PushTypeChooser;
import com.kwai.opensdk.gamelive.log.LogManager;
import com.kwai.opensdk.gamelive.network.MethodToUrl;
import com.kwai.opensdk.gamelive.recordscreen.CaptureScreenController;
import com.kwai.opensdk.gamelive.recordscreen.CaptureViewController;
import com.kwai.opensdk.gamelive.recordscreen.IRecordController;
import com.kwai.opensdk.gamelive.ui.LiveSettingView;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.util.LiveUtil;
import com.kwai.opensdk.livecommon.PermissionUtil;
import com.kwai.opensdk.livecommon.compatibility.HardwareEncodeCompatibilityTool;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GameLive {
    /**
     * Created once, when the class loads. The field is protected, so subclasses or package code
     * can assign another instance, and getInstance returns it.
     */
    protected static GameLive sInstance = new GameLive();

    private Context mContext;

    private AccountInfo mAccountInfo;

    private GameLiveConfig mGameLiveConfig;

    private RecordDataInfo mRecordDataInfo;

    private LogManager mLogManager;

    private BroadcastReceiver mNetworkReceiver;

    /**
     * Set as soon as startLive passes its checks, and set back to null only by cleanSession. While
     * it is non-null, a second startLive fails with ERROR_CODE_IS_TRYING_START_LIVE, and pauseLive
     * and resumeLive do something only while it is set.
     */
    private LivePartnerPushSession mSession;

    /**
     * Returned by getFps. setRecordFps only stores values from 10 to 30, so the value stays in
     * that range, starting at 10.
     */
    private int mFps = 10;

    /**
     * Filled by initWhenUserLogin from the game token's game id. It stays an empty string when
     * there is no token.
     */
    private String mAppUserId = "";

    private static final String TAG = "GameLive";

    private Intent mRecordIntent;

    /**
     * getLiveListener always returns this proxy, so callers never get null even when no caller
     * listener is set. startLive, resumeLive and setGameLiveListener replace the inner listener,
     * and cleanSession clears it.
     */
    private MyGameLiveListenerProxy myGameLiveListenerProxy = new MyGameLiveListenerProxy();

    /**
     * Bound to the main looper, so every runnable posted below runs on the UI thread in the order
     * it was posted. That order is what puts a stop ahead of a later cleanup.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean mNeedToast = true;

    protected GameLive() {
    }

    public Context getContext() {
        return mContext;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public static GameLive getInstance() {
        return sInstance;
    }

    /**
     * Reads from mGameLiveConfig, which stays null until init runs, so this and the next two
     * getters need init first.
     */
    public String getAppName() {
        return mGameLiveConfig.getAppName();
    }

    public String getAppVersion() {
        return mGameLiveConfig.getAppVersion();
    }

    public int getAppVersionCode() {
        return mGameLiveConfig.getAppVersionCode();
    }

    public GameLiveConfig getConfig() {
        return mGameLiveConfig;
    }

    public LogManager getLogManager() {
        return mLogManager;
    }


    /**
     * Older init. It builds an inline config from the arguments, then registers the same
     * connectivity receiver and LogManager as the other init.
     */
    @Deprecated
    public void init(Context context, final int gameId, final String appName, final String appVersion, final int versionCode) {
        this.mContext = context;
        this.mRecordDataInfo = new RecordDataInfo();
        this.mGameLiveConfig = new GameLiveConfig() {
            @Override
            public int getGameId() {
                return gameId;
            }

            @Override
            public String getAppName() {
                return appName;
            }

            @Override
            public String getAppVersion() {
                return appVersion;
            }

            @Override
            public int getAppVersionCode() {
                return versionCode;
            }

            @Override
            public String getLogDir() {
                // Appending "" turns the external storage directory File into its path string.
                return Environment.getExternalStorageDirectory() + "";
            }

            @Override
            public String getRecordType() {
                // A null record type makes startLive choose the capture method from the API level
                // and the listener's sources.
                return null;
            }
        };
        if (mNetworkReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Every connectivity broadcast calls ConnectionTester; the receiver ignores the intent's
            // contents.
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectionTester.getInstance().onNetworkTypeChange();
                }
            };
            context.getApplicationContext().registerReceiver(mNetworkReceiver, intentFilter);
        }
        // The LogManager is built only on the first init, so a later init keeps the one made from
        // the first context.
        if (mLogManager == null) {
            mLogManager = new LogManager(context);
        }
    }


    /**
     * Init with a caller-supplied config that gives the game id, app info, log dir and record
     * type. startLive fails with ERROR_CODE_NOT_INIT_SDK while mContext is still null.
     */
    public void init(Context context, GameLiveConfig statisticsConfig) {
        this.mContext = context;
        this.mRecordDataInfo = new RecordDataInfo();
        this.mGameLiveConfig = statisticsConfig;
        if (mNetworkReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectionTester.getInstance().onNetworkTypeChange();
                }
            };
            context.getApplicationContext().registerReceiver(mNetworkReceiver, intentFilter);
        }
        if (mLogManager == null) {
            mLogManager = new LogManager(context);
        }
    }

    /**
     * 启动测试逻辑
     */
    public void initWhenUserLogin() {
        // Starts the hardware encoder check with the stored context, then records the token's game
        // id, or an empty string when there is no token.
        HardwareEncodeCompatibilityTool.startCheck(GameLive.getInstance().getContext());
        mAppUserId = KwaiAPIFactory.getGameToken() != null ? KwaiAPIFactory.getGameToken().getGameId() : "";
    }


    public void setAccountInfo(String userId, String ssecurity, String serviceToken) {
        setAccountInfo(userId, ssecurity, serviceToken, "", "");
    }

    /**
     * Both ssecurity and serviceToken must be non-empty. If either is empty, the method logs and
     * returns and any earlier account info is kept. userId, icon and name are stored as given, and
     * the short overload passes empty icon and name.
     */
    public void setAccountInfo(String userId, String ssecurity, String serviceToken, String userIcon, String userName) {
        if (TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(ssecurity)) {
            Log.e(TAG, "set account info cancel , serviceToken empty:" + TextUtils.isEmpty(serviceToken)
                    + " ssecurity empty:" + TextUtils.isEmpty(ssecurity));
            return;
        }
        // The new AccountInfo replaces the old one only after the check passes, and then the
        // encoder check starts.
        AccountInfo accountInfo = new AccountInfo();

        accountInfo.setUserIcon(userIcon);
        accountInfo.setUserName(userName);
        accountInfo.setUid(userId);

        accountInfo.setSsecurity(ssecurity);
        accountInfo.setServiceToken(serviceToken);
        this.mAccountInfo = accountInfo;

        // after set account information ,start hard test
        // do not wait user to start live
        HardwareEncodeCompatibilityTool.startCheck(GameLive.getInstance().getContext());
    }


    /**
     * UI path: on the main thread it opens the live setting screen and passes the listener there.
     * The proxy is not set here.
     */
    public void startLive(final Activity context, final boolean isLandscape, final GameLiveListener gameLiveListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.showLiveSetting(context, isLandscape, gameLiveListener);

            }
        });
    }

    /**
     * Programmatic start. When a listener is given, it first picks the record method. It then
     * installs the listener in the proxy, calls onUserClickLiveStart, and saves the orientation
     * and HD preferences. Everything after that runs on the main thread.
     */
    public void startLive(final Context context, final File coverFile, final String caption, final boolean isLandscape, boolean isHD, GameLiveListener gameLiveListener) {

        // With a null listener the method choice is skipped, and mRecordDataInfo keeps whatever
        // method an earlier call set.
        if (gameLiveListener != null) {
            // Record type "0" picks screen capture, but only on API 21 or later; "1" picks surface
            // view capture. Any other value leaves the method null. For example, "0" on API 19
            // gives null, so the fallback below decides.
            RecordMethod CURRENT_LIVE_METHOD = null;
            if (mGameLiveConfig != null && mGameLiveConfig.getRecordType() != null) {
                if ("0".equals(mGameLiveConfig.getRecordType()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CURRENT_LIVE_METHOD = RecordMethod.CAPTURE_SCREEN;
                } else if ("1".equals(mGameLiveConfig.getRecordType()))
                    CURRENT_LIVE_METHOD = RecordMethod.CAPTURE_SURFACE_VIEW;
            }
            if (CURRENT_LIVE_METHOD != null) {
                mRecordDataInfo.setMethod(CURRENT_LIVE_METHOD);
            } else {
                // Fallback: on Lollipop or later it uses screen capture. Below that, the listener
                // must supply at least one of the four view or buffer sources, or the call fails
                // with code 106 and returns before the proxy is touched. That failure goes
                // straight to the listener, not through the proxy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mRecordDataInfo.setMethod(RecordMethod.CAPTURE_SCREEN);
                } else {
                    if (gameLiveListener.getFrameBufferData() == null
                            && gameLiveListener.getGLSurfaceView() == null
                            && gameLiveListener.getSurfaceViewAndRanderHandler() == null
                            && gameLiveListener.getViewRootWithoutSurfaceView() == null) {
                        gameLiveListener.onLiveStartFail(GameLiveErrorCode.ERROR_CODE_NO_SET_LIVE_VIEW_OR_ANDROID_API_NOT_SUPPORT,
                                GameLiveErrorCode.ERROR_MSG_NO_SET_LIVE_VIEW_OR_ANDROID_API_NOT_SUPPORT);
                        return;
                    }
                    mRecordDataInfo.setMethod(RecordMethod.CAPTURE_SURFACE_VIEW);
                }
            }
        }

        // The proxy is set before the posted checks so that their failures reach this listener
        // through getLiveListener.
        myGameLiveListenerProxy.setGameLiveListener(gameLiveListener);
        myGameLiveListenerProxy.onUserClickLiveStart();
        PreferenceUtil.setLivePartnerLandscape(context, isLandscape);
        PreferenceUtil.setLivePartnerHD(context, isHD);

        // Checks run in this order: a session already exists, the SDK is initialised, account info
        // is set, RECORD_AUDIO is granted, the cover file is readable. The first check that fails
        // reports its code and returns without creating a session.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    if (getLiveListener() != null)
                        getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_IS_TRYING_START_LIVE,
                                GameLiveErrorCode.ERROR_MSG_IS_TRYING_START_LIVE_PLEASE_TRY_LATER);
                    return;
                }

                if (mContext == null) {
                    if (getLiveListener() != null)
                        getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_NOT_INIT_SDK,
                                GameLiveErrorCode.ERROR_MSG_NOT_INIT_SDK);
                    return;
                }

                if (mAccountInfo == null) {
                    if (getLiveListener() != null)
                        getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_NO_ACCOUNT_INFO,
                                GameLiveErrorCode.ERROR_MSG_NO_ACCOUNT_INFO);
                    return;
                }

                if (!checkPermission()) {
                    if (getLiveListener() != null) {
                        getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_NO_RECORD_PERMISSION, GameLiveErrorCode.ERROR_MSG_NO_RECORD_PERMISSION);
                    }
                    return;
                }

                if (!checkCover(coverFile)) {
                    if (getLiveListener() != null) {
                        getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_NO_COVER_FILE, GameLiveErrorCode.ERROR_MSG_NO_COVER_FILE);
                    }
                    return;
                }

                // Assigned before any asynchronous work, so a startLive that runs while requests
                // are in flight is rejected by the first check.
                mSession = new LivePartnerPushSession(context.getApplicationContext(), false);
                // Two network stages, choosePushType and then requestStartPush. Each success is
                // posted back to the main thread before it touches the session.
                mSession.choosePushType(new PushTypeChooser.Listener() {
                    @Override
                    public void onSuccess() {

                        // callback from network, convert to main thread
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // cleanSession may have cleared the session while the request was
                                // in flight; in that case the result is dropped.
                                if (mSession == null) {
                                    return;
                                }

                                // The start request uses the caption, cover file, orientation and
                                // the game id from the config.
                                mSession.requestStartPush(caption, coverFile, isLandscape, mGameLiveConfig.getGameId(), new ApiListener<QLivePushConfig>() {
                                    @Override
                                    public void onSuccess(final QLivePushConfig data) {

                                        // callback from network, convert to main thread
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mSession == null) {
                                                    return;
                                                }

                                                // The push config goes to the controller that
                                                // matches the record method. For screen capture,
                                                // recording itself starts in onActivityResult once
                                                // the user grants capture.
                                                if (mRecordDataInfo.getMethod().equals(RecordMethod.CAPTURE_SCREEN)) {
                                                    CaptureScreenController.getInstance().init(context, data);
                                                } else if (mRecordDataInfo.getMethod().equals(RecordMethod.CAPTURE_SURFACE_VIEW)) {
                                                    CaptureViewController.getInstance().init(data, mSession);
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage) {
                                        if (getLiveListener() != null) {
                                            // Known HTTP error codes are mapped to an SDK code and
                                            // message pair; unknown codes are passed on as
                                            // received. stopLive then tears the session down.
                                            Pair<String, String> pair = LiveUtil.httpErrorCodeToLiveErrorCode(errorCode);
                                            if (pair != null) {
                                                getLiveListener().onLiveStartFail(pair.first, pair.second);
                                            } else {
                                                getLiveListener().onLiveStartFail(errorCode, errorMessage);
                                            }
                                        }
                                        stopLive();
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (getLiveListener() != null) {
                            // Same error mapping and teardown as for the start request, here for a
                            // failed push-type choice.
                            Pair<String, String> pair = LiveUtil.httpErrorCodeToLiveErrorCode(errorCode);
                            if (pair != null) {
                                getLiveListener().onLiveStartFail(pair.first, pair.second);
                            } else {
                                getLiveListener().onLiveStartFail(errorCode, errorMessage);
                            }
                        }
                        stopLive();
                    }
                });
            }
        });
    }


    /**
     * Returns true only for a non-null, existing, readable regular file. A directory or a missing
     * file gives false, which startLive reports as code 109.
     */
    private boolean checkCover(File cover) {
        if (cover != null && cover.exists() && cover.isFile() && cover.canRead()) {
            return true;
        }
        return false;
    }

    /**
     * Only the RECORD_AUDIO permission is checked, using the context stored by init.
     */
    private boolean checkPermission() {
        return PermissionUtil.checkPermission(GameLive.getInstance().getContext(), android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * closeBarrage posts its own runnable, so the barrage closes after this one finishes. The
     * session is stopped but not set to null; cleanSession does that. Without a session, only the
     * barrage is closed.
     */
    public void stopLive() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeBarrage();
                if (mSession == null) {
                    return;
                }
                if (mSession != null)
                    mSession.stop();
                mSession.checkNeedDestoryManual();
            }
        });
    }

    /**
     * Clears the session and detaches the caller's listener, so the next startLive can pass its
     * first check.
     */
    public void cleanSession() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSession = null;
                myGameLiveListenerProxy.setGameLiveListener(null);
            }
        });
    }

    /**
     * Acts only while a session exists. It reattaches the listener, resumes the UI, and resumes
     * the recorder chosen by the record method.
     */
    public void resumeLive(final GameLiveListener gameLiveListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    myGameLiveListenerProxy.setGameLiveListener(gameLiveListener);
                    LiveUIController.onResume();
                    getRecordController().resume();
                }
            }
        });
    }

    public void pauseLive() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    getRecordController().pause();
                }
            }
        });
    }

    /**
     * Forwards the result only while the live setting view is shown.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        LiveSettingView settingView = LiveUIController.getController().getSettingView();
        if (settingView != null) {
            settingView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Forwards the result to the setting view if it is shown, and always to
     * CaptureScreenController. On cancel it reports code 104 and stops the live. On grant it
     * records with the returned intent and the current session.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        LiveSettingView settingView = LiveUIController.getController().getSettingView();
        if (settingView != null) {
            settingView.onActivityResult(requestCode, resultCode, data);
        }

        CaptureScreenController.getInstance().onActivityResult(requestCode, resultCode, data, new CaptureScreenController.CaptureScreenListener() {

            @Override
            public void onUserCancel() {
                if (getLiveListener() != null)
                    getLiveListener().onLiveStartFail(GameLiveErrorCode.ERROR_CODE_USER_NOT_GRANT_RECORD_PERMISSION,
                            GameLiveErrorCode.ERROR_MSG_USER_NOT_GRANT_RECORD_PERMISSION);
                stopLive();
            }

            @Override
            public void onGrantPermission() {
                CaptureScreenController.getInstance().record(data, mSession);
            }
        });
    }

    /**
     * Chooses the controller by the stored record method and returns null for any other method.
     */
    public IRecordController getRecordController() {
        if (mRecordDataInfo.getMethod().equals(RecordMethod.CAPTURE_SCREEN)) {
            return CaptureScreenController.getInstance();
        } else if (mRecordDataInfo.getMethod().equals(RecordMethod.CAPTURE_SURFACE_VIEW)) {
            return CaptureViewController.getInstance();
        } else {
            return null;
        }
    }

    /**
     * Returns null when no live session exists.
     */
    public Gift getGiftByGiftId(Integer giftId) {
        if (mSession == null) {
            return null;
        } else {
            return mSession.getGift(giftId);
        }
    }

    public LinkedBlockingQueue<QLiveMessageWrapper> getAllFeedMessages() {
        return getRecordController().getAllFeedMessages();
    }

    public List<GiftMessage> getAllGiftMessages() {
        return getRecordController().getAllGiftMessages();
    }

    public GameLiveListener getLiveListener() {
        return myGameLiveListenerProxy;
    }


    /**
     * Passes 0 to setMuteMicrophone, while closeMicrophone passes 1. Both return false when there
     * is no session or no audio adapter.
     */
    public boolean openMicrophone() {
        if (mSession != null && mSession.getAryaAdapter() != null) {
            mSession.getAryaAdapter().getArya().setMuteMicrophone(0);
            return true;
        } else {
            return false;
        }
    }

    public boolean closeMicrophone() {
        if (mSession != null && mSession.getAryaAdapter() != null) {
            mSession.getAryaAdapter().getArya().setMuteMicrophone(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * support 10~30
     */
    public boolean setRecordFps(int fps) {
        // Values outside 10 to 30 are rejected and the old value kept: 60 returns false, while 24
        // is stored and returns true.
        if (fps < 10 || fps > 30) {
            return false;
        } else {
            this.mFps = fps;
            return true;
        }
    }


    /**
     * The barrage methods post to the main thread, so they can be called from any thread and run
     * after work already posted.
     */
    public void showBarrage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.showBarrage();
            }
        });
    }


    public void showBarrageSmall() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.getController().showSmall();
            }
        });
    }

    public void showBarrageNormal() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.getController().showNormal();
            }
        });

    }

    public void closeBarrage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.closeBarrage();
            }
        });
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveUIController.onConfigurationChanged(newConfig);
            }
        });
    }


    public void setGameLiveListener(GameLiveListener gameLiveListener) {
        myGameLiveListenerProxy.setGameLiveListener(gameLiveListener);
    }

    public int getFps() {
        return mFps;
    }

    /**
     * Sets a static flag in MethodToUrl that is shared by every caller and read by later requests.
     */
    public void setStagingEnv(boolean stagingEnv) {
        com.kwai.opensdk.gamelive.network.MethodToUrl.stagingEnv = stagingEnv;
    }

    public void setNeedToast(boolean needToast) {
        this.mNeedToast = needToast;
    }

    public boolean stagingEnv() {
        return MethodToUrl.stagingEnv;

    }

    public String getAppUserId() {
        return mAppUserId;
    }


    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Stores the intent for getRecordIntent; nothing else in this class reads it.
     */
    public void saveRecordIntent(Intent recordIntent) {
        this.mRecordIntent = recordIntent;
    }

    public Intent getRecordIntent() {
        return this.mRecordIntent;
    }

    /**
     * Null before startLive passes its checks and again after cleanSession.
     */
    public LivePartnerPushSession getSession() {
        return mSession;
    }
}
