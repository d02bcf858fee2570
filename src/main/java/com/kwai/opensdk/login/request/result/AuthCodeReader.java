package com.kwai.opensdk.login.request.result;

import android.content.Intent;

/** Reads the answer of an auth page (or the platform app): the code, or an error code. */
public class AuthCodeReader {
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ERROR_CODE = "error_code";

    private final String code;
    private final int errorCode;

    public AuthCodeReader(Intent intent) {
        code = intent == null ? null : intent.getStringExtra(EXTRA_CODE);
        errorCode = intent == null ? -1 : intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
