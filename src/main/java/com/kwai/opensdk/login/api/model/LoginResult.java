package com.kwai.opensdk.login.api.model;

/** The platform's open-service token and open id that a code login returns with the game token. */
public class LoginResult {
    private final String openServiceToken;
    private final String openId;

    public LoginResult(String openServiceToken, String openId) {
        this.openServiceToken = openServiceToken;
        this.openId = openId;
    }

    public String getOpenServiceToken() {
        return openServiceToken;
    }

    public String getOpenId() {
        return openId;
    }
}
