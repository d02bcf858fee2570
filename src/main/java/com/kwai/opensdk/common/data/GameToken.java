package com.kwai.opensdk.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in game account: game id, game token and its sign, how it was logged in, and the scope
 * it was granted. toJSON and the String constructor keep it in storage and intents.
 */
public class GameToken {
    private String gameId;
    private String gameToken;
    private String tokenSign;
    private boolean tourist;
    private boolean standAlone;
    private boolean loginByRefreshToken;
    private String scope;

    public GameToken(String gameId, String gameToken, String tokenSign, boolean tourist, boolean standAlone) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.tokenSign = tokenSign;
        this.tourist = tourist;
        this.standAlone = standAlone;
    }

    public GameToken(String json) {
        try {
            JSONObject o = new JSONObject(json);
            gameId = o.optString("game_id", null);
            gameToken = o.optString("game_token", null);
            tokenSign = o.optString("token_sign", null);
            tourist = o.optBoolean("tourist");
            standAlone = o.optBoolean("stand_alone");
            loginByRefreshToken = o.optBoolean("login_by_refresh_token");
            scope = o.optString("scope", null);
        } catch (JSONException e) {
            // an unreadable token stays empty
        }
    }

    public String toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("game_id", gameId).put("game_token", gameToken).put("token_sign", tokenSign)
                    .put("tourist", tourist).put("stand_alone", standAlone)
                    .put("login_by_refresh_token", loginByRefreshToken).put("scope", scope);
        } catch (JSONException e) {
            // values are plain
        }
        return o.toString();
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getTokenSign() {
        return tokenSign;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }

    public boolean isTourist() {
        return tourist;
    }

    public boolean isStandAlone() {
        return standAlone;
    }

    public boolean isLoginByRefreshToken() {
        return loginByRefreshToken;
    }

    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /** A tourist account that was bound to a platform account is no longer a tourist. */
    public void bindSuccess() {
        tourist = false;
    }
}
