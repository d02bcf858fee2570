/*
 * The viewer's account for the live rooms, filled from the watch-live login: app, game and user
 * ids, the access token the live service takes, and the avatar and name shown in the room.
 */
package com.kwai.opensdk.liveroom.model;

public class LoginInfo {

    private String accessToken;
    private String appId;
    private String gameId;
    private String gameToken;
    private String uid;
    private String security;
    private String userIcon;
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
