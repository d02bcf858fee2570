/*
 * onCreate reads the extras, sets up the title bar and installs a WebViewClient before loading the
 * URL. The client watches every navigation for the login redirect, which ends the activity with a
 * result. Page loads, results, permission answers, back presses and destruction are forwarded to
 * the host's JS bridge, which is fetched afresh from GlobalConfigManager each time. Through
 * WebViewTitleBarListener the bridge can also change the right button and the red dot.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.login.request.result.AuthCodeReader;

/**
 * The SDK's web page (user agreement, user center, H5 login). Extras: extra_url, extra_title,
 * extra_need_show_title, extra_request_code. When the page goes to ScopeProvider.REDIRECT_URI, the
 * H5 login has answered: its code (or error_code) is returned as this activity's result. The
 * host's JS bridge, when it gave one, sees each page.
 */
public class KwaiWebViewActivity extends Activity implements WebViewTitleBarListener {
    private WebView webView;
    private TextView rightButton;
    private View redDot;
    /**
     * The starting URL. It is passed to the bridge on every navigation and again on destroy.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResUtil, not through generated R
        // constants.
        setContentView(ResUtil.getLayoutId(this, "activity_kwai_webview"));
        Intent intent = getIntent();
        url = intent.getStringExtra("extra_url");
        View titleBar = findViewById(ResUtil.getViewId(this, "title_bar"));
        // The title bar stays hidden unless the caller set extra_need_show_title to true.
        titleBar.setVisibility(intent.getBooleanExtra("extra_need_show_title", false) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(ResUtil.getViewId(this, "title_tv"))).setText(intent.getStringExtra("extra_title"));
        rightButton = findViewById(ResUtil.getViewId(this, "right_btn"));
        redDot = findViewById(ResUtil.getViewId(this, "red_dot"));
        findViewById(ResUtil.getViewId(this, "back_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(ResUtil.getViewId(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loadUrl, so even the first navigation is checked for the
        // redirect.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // The redirect is checked before the bridge, so the bridge never sees the login
                // answer. Returning true stops the WebView from loading the redirect URL.
                if (target != null && target.startsWith(ScopeProvider.REDIRECT_URI)) {
                    finishWithAuthAnswer(Uri.parse(target));
                    return true;
                }
                JSBridgeProxy bridge = bridge();
                // With no bridge, or when the bridge does not handle it, false lets the WebView
                // load the target itself.
                return bridge != null && bridge.jsParser(view, KwaiWebViewActivity.this, KwaiWebViewActivity.this, url, target);
            }

            @Override
            public void onPageFinished(WebView view, String loaded) {
                super.onPageFinished(view, loaded);
                JSBridgeProxy bridge = bridge();
                if (bridge != null) {
                    bridge.onPageLoaded(view, KwaiWebViewActivity.this);
                }
            }
        });
        // An empty URL closes the activity before anything is loaded or synced.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        JSBridgeProxy bridge = bridge();
        if (bridge != null) {
            // Cookies are synced before the load, so the first request already carries them.
            bridge.syncCookie(url);
        }
        webView.loadUrl(url);
    }

    /**
     * Looked up on every call, so a listener set or replaced after this activity opened still
     * takes effect.
     */
    private static JSBridgeProxy bridge() {
        GlobalConfigListener listener = GlobalConfigManager.getListener();
        return listener == null ? null : listener.getJsBridgeProxy();
    }

    /** The H5 login's answer: its code, or its error code. */
    private void finishWithAuthAnswer(Uri answer) {
        Intent data = new Intent();
        // For example, a redirect whose EXTRA_CODE parameter is abc returns RESULT_OK with abc. A
        // redirect whose EXTRA_ERROR_CODE parameter is 5 returns RESULT_CANCELED with 5.
        String code = answer.getQueryParameter(AuthCodeReader.EXTRA_CODE);
        if (!TextUtils.isEmpty(code)) {
            data.putExtra(AuthCodeReader.EXTRA_CODE, code);
            setResult(RESULT_OK, data);
        } else {
            String error = answer.getQueryParameter(AuthCodeReader.EXTRA_ERROR_CODE);
            // When neither parameter is present, the error code is -1.
            data.putExtra(AuthCodeReader.EXTRA_ERROR_CODE, error == null ? -1 : Integer.parseInt(error));
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSBridgeProxy bridge = bridge();
        if (bridge != null) {
            bridge.onActivityResult(webView, this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JSBridgeProxy bridge = bridge();
        if (bridge != null) {
            bridge.onRequestPermissionsResult(webView, this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        JSBridgeProxy bridge = bridge();
        // When a bridge exists it takes over back handling entirely; going back in history or
        // closing is then left to it.
        if (bridge != null) {
            bridge.onBackPressed(webView, this);
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is told before super.onDestroy and receives the starting URL, not the page
        // currently shown.
        JSBridgeProxy bridge = bridge();
        if (bridge != null) {
            bridge.onDestory(url);
        }
        super.onDestroy();
    }

    @Override
    public void setRightBtnText(String text, View.OnClickListener onClickListener) {
        rightButton.setText(text);
        // Empty text hides the button, and the click listener is replaced in either case.
        rightButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setRightRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
