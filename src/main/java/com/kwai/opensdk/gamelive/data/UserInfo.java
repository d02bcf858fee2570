/*
 * A viewer named in a feed message.
 */
package com.kwai.opensdk.gamelive.data;

public class UserInfo {
    public String mId;
    public String mName;
    public String mHeadUrl;
}
