/*
 * KwaiWebViewActivity calls this at each stage of a page: syncCookie before loading, jsParser on
 * each navigation, then onPageLoaded, results, back presses and onDestory.
 */
package com.kwai.opensdk.common.globalconfig;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/** The host's JS bridge for the SDK's web pages. */
public interface JSBridgeProxy {
    /**
     * Returns true when the bridge handled the navigation. KwaiWebViewActivity passes itself as
     * both the listener and the activity, its starting URL as the method, and the navigation
     * target as the URL.
     */
    boolean jsParser(WebView webView, WebViewTitleBarListener listener, Activity activity, String method, String url);

    void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onDestory(String url);

    void syncCookie(String url);

    /**
     * Called in place of the activity's own back handling whenever a bridge exists.
     */
    void onBackPressed(WebView webView, Activity activity);

    void onPageLoaded(WebView webView, WebViewTitleBarListener listener);
}
