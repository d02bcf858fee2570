/*
 * Plain holder for a security string, a token and a user id, with public fields set by the
 * constructor or directly.
 */
package com.kwai.logger;

public class UserPassportInfo {

    public UserPassportInfo(String security, String token, String userId)
    {
        mSecurity = security;
        mToken = token;
        mUserId = userId;
    }

    public UserPassportInfo()
    {

    }

    public String mSecurity;
    public String mToken;
    public String mUserId;
}
