/*
 * Client of the platform app's open API: sends requests to the app as intents and hands the app's
 * answers to them to its listeners.
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public interface IKwaiOpenAPI {
    void setShowDefaultLoading(boolean show);

    void addKwaiAPIEventListerer(IKwaiAPIEventListener listener);

    String getOpenAPISessionId();

    /** False when the platform's app can't take the request. */
    boolean sendReq(BaseReq req, Activity activity);
}
