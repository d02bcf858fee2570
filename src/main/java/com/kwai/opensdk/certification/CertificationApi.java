package com.kwai.opensdk.certification;

import android.app.Activity;

/** The real-name server calls and the certification page. */
public final class CertificationApi {
    private CertificationApi() {
    }

    public static void verify(Activity activity, CertificationCallback callback, String appId, String gameId, String gameToken, boolean autoCheck) {
    }
}
