/*
 * Connects the live-streaming engine to the host SDK as a plugin. The constructor makes each new
 * object the static instance and hooks host activity callbacks into it. onAppCreate initialises
 * the Kwai API (except on the "ks" channel), creates sApi and passes in lazily loaded app
 * settings. startLive refuses to start while plugin 5, 12 or 13 is running, then saves its
 * arguments and starts streaming through localListener, a wrapper that forwards to the caller's
 * listener and tracks isRuning. When a start fails with "101" and a game id and token exist, the
 * wrapper asks sApi for live permission and, on success, replays the saved call.
 */
package com.kwai.opensdk.live;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.manager.WebViewJsBridgeProxyManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.allin.internal.utils.ResUtil;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveConfig;
import com.kwai.opensdk.gamelive.GameLiveListener;
import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class GameLiveApi extends GameLive implements IPlugin {

    private static final String TAG = "Live";

    /**
     * Keys read through DataUtil.getSDKConfig; the "live_" pair feeds the GameLiveConfig built in
     * onAppCreate and init.
     */
    private static final String KEY_APP_ID = "live_id";

    private static final String KEY_APP_NAME = "live_app_name";

    /**
     * The "kwai_" keys are read only when KwaiAPIFactory.init runs in onAppCreate. The three flags
     * go through Boolean.valueOf, so only the text "true" in any letter case turns one on; a
     * missing key falls back to "false".
     */
    private static final String PARAM_NAME_DEBUG = "kwai_debug";

    private static final String PARAM_NAME_APP_ID = "kwai_app_id";

    private static final String PARAM_NAME_SWITCH = "kwai_account_switch";

    private static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";

    /**
     * Single bridge manager used by every JSBridgeProxy call below, so all web pages share its
     * state.
     */
    private WebViewJsBridgeProxyManager manager = new WebViewJsBridgeProxyManager();

    /**
     * Adapts the open SDK's web view callbacks to the manager. The manager is handed
     * mTitleBarListener rather than the caller's listener, so the listener can be swapped on every
     * page without touching the manager.
     */
    private JSBridgeProxy mJSBridgeProxy = new JSBridgeProxy() {

        // Last listener passed to jsParser or onPageLoaded. It stays null until one of them runs,
        // and title bar calls made before then are dropped.
        private WebViewTitleBarListener mOpensdkListener;

        private WebViewJsBridgeProxyManager.TitleBarListener mTitleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
            @Override
            public void setRightBtnText(String text, View.OnClickListener onClickListener) {
                if (mOpensdkListener != null) {
                    mOpensdkListener.setRightBtnText(text, onClickListener);
                }
            }

            @Override
            public void setRightRedDotVisible(boolean visible) {
                if (mOpensdkListener != null) {
                    mOpensdkListener.setRightRedDotVisible(visible);
                }
            }
        };

        // The listener is stored before parsing so that title bar updates fired during the parse
        // reach the page's current listener.
        @Override
        public boolean jsParser(WebView webView, WebViewTitleBarListener listener, Activity activity, String method, String url) {
            mOpensdkListener = listener;
            return manager.iFrameJSParser(webView, mTitleBarListener, activity, method, url);
        }

        @Override
        public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data) {
            manager.onActivityResult(webView, activity, requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String permissions[], int[] grantResults) {
            manager.onRequestPermissionsResult(webView, activity, requestCode, permissions, grantResults);
        }

        @Override
        public void onDestory(String url) {
            manager.onDestory(url);
        }

        // Always asks the manager to sync with its boolean flag set to true.
        @Override
        public void syncCookie(String url) {
            manager.syncCookie(url, true);
        }

        @Override
        public void onBackPressed(WebView webView, Activity activity) {
            manager.onBackPress(webView, activity);
        }

        @Override
        public void onPageLoaded(WebView webView, WebViewTitleBarListener listener) {
            mOpensdkListener = listener;
            manager.onPageLoaded(webView, mTitleBarListener);
        }
    };

    /**
     * Passes every HTTP request from the open SDK to OkHttpManager.HttpProxyImpl, so both SDKs go
     * through one HTTP stack.
     */
    private HttpProxy mHttpProxy = new HttpProxy() {
        @Override
        public String get(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            return OkHttpManager.HttpProxyImpl.get(url, headers, paramsMap);
        }

        @Override
        public String postData(String url, Map<String, String> headers, String data, Map<String, String> paramsMap) {
            return OkHttpManager.HttpProxyImpl.postData(url, headers, data, paramsMap);
        }

        @Override
        public String postFrom(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            return OkHttpManager.HttpProxyImpl.postFrom(url, headers, paramsMap);
        }

        @Override
        public String postFormJSON(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            return OkHttpManager.HttpProxyImpl.postFormJSON(url, headers, paramsMap);
        }
    };

    /**
     * Each construction overwrites sInstance, so getInstance returns the object built last. The
     * lifecycle hooks call GameLive.getInstance() rather than this, so they act on that latest
     * object even when registered by an earlier one.
     */
    public GameLiveApi() {
        sInstance = this;

        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                Flog.d("Face", "onResume");
                // Passes this object's localListener. resumeLive then keeps an already stored app
                // listener and resumes through localListener, which forwards to it.
                GameLive.getInstance().resumeLive(localListener);
            }

            @Override
            public void onPause(Activity activity) {
                super.onPause(activity);
                GameLive.getInstance().pauseLive();
            }

            @Override
            public void onDestroy(Activity activity) {
                super.onDestroy(activity);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                GameLive.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                GameLive.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Every call is sent to the current singleton. The cast assumes that singleton is a
     * GameLiveApi.
     */
    @Override
    public void onAppCreate(Application application) {
        if (getInstance() != this) {
            ((GameLiveApi) getInstance()).onAppCreate(application);
        } else {
            Flog.d("GameLiveApi", "onAppCreate:" + AllInSDKClient.getChannel());
            // On the "ks" channel the factory is not initialised here, but sApi is still created
            // and the engine still initialised below.
            if (!TextUtils.isEmpty(AllInSDKClient.getChannel()) && "ks".equals(AllInSDKClient.getChannel())) {
                Flog.d("GameLiveApi", "channel ks sdk do not need init");
            } else {
                // The app id falls back to an empty string. The listener passed here lets the open
                // SDK read host settings, report statistics and use this plugin's JS bridge and
                // HTTP proxy.
                KwaiAPIFactory.init(GlobalData.getContext(),
                        DataUtil.getSDKConfig(PARAM_NAME_APP_ID, ""),
                        Boolean.valueOf(DataUtil.getSDKConfig(PARAM_NAME_TOURIST_ALLOW, "false")).booleanValue(),
                        Boolean.valueOf(DataUtil.getSDKConfig(PARAM_NAME_DEBUG, "false")).booleanValue(),
                        Boolean.valueOf(DataUtil.getSDKConfig(PARAM_NAME_SWITCH, "false")).booleanValue(),
                        new GlobalConfigListener() {
                            @Override
                            public boolean needFollowing() {
                                return ConfigManager.needFollowing();
                            }

                            @Override
                            public Collection<String> getTempScope() {
                                return ConfigManager.getTempScope();
                            }

                            @Override
                            public String getGlobalId() {
                                return DataUtil.getGlobalId();
                            }

                            @Override
                            public String getAllInSDKVersion() {
                                return DataUtil.getSDKVersion();
                            }

                            @Override
                            public boolean isTestEnv() {
                                return Constant.isUserTest;
                            }

                            @Override
                            public String getDeviceId() {
                                return DataUtil.getDeviceId();
                            }

                            @Override
                            public void onStatistics(String action, Map<String, String> params) {
                                SDKReport.report(action, params);
                            }

                            // Turns the open SDK's adult check into a host query result. A status
                            // of 0 becomes code 5001 with status "0", 1 becomes code 0 with status
                            // "2", and 2 becomes code 0 with status "1". Any other value sends no
                            // result.
                            @Override
                            public void onGetAdultResult(int status) {
                                switch (status) {
                                    case 0:
                                        AllInServer.getInstance().onQueryResult(5001, "{\"status\":\"0\"}");
                                        break;
                                    case 1:
                                        AllInServer.getInstance().onQueryResult(0, "{\"status\":\"2\"}");
                                        break;
                                    case 2:
                                        AllInServer.getInstance().onQueryResult(0, "{\"status\":\"1\"}");
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public JSBridgeProxy getJsBridgeProxy() {
                                return mJSBridgeProxy;
                            }

                            @Override
                            public Collection<String> getWechatPayBugOsVersion() {
                                return ConfigManager.getWechatPayBugOsVersion();
                            }

                            @Override
                            public HttpProxy getHttpProxy() {
                                return mHttpProxy;
                            }

                        });
            }

            // Runs on both channel branches. startLive throws while sApi is still null, so
            // onAppCreate must run first.
            sApi = KwaiAPIFactory.createKwaiAPI();
            // Values are loaded on first use and cached. A 0 or an invalid string counts as not
            // loaded yet, so a real 0 is read again on every call.
            getInstance().init(application, new GameLiveConfig() {
                private int appId;
                private String appName;
                private int appVersionCode;
                private String appVersion;

                @Override
                public int getGameId() {
                    if (appId == 0) {
                        // The live_id text goes through Integer.valueOf. Text that is not a number
                        // throws NumberFormatException, and a missing key gives 0.
                        appId = Integer.valueOf(DataUtil.getSDKConfig(KEY_APP_ID, "0"));
                    }
                    return appId;
                }

                @Override
                public String getAppName() {
                    if (NoneUtil.isValidString(appName)) {
                        return appName;
                    }
                    // A missing live_app_name falls back to the host app name.
                    appName = DataUtil.getSDKConfig(KEY_APP_NAME, GlobalData.getAppName());
                    return appName;
                }

                @Override
                public String getAppVersion() {
                    if (NoneUtil.isValidString(appVersion)) {
                        return appVersion;
                    }
                    appVersion = DataUtil.getAppVersionName();
                    return appVersion;
                }

                @Override
                public int getAppVersionCode() {
                    if (appVersionCode == 0) {
                        appVersionCode = DataUtil.getAppVersionCode();
                    }
                    return appVersionCode;
                }

                @Override
                public String getRecordType() {
                    // Concatenation turns the live mode into text. For example, a mode of 2
                    // becomes "2".
                    return ConfigManager.getLiveMode() + "";
                }

                @Override
                public String getLogDir() {
                    // Concatenation with "" turns a null directory into the text "null" rather
                    // than a null reference.
                    return DataUtil.getSDKLogDir(GlobalData.getContext()) + "";
                }
            });
        }
    }

    /**
     * Ignores gameId, clientKey, secretKey and orientation. The engine gets the same lazily loaded
     * SDK config that onAppCreate builds.
     */
    @Override
    public void init(Context context, int gameId, String clientKey, String secretKey, int orientation) {
        super.init(context, new GameLiveConfig() {
            private int appId;
            private String appName;
            private int appVersionCode;
            private String appVersion;

            @Override
            public int getGameId() {
                if (appId == 0) {
                    appId = Integer.valueOf(DataUtil.getSDKConfig(KEY_APP_ID, "0"));
                }
                return appId;
            }

            @Override
            public String getAppName() {
                if (NoneUtil.isValidString(appName)) {
                    return appName;
                }
                appName = DataUtil.getSDKConfig(KEY_APP_NAME, GlobalData.getAppName());
                return appName;
            }

            @Override
            public String getAppVersion() {
                if (NoneUtil.isValidString(appVersion)) {
                    return appVersion;
                }
                appVersion = DataUtil.getAppVersionName();
                return appVersion;
            }

            @Override
            public int getAppVersionCode() {
                if (appVersionCode == 0) {
                    appVersionCode = DataUtil.getAppVersionCode();
                }
                return appVersionCode;
            }

            @Override
            public String getRecordType() {
                return ConfigManager.getLiveMode() + "";
            }

            @Override
            public String getLogDir() {
                return DataUtil.getSDKLogDir(GlobalData.getContext()) + "";
            }
        });
    }

    @Override
    public void initWhenUserLogin() {
        super.initWhenUserLogin();
    }

    /**
     * Returns null until a GameLiveApi has been constructed.
     */
    public static GameLive getInstance() {
        return sInstance;
    }

    @Override
    public void startLive(Context context, File coverFile, String title, boolean landToward, boolean hdTrun, GameLiveListener listener) {
        // sApi is set only by onAppCreate, so starting a live before it has run fails at once with
        // setup instructions.
        if (sApi == null) {
            throw new IllegalArgumentException("GameLivePlug is not init.Do you configure the following configuration in the assets file\n <plugin name=\"com.kwai.opensdk.live.GameLiveApi\" type=\"4\" />");
        }

        // Each of the three plugin checks shows a toast and reports code "8003". The failure goes
        // to the listener stored by an earlier call, because the new listener is stored only after
        // these checks. If none was stored, only the toast appears. The first check uses the
        // caller's context; the other two use the global context.
        if (null != PluginsManager.getInstance().getPlugin(5) && PluginsManager.getInstance().getPlugin(5).isRuning()) {
            Toast.makeText(context, ResUtil.getString(context, "user_voip_running"), Toast.LENGTH_SHORT).show();
            if (null != gameLiveListener) {
                gameLiveListener.onLiveStartFail("8003", context.getResources().getString(ResUtil.getString(context, "user_voip_running")));
            }
            return;
        } else if (null != PluginsManager.getInstance().getPlugin(12) && PluginsManager.getInstance().getPlugin(12).isRuning()) {
            Toast.makeText(GlobalData.getContext(), ResUtil.getString(GlobalData.getContext(), "user_videorecord_running"), Toast.LENGTH_SHORT).show();
            if (null != gameLiveListener) {
                gameLiveListener.onLiveStartFail("8003", GlobalData.getContext().getResources().getString(ResUtil.getString(GlobalData.getContext(), "user_videorecord_running")));
            }
            return;
        }else if (null != PluginsManager.getInstance().getPlugin(13) && PluginsManager.getInstance().getPlugin(13).isRuning()) {
            Toast.makeText(GlobalData.getContext(), ResUtil.getString(GlobalData.getContext(), "user_videorecord_running"), Toast.LENGTH_SHORT).show();
            if (null != gameLiveListener) {
                gameLiveListener.onLiveStartFail("8003", GlobalData.getContext().getResources().getString(ResUtil.getString(GlobalData.getContext(), "user_videorecord_running")));
            }
            return;
        }

        // Keeps gameLiveListener from ever pointing at localListener. localListener forwards every
        // callback to gameLiveListener, so it would otherwise call itself.
        if (localListener != listener) {
            this.gameLiveListener = listener;
        }

        // The call's arguments are kept so that a "101" failure can replay it after live
        // permission is granted.
        tempLiveParams = new LiveParams();
        tempLiveParams.activity = context;
        tempLiveParams.caption = title;
        tempLiveParams.coverFile = coverFile;
        tempLiveParams.isLandscape = landToward;
        tempLiveParams.isHD = hdTrun;
        tempLiveParams.listener = listener;

        GameLive.getInstance().setStagingEnv(Constant.isLiveTest);
        // The engine always gets localListener, so every callback passes through the wrapper that
        // sets isRuning and handles the "101" retry.
        super.startLive(context, coverFile, title, landToward, hdTrun, localListener);
    }

    /**
     * This overload gives the caller's listener straight to the engine. localListener is skipped,
     * so neither isRuning nor the permission retry applies to lives started this way.
     */
    @Override
    public void startLive(Activity context, boolean landToward, GameLiveListener listener) {
        GameLive.getInstance().setStagingEnv(Constant.isLiveTest);
        super.startLive(context, landToward, listener);
    }

    @Override
    public void onInitWithActivity() {
        // Sends the call to the singleton, like onAppCreate; only the singleton runs the
        // login-time setup.
        if (getInstance() != this) {
            ((GameLiveApi) getInstance()).onInitWithActivity();
        } else {
            initWhenUserLogin();
        }
    }

    @Override
    public void stopLive() {
        super.stopLive();
    }

    @Override
    public Gift getGiftByGiftId(Integer giftId) {
        return super.getGiftByGiftId(giftId);
    }

    @Override
    public List<GiftMessage> getAllGiftMessages() {
        return super.getAllGiftMessages();
    }

    @Override
    public boolean openMicrophone() {
        return super.openMicrophone();
    }

    @Override
    public boolean closeMicrophone() {
        return super.closeMicrophone();
    }

    @Override
    public LinkedBlockingQueue<QLiveMessageWrapper> getAllFeedMessages() {
        return super.getAllFeedMessages();
    }

    @Override
    public void pauseLive() {
        super.pauseLive();
    }

    /**
     * Example: with app listener A stored, resumeLive(localListener) keeps A and resumes through
     * localListener, which forwards to A; resumeLive(B) stores B and resumes through localListener.
     * With nothing stored, whatever is passed is used and not stored.
     */
    @Override
    public void resumeLive(GameLiveListener listener) {
        if (this.gameLiveListener != null && localListener != listener) {
            this.gameLiveListener = listener;
        }
        super.resumeLive(this.gameLiveListener != null ? localListener : listener);
    }

    @Override
    public void showBarrage() {
        super.showBarrage();
    }

    /**
     * Needs the context saved by startLive to be an Activity, or the cast throws
     * ClassCastException. The listener is registered before the request so the reply cannot be
     * missed.
     */
    private void requestLivePermission(LiveParams liveParams) {
        sApi.registerLiveListener(liveListener);
        sApi.requestLive((Activity) liveParams.activity, AllInSDKClient.getGameId(), AllInSDKClient.getGameToken());
    }

    /**
     * Answers one permission request. On success the account details come first, so the replayed
     * startLive runs with the new account. Both outcomes clear the saved arguments and unregister,
     * so a later request needs a fresh registration.
     */
    private ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onSuccess(LiveInfo liveInfo) {
            LiveParams params = tempLiveParams;
            tempLiveParams = null;
            sApi.unRegisterLiveListener(this);
            if (params != null) {
                setAccountInfo(liveInfo.getUserId(), liveInfo.getSsecurity(), liveInfo.getServiceToken(), liveInfo.getUserIcon(), liveInfo.getUserName());
                GameLiveApi.this.startLive(params.activity, params.coverFile, params.caption, params.isLandscape, params.isHD, params.listener);
            }
        }

        @Override
        public void onFail(int error, String errorMessage) {
            if (tempLiveParams != null) {
                // Reports the permission failure to the caller's listener with code "101" and the
                // message sent back by the request.
                tempLiveParams.listener.onLiveStartFail("101", errorMessage);
            }
            tempLiveParams = null;
            sApi.unRegisterLiveListener(this);
        }

    };

    /**
     * Wraps the app's listener. It calls gameLiveListener without a null check, so startLive must
     * have stored one before the engine calls back.
     */
    private GameLiveListener localListener = new GameLiveListener() {
        @Override
        public void onLiveStartSuccess() {
            Flog.d(TAG, "onLiveStartSuccess");
            gameLiveListener.onLiveStartSuccess();
            isRuning = true;
        }

        @Override
        public void onLiveStartFail(String errCode, String errMsg) {
            // A "101" failure with both game id and token present starts a permission request
            // instead of reaching the app. The run state is left alone until that request replies.
            // Any other failure, or a missing id or token, is passed on and clears isRuning.
            if ("101".equals(errCode) && AllInSDKClient.getGameId() != null && AllInSDKClient.getGameToken() != null) {
                requestLivePermission(tempLiveParams);
            } else {
                gameLiveListener.onLiveStartFail(errCode, errMsg);
                isRuning = false;
            }
        }

        @Override
        public boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle) {
            return gameLiveListener.onReciveLiveMsg(qLiveDataBundle);
        }

        @Override
        public void onLiveEnd(String code) {
            gameLiveListener.onLiveEnd(code);
            isRuning = false;
        }

        @Override
        public BufferData getFrameBufferData() {
            return gameLiveListener.getFrameBufferData();
        }

        @Override
        public SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler() {
            return gameLiveListener.getSurfaceViewAndRanderHandler();
        }

        @Override
        public GLSurfaceView getGLSurfaceView() {
            return gameLiveListener.getGLSurfaceView();
        }

        @Override
        public View getViewRootWithoutSurfaceView() {
            return gameLiveListener.getViewRootWithoutSurfaceView();
        }

        @Override
        public Location getLocation() {
            return gameLiveListener.getLocation();
        }

        @Override
        public void showTipDialog(String title, String desc) {
            gameLiveListener.showTipDialog(title, desc);
        }

        @Override
        public void onStatisticsEvent(String status, String desc) {
            // Each event goes to the host's Report, with status as the action and desc as the
            // detail, before the app sees it.
            Report.report(LogData.createElementBuilder().action(status).detail(desc).build());
            gameLiveListener.onStatisticsEvent(status, desc);
        }
    };

    /**
     * Becomes true on start success and false on start failure or live end. isRuning() exposes it,
     * the same check startLive makes on other plugins.
     */
    private boolean isRuning;

    @Override
    public boolean isRuning() {
        return isRuning;
    }


    /**
     * The app's listener, which gets everything localListener forwards. It is replaced by
     * startLive and resumeLive.
     */
    private GameLiveListener gameLiveListener;

    /**
     * Arguments of the last startLive through localListener, kept for the permission replay.
     * liveListener sets this to null once the request replies.
     */
    private LiveParams tempLiveParams;

    /**
     * Kwai API handle created in onAppCreate and used for live permission requests. It is an
     * instance field despite the prefix.
     */
    private IKwaiAPI sApi;

    /**
     * Plain holder for one startLive call. activity is typed as Context but must be an Activity
     * for the permission request.
     */
    private static class LiveParams {
        Context activity;
        File coverFile;
        String caption;
        boolean isLandscape;
        boolean isHD;
        GameLiveListener listener;
    }

}
