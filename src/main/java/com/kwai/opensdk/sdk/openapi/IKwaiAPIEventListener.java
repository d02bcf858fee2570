/*
 * Receives each answer of the platform's app.
 */
package com.kwai.opensdk.sdk.openapi;

import androidx.annotation.NonNull;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void onRespResult(@NonNull BaseResp resp);
}
