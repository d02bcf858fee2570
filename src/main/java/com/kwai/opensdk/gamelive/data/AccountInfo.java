/*
 * The anchor's account as handed over by the open platform: user id (decimal), the request
 * signing secret, the service token, and the icon and name shown in the barrage header.
 */
package com.kwai.opensdk.gamelive.data;

public class AccountInfo {
    private String mUid;
    private String mSsecurity;
    private String mServiceToken;
    private String mUserIcon;
    private String mUserName;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getSsecurity() {
        return mSsecurity;
    }

    public void setSsecurity(String ssecurity) {
        mSsecurity = ssecurity;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public void setServiceToken(String serviceToken) {
        mServiceToken = serviceToken;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public void setUserIcon(String userIcon) {
        mUserIcon = userIcon;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
