/*
 * Carries the result of one login, in memory or inside an Intent. fillIntent writes the code,
 * message, logoff flag, call method, the game token as JSON, and the open token and id under fixed
 * keys, and fromIntent reads the same keys into a new instance. Absent extras read back as code 0,
 * logoff false and null fields, so a rebuilt result is not a success unless a code of 1 was
 * written.
 */
package com.kwai.opensdk.login;

import android.content.Intent;

import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.api.model.LoginResult;

/** The outcome of one login: code 1 is success, with the game token and the platform's open token. */
public class LoginCallback {
    private int code;
    private String message;
    private GameToken gameToken;
    private LoginResult loginResult;
    private boolean logoff;
    /**
     * Has a setter but no getter; it travels only through fillIntent and fromIntent.
     */
    private String callMethod;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        // Only exactly 1 counts; any other code, including the default 0, is a failure.
        return code == 1;
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /** True when this login ended a logoff (account switch) flow. */
    public boolean isLogoff() {
        return logoff;
    }

    public void setLogoff(boolean logoff) {
        this.logoff = logoff;
    }

    public void setCallMethod(String callMethod) {
        this.callMethod = callMethod;
    }

    public void fillIntent(Intent intent) {
        intent.putExtra("kwai_login_code", code);
        intent.putExtra("kwai_login_message", message);
        intent.putExtra("kwai_login_logoff", logoff);
        intent.putExtra("kwai_login_method", callMethod);
        // A null token writes no extra, and fromIntent then leaves gameToken null.
        if (gameToken != null) {
            intent.putExtra("kwai_login_game_token", gameToken.toJSON());
        }
        if (loginResult != null) {
            intent.putExtra("kwai_login_open_token", loginResult.getOpenServiceToken());
            intent.putExtra("kwai_login_open_id", loginResult.getOpenId());
        }
    }

    public static LoginCallback fromIntent(Intent intent) {
        LoginCallback result = new LoginCallback();
        result.code = intent.getIntExtra("kwai_login_code", 0);
        result.message = intent.getStringExtra("kwai_login_message");
        result.logoff = intent.getBooleanExtra("kwai_login_logoff", false);
        result.callMethod = intent.getStringExtra("kwai_login_method");
        String token = intent.getStringExtra("kwai_login_game_token");
        if (token != null) {
            result.gameToken = new GameToken(token);
        }
        // Keyed on presence, not value: fillIntent writes the open token extra even when it is
        // null, so a LoginResult with null fields is still rebuilt.
        if (intent.hasExtra("kwai_login_open_token")) {
            result.loginResult = new LoginResult(intent.getStringExtra("kwai_login_open_token"), intent.getStringExtra("kwai_login_open_id"));
        }
        return result;
    }
}
