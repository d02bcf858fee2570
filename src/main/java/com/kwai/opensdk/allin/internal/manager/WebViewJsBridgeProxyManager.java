package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

/**
 * The all-in side of the SDK's web pages: the account cookies a page needs, and the page's
 * "jsbridge://" calls (close, title bar button and red dot).
 */
public class WebViewJsBridgeProxyManager {
    /** The page's title bar, as far as the bridge changes it. */
    public interface TitleBarListener {
        void setRightBtnText(String text, View.OnClickListener onClickListener);

        void setRightRedDotVisible(boolean visible);
    }

    /** Handles a "jsbridge://" url; false for any other url. */
    public boolean iFrameJSParser(WebView webView, TitleBarListener listener, Activity activity, String method, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !"jsbridge".equals(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        if ("close".equals(host)) {
            if (activity != null) {
                activity.finish();
            }
        } else if ("setRedDot".equals(host) && listener != null) {
            listener.setRightRedDotVisible("1".equals(uri.getQueryParameter("visible")));
        } else if ("setRightBtn".equals(host) && listener != null) {
            listener.setRightBtnText(uri.getQueryParameter("text"), null);
        }
        return true;
    }

    public boolean jsParser(WebView webView, TitleBarListener listener, Activity activity, String method, String url) {
        return iFrameJSParser(webView, listener, activity, method, url);
    }

    public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestory(String url) {
    }

    /** Gives the page the app id and the current account's game id and token as cookies. */
    public void syncCookie(String url, boolean sync) {
        if (url == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, "app_id=" + DataUtil.getAppId());
        String gameId = AllInSDKClient.getGameId();
        String token = AllInSDKClient.getGameToken();
        manager.setCookie(url, "game_id=" + (gameId == null ? "" : gameId));
        manager.setCookie(url, "game_token=" + (token == null ? "" : token));
        if (sync) {
            manager.flush();
        }
    }

    public void onBackPress(WebView webView, Activity activity) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void onPageLoaded(WebView webView, TitleBarListener listener) {
    }
}
