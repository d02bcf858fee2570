/*
 * Gives the account SDK the all-in layer's services. initKwaiChannel builds one instance and
 * passes it to KwaiAPIFactory.init, after which the account SDK calls back into it. Most methods
 * forward directly to ConfigManager, DataUtil, Constant or SDKReport. The adult check is turned
 * into a query result on AllInServer. Each call to a web or HTTP getter returns a new proxy. The
 * JS bridge proxies all share this instance's one WebViewJsBridgeProxyManager, while the HTTP
 * proxy calls OkHttpManager's static helpers.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;

import java.util.Collection;
import java.util.Map;

/**
 * The all-in layer as the account SDK's host on the "ks" channel, where the account SDK is the
 * channel's own: settings and ids from the SDK config, statistics to SDKReport, web pages through
 * the all-in JS bridge and requests through OkHttpManager.
 */
public class AllInGlobalConfig implements GlobalConfigListener {
    public static final String CHANNEL_KS = "ks";

    /** Sets up the account SDK with the config's kwai_ values. */
    public static void initKwaiChannel(Application application) {
        // The app id defaults to an empty string. Each flag defaults to false, and any value other
        // than a case-insensitive "true" also parses as false.
        KwaiAPIFactory.init(application,
                DataUtil.getSDKConfig("kwai_app_id", ""),
                Boolean.parseBoolean(DataUtil.getSDKConfig("kwai_tourist_allow", "false")),
                Boolean.parseBoolean(DataUtil.getSDKConfig("kwai_debug", "false")),
                Boolean.parseBoolean(DataUtil.getSDKConfig("kwai_account_switch", "false")),
                new AllInGlobalConfig());
    }

    /**
     * One bridge per instance, shared by every JSBridgeProxy returned below, so every page hosted
     * through this config goes through the same manager.
     */
    private final WebViewJsBridgeProxyManager bridge = new WebViewJsBridgeProxyManager();

    @Override
    public boolean needFollowing() {
        return ConfigManager.needFollowing();
    }

    @Override
    public Collection<String> getTempScope() {
        // The scopes the game passed to Config.setScope, which stores them through
        // ConfigManager.setTempScope.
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
        // Test mode follows only the config's user_test flag, which GlobalData.attach parses; the
        // debug and live_test flags play no part here.
        return Constant.isUserTest;
    }

    @Override
    public String getDeviceId() {
        return DataUtil.getDeviceId();
    }

    @Override
    public void onStatistics(String action, Map<String, String> params) {
        // The account SDK's statistics are only written to the SDK log through SDKReport; unlike
        // Report's events, they are not posted.
        SDKReport.report(action, params);
    }

    /** The adult check as a query result: 0 unknown (code 5001), 1 a minor ("2"), 2 an adult ("1"). */
    @Override
    public void onGetAdultResult(int status) {
        // A status other than 0, 1 or 2 matches neither branch, so no query result is sent for it.
        if (status == 0) {
            AllInServer.getInstance().onQueryResult(5001, "{\"status\":\"0\"}");
        } else if (status == 1 || status == 2) {
            // 3 - status swaps the two codes; for example an adult (2) gives 3 - 2 = 1, so the
            // result is code 0 with {"status":"1"}.
            AllInServer.getInstance().onQueryResult(0, "{\"status\":\"" + (3 - status) + "\"}");
        }
    }

    @Override
    public JSBridgeProxy getJsBridgeProxy() {
        // Each call returns a new proxy object, but all of them forward to the same bridge field.
        return new JSBridgeProxy() {
            @Override
            public boolean jsParser(WebView webView, final WebViewTitleBarListener listener, Activity activity, String method, String url) {
                // The title bar is wrapped in the bridge's own listener type; a null listener
                // stays null.
                return bridge.jsParser(webView, titleBar(listener), activity, method, url);
            }

            @Override
            public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data) {
                bridge.onActivityResult(webView, activity, requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                bridge.onRequestPermissionsResult(webView, activity, requestCode, permissions, grantResults);
            }

            @Override
            public void onDestory(String url) {
                bridge.onDestory(url);
            }

            @Override
            public void syncCookie(String url) {
                // Cookie sync always passes true as the bridge's second argument.
                bridge.syncCookie(url, true);
            }

            @Override
            public void onBackPressed(WebView webView, Activity activity) {
                bridge.onBackPress(webView, activity);
            }

            @Override
            public void onPageLoaded(WebView webView, WebViewTitleBarListener listener) {
                bridge.onPageLoaded(webView, titleBar(listener));
            }
        };
    }

    /**
     * Adapts the account SDK's title-bar listener to the bridge's listener type, forwarding only
     * the right-button text and the red-dot visibility. A null listener gives null, so the bridge
     * receives null when a page has no title bar listener.
     */
    private static WebViewJsBridgeProxyManager.TitleBarListener titleBar(final WebViewTitleBarListener listener) {
        return listener == null ? null : new WebViewJsBridgeProxyManager.TitleBarListener() {
            @Override
            public void setRightBtnText(String text, View.OnClickListener onClickListener) {
                listener.setRightBtnText(text, onClickListener);
            }

            @Override
            public void setRightRedDotVisible(boolean visible) {
                listener.setRightRedDotVisible(visible);
            }
        };
    }

    @Override
    public Collection<String> getWechatPayBugOsVersion() {
        return ConfigManager.getWechatPayBugOsVersion();
    }

    @Override
    public HttpProxy getHttpProxy() {
        // Each call returns a new proxy that holds no state; each of its methods returns whatever
        // the matching static HttpProxyImpl method returns.
        return new HttpProxy() {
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
    }
}
