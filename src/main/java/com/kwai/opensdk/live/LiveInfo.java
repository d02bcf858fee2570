/*
 * The open platform's answer to a live permission request: result code 1 when the user may go
 * live or watch, with the account the live SDK then acts as (user id, ssecurity, service token,
 * icon and name). Parsed from JSON by gson or built with the constructor.
 */
package com.kwai.opensdk.live;

import com.google.gson.annotations.SerializedName;

public class LiveInfo {
    @SerializedName("result")
    private int mResultCode;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("ssecurity")
    private String mSsecurity;
    @SerializedName("serviceToken")
    private String mServiceToken;
    @SerializedName("userIcon")
    private String mUserIcon;
    @SerializedName("userName")
    private String mUserName;

    public LiveInfo() {
    }

    public LiveInfo(int resultCode, String userId, String ssecurity, String serviceToken, String userIcon, String userName) {
        mResultCode = resultCode;
        mUserId = userId;
        mSsecurity = ssecurity;
        mServiceToken = serviceToken;
        mUserIcon = userIcon;
        mUserName = userName;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSsecurity() {
        return mSsecurity;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getUserName() {
        return mUserName;
    }
}
