package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.logger.KwaiLog;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.AllInGlobalConfig;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.bind.BindView;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.floating.FloatWindow;
import com.kwai.opensdk.floating.OverlayContainer;
import com.kwai.opensdk.login.KwaiLoginView;
import com.kwai.opensdk.login.LoginCallback;

import java.util.Map;

/**
 * The game's entry to the platform SDK. attach runs first, at app level (there is no context in
 * init): it reads the SDK config, sets up the channel's account SDK and starts the listed plugins.
 * Account results go to the user listener of the last login or logoff (AllInServer).
 */
public final class AllInSDKClient {
    /** init's error code when the SDK config is missing or names no channel. */
    public static final int ERROR_NO_CONFIG = 1001;
    /** The login page's request code for a switch: the old session is dropped, then a new login. */
    private static final int REQUEST_CODE_SWITCH = 3001;
    /** pay's error code when no listed pay plugin supports "pay". */
    public static final int ERROR_NO_PAY_PLUGIN = 1002;

    /** The account SDK's login results, as the game's account events. */
    private static final ILoginListener LOGIN_LISTENER = new ILoginListener() {
        @Override
        public void onSuccess(LoginCallback result) {
            GameToken token = result.getGameToken();
            AccountModel model = token == null ? null : new AccountModel(token.getGameId(), token.getGameToken(), token.getTokenSign());
            for (ILog log : PluginsManager.getInstance().getLogPlugins()) {
                log.onLogin(model == null ? null : model.getSdkUserId());
            }
            KwaiLog.signIn(model == null ? null : model.getSdkUserId());
            for (IPlugin plugin : PluginsManager.getInstance().getPlugins()) {
                plugin.onInitWithActivity();
            }
            if (result.isLogoff()) {
                AllInServer.getInstance().onSwitchAccount(model);
            } else {
                AllInServer.getInstance().onLoginSuccess(model);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            AllInServer.getInstance().onError(code, msg);
        }
    };

    private AllInSDKClient() {
    }

    /** The app-level step: config, the channel's account SDK, then the plugins. A new application starts them anew. */
    public static synchronized void attach(Application application) {
        if (GlobalData.getContext() == application) {
            return;
        }
        GlobalData.getActivityLifeCycleListeners().clear();
        GlobalData.attach(application);
        Flog.init(application);
        if (AllInGlobalConfig.CHANNEL_KS.equals(GlobalData.getChannel())) {
            AllInGlobalConfig.initKwaiChannel(application);
        }
        PluginsManager.getInstance().init(application);
    }

    /**
     * Answers the channel on the main thread, or ERROR_NO_CONFIG when the app was not attached or
     * its config names no channel. The flag, app name and int array are the game's init options,
     * which nothing here reads.
     */
    public static void init(boolean landscape, final AllInInitListener listener, String appName, int[] options) {
        final boolean ok = GlobalData.getContext() != null && GlobalData.hasConfig();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(getChannel());
                } else {
                    listener.onError(ERROR_NO_CONFIG, "SDK config missing: assets/allin_config.properties with a channel");
                }
            }
        });
    }

    /** Opens the login page on the top activity; the result goes to listener. */
    public static void login(AllInUserListener listener) {
        AllInServer.getInstance().setUserListener(listener);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                openLoginPage(0);
            }
        });
    }

    /** Opens the login page for a new account; the old session is dropped and the result reported as onSwitchAccount. */
    public static void switchLogin() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                openLoginPage(REQUEST_CODE_SWITCH);
            }
        });
    }

    private static void openLoginPage(int requestCode) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            AllInServer.getInstance().onError(1012, "no activity to show the login page on");
            return;
        }
        KwaiAPIFactory.registerLoginListener(LOGIN_LISTENER);
        Intent intent = new Intent().putExtra("EXTRA_CODE", requestCode);
        KwaiLoginView page = new KwaiLoginView(activity, intent);
        OverlayContainer container = OverlayContainer.getCurrent();
        if (container == null) {
            container = OverlayContainer.create(activity);
        }
        container.push(page);
    }

    /** Ends the session: tokens, stored data and float icons are cleared, then listener.onLogout. */
    public static void logoff(AllInUserListener listener) {
        AllInServer.getInstance().setUserListener(listener);
        KwaiAPIFactory.createKwaiAPI().logoff();
        FloatWindow.destroyAll();
        AllInServer.getInstance().onLogout();
    }

    /** Opens the bind chooser on the top activity. */
    public static void bind() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            BindView.launch(activity, null);
        }
    }

    /** Shows the float icon, unless the player closed it from its menu. */
    public static void showFloat(Activity activity) {
        if (FloatWindow.config != null && FloatWindow.config.isClosedByMenu()) {
            return;
        }
        FloatWindow.getInstance(activity).show();
    }

    public static void hideFloat(Activity activity) {
        FloatWindow.destroy(activity);
    }

    public static void showAccountCenter(Activity activity) {
        FloatWindow.openUserCenter(activity);
    }

    /** Hands the order to the first pay plugin; the channel's answer goes to listener (AllInServer). */
    public static void pay(PayModel model, AllInPayListener listener) {
        AllInServer.getInstance().setPayListener(listener);
        IPay plugin = PluginsManager.getInstance().getPayPlugin("pay");
        if (plugin == null) {
            AllInServer.getInstance().onPayError(ERROR_NO_PAY_PLUGIN, "no pay plugin");
            return;
        }
        plugin.pay(model);
    }

    /** Turns on an optional feature; FEED_BACK takes the role's params (AllInFeedBackClient). */
    public static void registerFeatures(FeaturesListType type, Map<String, String> params) {
        if (type == FeaturesListType.FEED_BACK) {
            AllInFeedBackClient.register(params);
        }
    }

    public static String getChannel() {
        return GlobalData.getChannel();
    }

    public static String getVersion() {
        return DataUtil.getSDKVersion();
    }

    public static String getChannelSdkVersion() {
        return KwaiAPIFactory.getVersion();
    }

    public static String getGameId() {
        GameToken token = KwaiAPIFactory.getGameToken();
        return token == null ? null : token.getGameId();
    }

    public static String getGameToken() {
        GameToken token = KwaiAPIFactory.getGameToken();
        return token == null ? null : token.getGameToken();
    }

    /** To the page on top of the SDK's overlay (such as the login page waiting for the H5 login), and to the plugins. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OverlayContainer.dispatchActivityResult(requestCode, resultCode, data);
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onNewIntent(activity, intent);
        }
    }

    public static void onRestart(Activity activity) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onRestart(activity);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
