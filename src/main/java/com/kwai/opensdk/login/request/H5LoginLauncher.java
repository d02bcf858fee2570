package com.kwai.opensdk.login.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.common.CommonConfig;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.AppSupportUtils;
import com.kwai.opensdk.login.KwaiLoginType;

/**
 * Starts an auth: APP asks the platform app (when it is there and supports the API, else H5); H5
 * opens the platform's login page, whose answer (the code) comes back as the activity result of
 * request REQUEST_CODE. May be called from a worker thread.
 */
public class H5LoginLauncher {
    public static final int REQUEST_CODE = 1000;
    /** The platform app's auth action; its answer comes to the host's KwaiHandlerActivity. */
    public static final String ACTION_APP_AUTH = "com.kwai.opensdk.action.AUTH";

    private final String scope;
    private final String state;
    private final String extra;
    private final KwaiLoginType type;

    public H5LoginLauncher(String scope, String state, String extra, KwaiLoginType type) {
        this.scope = scope;
        this.state = state;
        this.extra = extra;
        this.type = type;
    }

    public void launch(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == KwaiLoginType.APP && AppSupportUtils.validateApp(activity)) {
                    Intent intent = new Intent(ACTION_APP_AUTH).setPackage(AppSupportUtils.KWAI_APP_PACKAGE)
                            .putExtra("app_id", ScopeProvider.getAppId()).putExtra("scope", scope)
                            .putExtra("state", state).putExtra("extra", extra)
                            .putExtra("callback_package", activity.getPackageName());
                    activity.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(activity, KwaiWebViewActivity.class);
                intent.putExtra("extra_url", getAuthUrl());
                intent.putExtra("extra_request_code", REQUEST_CODE);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /** The platform's H5 login page for this app and scope. */
    public String getAuthUrl() {
        return Uri.parse(CommonConfig.getServerHost() + "/oauth2/authorize").buildUpon()
                .appendQueryParameter("app_id", ScopeProvider.getAppId())
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("state", state)
                .appendQueryParameter("extra", extra)
                .appendQueryParameter("redirect_uri", ScopeProvider.REDIRECT_URI)
                .build().toString();
    }
}
