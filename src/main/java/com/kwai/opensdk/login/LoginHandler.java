package com.kwai.opensdk.login;

/** A page that waits for a login result (set with KwaiAPIFactory.setLoginHandler). */
public interface LoginHandler {
    /** The result, or null when the request could not reach the server. */
    void setLoginListener(LoginCallback result);
}
