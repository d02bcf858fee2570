package com.kwai.opensdk.bind.app;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.bind.BindHandler;
import com.kwai.opensdk.bind.BindResponse;
import com.kwai.opensdk.common.util.AppSupportUtils;
import com.kwai.opensdk.floating.BaseActivityPage;
import com.kwai.opensdk.login.request.H5LoginLauncher;

/**
 * Binds through the platform app: asks it for an auth code, which comes back to the host's
 * KwaiHandlerActivity and on to the waiting bind page. Without the app the page gets a failure.
 */
public class AppLoginAction {
    public static final int ERROR_APP_MISSING = -1005;

    public void launch(BaseActivityPage page) {
        Activity activity = page.getActivity();
        if (activity != null && AppSupportUtils.validateApp(activity)) {
            activity.startActivity(new Intent(H5LoginLauncher.ACTION_APP_AUTH).setPackage(AppSupportUtils.KWAI_APP_PACKAGE)
                    .putExtra("app_id", ScopeProvider.getAppId()).putExtra("scope", ScopeProvider.SCOPE)
                    .putExtra("callback_package", activity.getPackageName()));
        } else if (page instanceof BindHandler) {
            BindResponse response = new BindResponse();
            response.setErrorCode(ERROR_APP_MISSING);
            response.setErrorMsg("The Kwai app is not installed");
            ((BindHandler) page).onBindResult(response);
        }
    }
}
