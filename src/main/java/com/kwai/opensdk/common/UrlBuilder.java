package com.kwai.opensdk.common;

import android.net.Uri;

/** URLs of the SDK's web pages. */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String buildUserCenterUrl(String appId, String gameId, String gameToken, String changeParam) {
        return Uri.parse(CommonConfig.getServerHost() + "/h5/usercenter").buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("game_token", gameToken)
                .appendQueryParameter("change", changeParam)
                .build().toString();
    }

    /** Whether the user center offers the account change ("1") or not ("0"). */
    public static String buildChangeParam(int hasChange) {
        return hasChange == 1 ? "1" : "0";
    }
}
