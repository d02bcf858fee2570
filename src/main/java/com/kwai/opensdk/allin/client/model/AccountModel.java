package com.kwai.opensdk.allin.client.model;

/** The logged-in account the game gets: the SDK user id (game id), token and token sign. */
public class AccountModel {
    private final String sdkUserId;
    private final String sdkToken;
    private final String sdkTokenSign;

    public AccountModel(String sdkUserId, String sdkToken, String sdkTokenSign) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
        this.sdkTokenSign = sdkTokenSign;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getSdkTokenSign() {
        return sdkTokenSign;
    }
}
