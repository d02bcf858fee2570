/*
 * Holds the SDK's process-wide state in static fields. init must run first: it stores the
 * application context, app id and flags, and reloads any saved tokens, after which createKwaiAPI
 * and the app-check helpers work. Login flows report back through onGetGameToken,
 * saveOpenServiceToken and onLoginSuccessAndReport, and onLogout clears the tokens both in memory
 * and in storage. Listener lists and weakly held login, bind and live handlers are kept here for
 * other SDK classes to read and dispatch to. Only the listener registration methods are
 * synchronized; every other field is read and written without a lock.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.bind.BindHandler;
import com.kwai.opensdk.bind.BindView;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionCallback;
import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.AppInitializer;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.util.AppSupportUtils;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.live.LiveHandler;
import com.kwai.opensdk.login.LoginHandler;
import com.kwai.opensdk.login.api.model.LoginResult;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayListenerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only static members; the private constructor keeps it from being instantiated.
 */
public final class KwaiAPIFactory {

    public static final String CHANNEL_NAME = "kwai";

    private static String appId;
    /**
     * Set by init and only returned by isTouristAllow; nothing in this class acts on it.
     */
    private static boolean touristAllowed;

    /**
     * This is the application context, so holding it statically does not retain an Activity. It
     * stays null until init, and checkInitialized treats null as "not initialized".
     */
    private static Context context;
    private static String openServiceToken;
    private static GameToken gameToken;
    /**
     * Not restored by init, so after a restart isLogin returns false even when tokens were
     * reloaded, until onLoginSuccessAndReport runs again.
     */
    private static boolean loggedIn;// 是否登录成功
    private static List<IBindListener> bindListeners = new ArrayList<>(1);
    private static List<ILiveListener> liveListeners = new ArrayList<>(1);
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot, so a login listener can
     * unregister itself while listeners are being notified.
     */
    private static List<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static List<IWatchLiveListener> watchLiveListeners = new ArrayList<>(1);

    private static boolean debugEnabled = true;
    /**
     * Holds 1 or 0, mapped from init's boolean; it stays 0 if init is never called.
     */
    private static int hasChange = 0;
    /**
     * The handlers are held weakly, so the SDK does not keep them alive: a getter can return null
     * even after a set, once the caller drops its own reference.
     */
    private static WeakReference<LoginHandler> loginHandlerRef;
    private static WeakReference<BindHandler> bindHandlerRef;
    private static WeakReference<LiveHandler> liveHandlerRef;

    private KwaiAPIFactory() {
    }

    /**
     * Returns null if no handler was set, if it was cleared, or if it has been garbage collected.
     */
    static BindHandler getBindHandler() {
        if (bindHandlerRef != null) {
            return bindHandlerRef.get();
        }
        return null;
    }

    /**
     * Null and duplicates (by equals) are ignored. The class lock makes the contains-then-add
     * check atomic against the other synchronized methods.
     */
    static synchronized void addBindListener(IBindListener listener) {
        if (listener == null) {
            return;
        }
        if (!bindListeners.contains(listener)) {
            bindListeners.add(listener);
        }
    }

    static synchronized void addLiveListener(ILiveListener listener) {
        if (listener == null) {
            return;
        }
        if (!liveListeners.contains(listener)) {
            liveListeners.add(listener);
        }
    }

    static synchronized void addWatchLiveListener(IWatchLiveListener listener) {
        if (listener == null) {
            return;
        }
        if (!watchLiveListeners.contains(listener)) {
            watchLiveListeners.add(listener);
        }
    }

    /**
     * A null result is ignored. The token is cached in memory and then persisted together with the
     * open id under the channel name.
     */
    static void saveOpenServiceToken(LoginResult result) {
        if (result != null) {
            openServiceToken = result.getOpenServiceToken();
            SdkStorage.saveOtherToken(context, CHANNEL_NAME, result.getOpenServiceToken(), result.getOpenId());
        }
    }

    /**
     * Delegates to PayListenerManager; the lock here only orders this call against the other
     * synchronized methods of this class.
     */
    static synchronized void addPayListener(IPayListener listener) {
        PayListenerManager.addListener(listener);
    }

    static LoginHandler getLoginHandler() {
        if (loginHandlerRef != null) {
            return loginHandlerRef.get();
        }
        return null;
    }

    static synchronized void removeBindListener(IBindListener listener) {
        if (listener == null) {
            return;
        }
        bindListeners.remove(listener);
    }

    static synchronized void removeLiveListener(ILiveListener listener) {
        if (listener == null) {
            return;
        }
        liveListeners.remove(listener);
    }

    static synchronized void removeWatchLiveListener(IWatchLiveListener listener) {
        if (listener == null) {
            return;
        }
        watchLiveListeners.remove(listener);
    }

    static synchronized void removePayListener(IPayListener listener) {
        PayListenerManager.removeListener(listener);
    }

    static LiveHandler getLiveHandler() {
        if (liveHandlerRef != null) {
            return liveHandlerRef.get();
        }
        return null;
    }

    /**
     * Throws IllegalStateException before init; every call returns a new KwaiAPIImpl.
     */
    public static IKwaiAPI createKwaiAPI() {
        checkInitialized();
        return new KwaiAPIImpl(context);
    }

    static boolean isKwaiInstalled() {
        checkInitialized();
        return AppSupportUtils.isKwaiAppInstalled(context);
    }

    /**
     * The game token is passed to CertificationManager only when one is present, so a login
     * without a token just sets the flag.
     */
    static void onLoginSuccessAndReport() {
        loggedIn = true;
        KwaiLogger.log(CHANNEL_NAME, "onLoginSuccessAndReport" + getGameToken());
        if (getGameToken() != null) {
            CertificationManager.onLogin(appId, getGameToken());
        }
    }

