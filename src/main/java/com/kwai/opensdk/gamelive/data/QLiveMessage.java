/*
 * One feed message of a live room: who sent it and its text.
 */
package com.kwai.opensdk.gamelive.data;

public class QLiveMessage {
    public UserInfo mUser;
    public String mContent;

    public UserInfo getUser() {
        return mUser;
    }

    public String getContent() {
        return mContent;
    }
}
