/*
 * Creates open-API clients for an app id.
 */
package com.kwai.opensdk.sdk.openapi;

import android.content.Context;

public class KwaiOpenAPIFactory {
    public static IKwaiOpenAPI createKwaiOpenAPI(Context context, String appId) {
        return new KwaiOpenAPI(appId);
    }
}
