package com.kwai.opensdk;

import com.kwai.opensdk.login.LoginCallback;

/** Told of each login's outcome; the result carries the game token (and whether it was a logoff-login). */
public interface ILoginListener {
    void onSuccess(LoginCallback result);

    void onFail(int code, String msg);
}