    /**
     * CertificationManager is told the game id before gameToken is nulled, because the id cannot
     * be read once the token is cleared. The persisted channel data is then cleared.
     */
    static void onLogout() {
        if (gameToken != null) {
            CertificationManager.onLogout(gameToken.getGameId());
        }
        loggedIn = false;
        openServiceToken = null;
        gameToken = null;
        SdkStorage.clearSdkData(context, CHANNEL_NAME);
    }

    private static void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException(
                    "Kwai API must be initialized first when launching the app.");
        }
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Returns the live registry list, not a copy, so changes made by the caller alter the
     * registered listeners.
     */
    public static List<IBindListener> getClientBindListenerList() {
        return bindListeners;
    }

    public static List<ILiveListener> getClientLiveListenerList() {
        return liveListeners;
    }

    public static List<ILoginListener> getClientLoginListenerList() {
        return loginListeners;
    }

    public static List<IWatchLiveListener> getClientWatchListenerList() {
        return watchLiveListeners;
    }

    public static Context getContext() {
        return context;
    }

    public static GameToken getGameToken() {
        return gameToken;
    }

    public static int getHasChange() {
        return hasChange;
    }

    public static int getKwaiAppSupportAPILevel() {
        checkInitialized();
        return AppSupportUtils.getSupportAPILevel(context);
    }

    public static String getOpenServiceToken() {
        return openServiceToken;
    }

    public static String getVersion() {
        return "1.4.2";
    }

    /**
     * Returns true until init overwrites it with isDebug.
     */
    public static boolean iSDebug() {
        return debugEnabled;
    }

    /**
     * Convenience overload: hasChange is false and no log hook is installed.
     */
    public static void init(Application application, String appId, boolean touristAllow, boolean isDebug, GlobalConfigListener listener) {
        init(application, appId, touristAllow, isDebug, false, null, listener);
    }

    public static void init(Application application, String appId, boolean touristAllow, boolean isDebug, boolean hasChange, GlobalConfigListener listener) {
        init(application, appId, touristAllow, isDebug, hasChange, null, listener);
    }

    /**
     * The log hook is installed first so that later steps log through it. The context is assigned
     * before the SdkStorage loads because those loads read it.
     */
    public static void init(Application application, String appId, boolean touristAllow, boolean isDebug, boolean hasChange, ILog logHook, GlobalConfigListener globalConfigListener) {
        KwaiLogger.setLog(logHook);
        debugEnabled = isDebug;
        touristAllowed = touristAllow;
        context = application.getApplicationContext();
        KwaiAPIFactory.appId = appId;
        openServiceToken = SdkStorage.getOtherToken(context, CHANNEL_NAME);
        gameToken = SdkStorage.getGameToken(context, CHANNEL_NAME);
        KwaiAPIFactory.hasChange = hasChange ? 1 : 0;
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AppInitializer.getInstance().init(application);
        CertificationManager.init(application, CHANNEL_NAME, getVersion());
        GlobalConfigManager.setListener(globalConfigListener);
        // When binding is demanded, the bind screen opens on the current top Activity. If there is
        // none, or it is finishing, the request is dropped, and isForce is passed through
        // unchanged.
        CertificationManager.setAntiAddictionCallback(new AntiAddictionCallback() {
            @Override
            public void onBindRequired(boolean isForce) {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    BindView.launch(activity, null, isForce);
                }
            }
        });
        SdkStorage.migrateRefreshToken(context, CHANNEL_NAME);
    }

    public static boolean isLogin() {
        return loggedIn;
    }

    public static boolean isTouristAllow() {
        return touristAllowed;
    }

    /**
     * True only when a token exists and it is marked either tourist or stand-alone.
     */
    public static boolean isTouristLogin() {
        return gameToken != null && (gameToken.isTourist() || gameToken.isStandAlone());
    }

    /**
     * A null token, or one with an empty token string or game id, is ignored and the previous
     * token is kept. Otherwise the token is cached, stamped with the current scope, and persisted.
     */
    public static void onGetGameToken(GameToken value) {
        if (value == null || TextUtils.isEmpty(value.getGameToken()) || TextUtils.isEmpty(value.getGameId())) {
            return;
        }
        gameToken = value;
        value.setScope(ScopeProvider.getScope());
        SdkStorage.saveGameToken(context, value, CHANNEL_NAME);
    }

    /**
     * Same null and duplicate rules as the other add methods.
     */
    public static synchronized void registerLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    /**
     * Passing null clears the existing reference, so getBindHandler then returns null. A non-null
     * handler replaces any earlier one.
     */
    public static void setBindHandler(BindHandler handler) {
        if (handler == null) {
            if (bindHandlerRef != null) {
                bindHandlerRef.clear();
            }
            return;
        }
        bindHandlerRef = new WeakReference<>(handler);
    }

    /**
     * Same null-clears rule as setBindHandler.
     */
    public static void setLiveHandler(LiveHandler handler) {
        if (handler == null) {
            if (liveHandlerRef != null) {
                liveHandlerRef.clear();
            }
            return;
        }
        liveHandlerRef = new WeakReference<>(handler);
    }

    /**
     * Same null-clears rule as setBindHandler.
     */
    public static void setLoginHandler(LoginHandler handler) {
        if (handler == null) {
            if (loginHandlerRef != null) {
                loginHandlerRef.clear();
            }
            return;
        }
        loginHandlerRef = new WeakReference<>(handler);
    }

    public static synchronized void unRegisterLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }
        loginListeners.remove(listener);
    }

    /**
     * Requires init; the check itself is done by AppSupportUtils against the stored context.
     */
    public static boolean validateApp() {
        checkInitialized();
        return AppSupportUtils.validateApp(context);
    }
}
