package com.kwai.opensdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.BindResponse;
import com.kwai.opensdk.common.CommonConfig;
import com.kwai.opensdk.common.data.CertificationInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.LoginCallback;
import com.kwai.opensdk.login.api.model.LoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's calls, made synchronously (on a worker thread) through the host's HTTP stack.
 * Each answer is JSON with "result" (1 = success) and, on failure, "error_msg".
 */
public final class BindResponseFactory {
    /** A request that could not reach the server. */
    public static final int ERROR_NETWORK = 1013;
    /** The server's answers to a token, parameters or bind that it refuses. */
    public static final int ERROR_TOKEN_EXPIRED = 109;
    public static final int ERROR_PARAM = 400;
    public static final int ERROR_THIS_ACCOUNT_HAS_BIND = 120;
    public static final int ERROR_HAS_BIND_OTHER_ACCOUNT = 121;
    public static final int ERROR_NO_TOKEN = -1003;

    private BindResponseFactory() {
    }

    /** Posts params as a form to the account server's path; its JSON answer, or null when unreachable or not JSON. */
    public static JSONObject post(String path, Map<String, String> params) {
        HttpProxy http = GlobalConfigManager.getHttpProxy();
        String body = http == null ? null : http.postFrom(CommonConfig.getServerHost() + path, null, params);
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            KwaiLogger.e("BindResponseFactory", path + ": " + e);
            return null;
        }
    }

    /** The form of key, value pairs, leaving out null values. */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /** A new game token for the refresh token; null when refused or unreachable. */
    public static GameToken loginByToken(Context context, String appId, String gameId, String refreshToken,
                                         boolean tourist, boolean standAlone) {
        if (TextUtils.isEmpty(refreshToken)) {
            return null;
        }
        JSONObject o = post("/game/login/token", params("app_id", appId, "game_id", gameId, "refresh_token", refreshToken,
                "tourist", String.valueOf(tourist), "stand_alone", String.valueOf(standAlone)));
        if (o == null || o.optInt("result") != 1) {
            return null;
        }
        GameToken token = new GameToken(gameId, o.optString("game_token"), o.optString("token_sign"), tourist, standAlone);
        token.setLoginByRefreshToken(true);
        return token;
    }

    /** Swaps an auth code for the account's game token and keeps its refresh token; never null. */
    public static LoginCallback loginByCode(Context context, String appId, String code, boolean tourist, boolean standAlone) {
        return toLogin(context, post("/game/login/code", params("app_id", appId, "code", code)), "kwai.code.login");
    }

    /** The device's visitor account; null when the server can't be reached. */
    public static LoginCallback loginByVisitor(Context context, String appId, String deviceId) {
        JSONObject o = post("/game/login/visitor", params("app_id", appId, "device_id", deviceId));
        return o == null ? null : toLogin(context, o, "kwai.visitor.login");
    }

    private static LoginCallback toLogin(Context context, JSONObject o, String method) {
        LoginCallback result = new LoginCallback();
        result.setCallMethod(method);
        if (o == null) {
            result.setCode(ERROR_NETWORK);
            result.setMessage(getErrorMessage(ERROR_NETWORK, null));
            return result;
        }
        result.setCode(o.optInt("result"));
        result.setMessage(o.optString("error_msg", null));
        if (result.isSuccess()) {
            String gameId = o.optString("game_id");
            result.setGameToken(new GameToken(gameId, o.optString("game_token"), o.optString("token_sign"),
                    o.optBoolean("tourist"), false));
            result.setLoginResult(new LoginResult(o.optString("open_service_token", null), o.optString("open_id", null)));
            SdkStorage.saveRefreshToken(context, gameId, o.optString("refresh_token"), KwaiAPIFactory.CHANNEL_NAME);
        }
        return result;
    }

    /** Binds the (visitor) account to the platform account of the auth code; error code 1 = bound. */
    public static BindResponse create(Context context, String appId, String code, String gameId, String gameToken) {
        JSONObject o = post("/game/bind", params("app_id", appId, "code", code, "game_id", gameId, "game_token", gameToken));
        BindResponse response = new BindResponse();
        response.setCommand("kwai.bind");
        if (o == null) {
            response.setErrorCode(ERROR_NETWORK);
            return response;
        }
        response.setErrorCode(o.optInt("result"));
        response.setErrorMsg(o.optString("error_msg", null));
        JSONObject certification = o.optJSONObject("certification");
        if (certification != null) {
            try {
                response.setCertification(CertificationInfo.fromJson(certification));
            } catch (Exception e) {
                KwaiLogger.e("BindResponseFactory", "certification: " + e);
            }
        }
        return response;
    }

    /** The account's live credentials; result code 1 = granted, another code when refused or unreachable. */
    public static LiveInfo requestLiveInfo(Context context, String appId, String gameId, String gameToken, boolean refresh) {
        JSONObject o = post("/game/live/auth", params("app_id", appId, "game_id", gameId, "game_token", gameToken,
                "refresh", String.valueOf(refresh)));
        if (o == null) {
            return new LiveInfo(ERROR_NETWORK, null, null, null, null, null);
        }
        return new LiveInfo(o.optInt("result"), o.optString("user_id", null), o.optString("ssecurity", null),
                o.optString("service_token", null), o.optString("user_icon", null), o.optString("user_name", null));
    }

    /** The text for a failure: the server's message when it sent one, else the SDK's text for the code. */
    public static String getErrorMessage(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        Context context = KwaiAPIFactory.getContext();
        if (context == null) {
            return "error " + code;
        }
        String name;
        switch (code) {
            case ERROR_NETWORK:
                name = "kwai_opensdk_check_network";
                break;
            case ERROR_TOKEN_EXPIRED:
                name = "kwai_opensdk_token_expired";
                break;
            case ERROR_PARAM:
                name = "kwai_opensdk_server_error_param";
                break;
            case ERROR_THIS_ACCOUNT_HAS_BIND:
                name = "kwai_opensdk_bind_fail_this_account_has_bind";
                break;
            case ERROR_HAS_BIND_OTHER_ACCOUNT:
                name = "kwai_opensdk_bind_fail_has_bind_ther_account";
                break;
            case ERROR_NO_TOKEN:
                name = "kwai_opensdk_no_token";
                break;
            default:
                name = "kwai_opensdk_server_error";
                break;
        }
        return ResUtil.getString(context, name);
    }
}
