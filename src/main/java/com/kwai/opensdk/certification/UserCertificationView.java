package com.kwai.opensdk.certification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.CommonConfig;
import com.kwai.opensdk.common.dialog.DialogUtil;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.common.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserCertificationView extends CertificationView {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private TextView tipView;
    private View rootView;

    private String gameId;
    private String appId;
    private String gameToken;
    /**
     * Read once when the view is built; the same string is both the page that is loaded and the
     * URL the cookies are set for in syncCookie.
     */
    private String url = CommonConfig.getCertificationUrl();

    // state
    private boolean certified;

    /**
     * handleIntent runs before inflation so the ids are set before initViews loads the page and
     * syncCookie writes them; the root is inflated without a parent and handed to the host through
     * getView.
     */
    public UserCertificationView(Activity context, Intent args) {
        super(context, args);
        handleIntent(args);

        rootView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "activity_kwai_user_certification_h5"), null);

        initViews();
    }

    /**
     * Every SSL error asks the user. A positive answer calls proceed and a negative one calls cancel
     * on the same handler, so the pending load waits until the user picks one.
     */
    private void showSslErrorDialog(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_tile"));
        builder.setMessage(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_content"));
        builder.setPositiveButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.show();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra leaves the field null, and string concatenation in syncCookie then
        // writes the literal text "null", e.g. "game_id=null".
        gameId = intent.getStringExtra("extra_game_id");
        appId = intent.getStringExtra("extra_appid");
        gameToken = intent.getStringExtra("extra_game_token");
    }

    @Override
    public void destroy() {
        super.destroy();

        // report
        HashMap<String, String> params = new HashMap<String, String>();
        // "1" only when the page reported status 1 before this call; closing with the button or
        // through onCloseWindow reports "2".
        params.put("type", certified ? "1" : "2");
        GlobalConfigManager.reportEvent("allin_sdk_realname", params);

        // After the first teardown webView is null, so further destroy calls only send the report
        // and skip this block.
        if (webView != null) {
            try {
                // The WebView is detached from its parent before destroy; loading about:blank
                // stops whatever page is still running.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    public void initViews() {
        webView = (WebView) ResUtil.findView(getActivity(), rootView, "webview");
        progressBar = (ProgressBar) ResUtil.findView(getActivity(), rootView, "progressBar");
        closeButton = (ImageView) ResUtil.findView(getActivity(), rootView, "close_btn");
        tipView = (TextView) ResUtil.findView(getActivity(), rootView, "tv_tip");
        ResUtil.findView(getActivity(), rootView, "root_view");

        // Shown from the start; onProgressChanged hides it once progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);

        setupWebView();

        syncCookie();

        // A non-empty network name is the only connectivity test; without one the page is never
        // loaded and the tip view is shown so the user can retry.
        if (!TextUtils.isEmpty(NetworkUtil.getNetworkName(getActivity()))) {
            webView.loadUrl(url);
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroy runs before notifyCancel while certified is still false, so the report
                // says "2" and every callback receives -101.
                destroy();
                notifyCancel();
            }
        });

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a network name is now present; otherwise the tip stays visible
                // and nothing is loaded.
                if (!TextUtils.isEmpty(NetworkUtil.getNetworkName(getActivity()))) {
                    webView.loadUrl(url);
                    tipView.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // No-cache mode combined with clearCache means every load fetches the page fresh rather
        // than from an earlier session.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only in test mode; the API-level check is needed
            // because this static call exists from KitKat on.
            WebView.setWebContentsDebuggingEnabled(GlobalConfigManager.isTestMode());
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // If the default handling throws, the load is cancelled so the request does not
                // stay pending.
                try {
                    super.onReceivedSslError(view, handler, error);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (urlString.startsWith("jsbridge://realName")) {
                    final Uri uri = Uri.parse(urlString);
                    final String status = uri.getQueryParameter("status");
                    final String err = uri.getQueryParameter("err");

                    runOnUi(new Runnable() {
                        public void run() {
                            if ("1".equals(status)) {
                                Toast.makeText(getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                                // The callbacks are notified first, then certified is set before
                                // destroy so the report sends "1".
                                notifySuccess();
                                certified = true;
                                destroy();

                                // certify runs on the AsyncTask pool with CertificationManager's
                                // context, because this view has already been destroyed and the
                                // call must stay off the UI thread.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CertificationApi.certify(CertificationManager.getContext(), appId, gameId, gameToken);
                                    }
                                });
                            } else {
                                // These defaults survive when err is missing or not JSON; for
                                // example a null err makes the JSONObject constructor throw,
                                // leaving code -1 and the generic bind-failure text.
                                String errorMsg = "";
                                int resultCode = -1;
                                JSONObject object;
                                try {
                                    object = new JSONObject(err);
                                    // A JSON object without "result" also yields -1; for
                                    // {"result":2,"error_msg":"x"} the dialog shows "x".
                                    resultCode = object.optInt("result", -1);
                                    errorMsg = object.optString("error_msg");
                                } catch (Exception e) {
                                    KwaiLogger.e("UserCertificationView", " json parse error");
                                }
                                String title = ResUtil.getString(getActivity(), "kwai_tip_normal_title");
                                String positiveText = ResUtil.getString(getActivity(), "kwai_tip_normal_i_know");
                                DialogUtil.showDialog(getActivity(), title, resolveErrorMessage(resultCode, errorMsg), positiveText, null);
                            }
                        }
                    });
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, urlString);
            }
        });

        // When the page calls window.close the view is torn down on the main thread and the
        // callbacks are told the certification was cancelled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                        notifyCancel();
                    }
                });
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) {
                    return;
                }
                // At 100 the load is finished and the bar is hidden; any lower value updates it
                // and makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Only -1 is mapped to a local string; any other code shows the server's message as it is,
     * even when that message is empty.
     */
    private String resolveErrorMessage(int errorCode, String origin) {
        if (errorCode == -1) {
            return ResUtil.getString(getActivity(), "kwai_certification_bind_fail");
        } else {
            return origin;
        }
    }

    /**
     * A null list means no one is told; otherwise each callback gets the fixed code -101.
     */
    private void notifyCancel() {
        List<CertificationCallback> callbacks = CertificationManager.getCallbacks();
        if (callbacks != null) {
            for (CertificationCallback callback : callbacks) {
                callback.onCertificationFailure(-101, " cancel by user");
            }
        }
    }

    private void notifySuccess() {
        List<CertificationCallback> callbacks = CertificationManager.getCallbacks();
        if (callbacks != null) {
            for (CertificationCallback callback : callbacks) {
                callback.onCertificationSuccess();
            }
        }
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance on older platform versions, and
     * sync flushes the cookies; each setCookie call adds one name=value pair for the URL, and any
     * failure is only logged, so the page still loads without them.
     */
    private void syncCookie() {
        try {
            KwaiLogger.d("syncCookie", url);
            CookieSyncManager.createInstance(getActivity());
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(url, "game_id=" + gameId);
            manager.setCookie(url, "game_token=" + gameToken);
            manager.setCookie(url, "app_id=" + appId);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            KwaiLogger.e("syncCookie", e.toString());
        }
    }

}
