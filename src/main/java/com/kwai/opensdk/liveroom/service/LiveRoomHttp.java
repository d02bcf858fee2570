/*
 * Makes blocking HTTP calls to the live service to fetch gift lists, post comments and likes, and
 * send gifts, and turns every outcome into an HttpResponse code instead of throwing. Each method
 * builds a URL from ServerUrls.getLiveUrl() and the app id in LiveRoomApi's login info, then runs
 * it synchronously through OkHttpManager. The code comes from one of four places: the body's
 * "result" field, the HTTP status when the response is unsuccessful, -104 when the body cannot be
 * parsed, or -103 when the call fails or returns null. Input or login checks that fail return -105
 * before any request. execute() blocks the calling thread until the server answers.
 */
package com.kwai.opensdk.liveroom.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.support.ServerUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LiveRoomHttp {

    /**
     * Fetches the gift panel for a live id. For example, jumpUrl "abc" requests
     * <liveUrl>gifts/panel?app_id=<appId>&live_id=abc. A null or empty jumpUrl returns -105 with
     * no request, and data is filled only when result is 1.
     */
    public static final HttpResponse<List<Gift>> getGiftPanel(String jumpUrl) {
        HttpResponse<List<Gift>> httpResponse = new HttpResponse<>();
        if (TextUtils.isEmpty(jumpUrl)) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        Response response;
        // Login info must already be set: this line sits outside the try, so a null login info
        // propagates to the caller instead of becoming -103.
        String giftPanelUrl = ServerUrls.getLiveUrl() + "gifts/panel?app_id=" + LiveRoomApi.getInstance().getLoginInfo()
                .getAppId() + "&live_id=" + jumpUrl;
        try {
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
            builder.url(giftPanelUrl).get();
            response = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when "result" is absent or not a number, so such a body
                        // yields code "0" and no data.
                        httpResponse.setCode(String.valueOf(jsonObject.optInt("result")));
                        if (jsonObject.optInt("result") == 1) {
                            // Gson parses the "data" string into a list of Gift. A parse failure
                            // jumps to the catch below and overwrites the code already set with
                            // -104.
                            httpResponse.setData(new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<Gift>>() {
                            }.getType()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        httpResponse.setCode("-104");
                    }
                } else {
                    // For a non-2xx status the status number itself becomes the code, so 404 gives
                    // "404".
                    httpResponse.setCode(String.valueOf(response.code()));
                    response.close();
                }
            } else {
                httpResponse.setCode("-103");
            }
        } catch (Exception e) {
            // Any exception from building or executing the call, such as an I/O failure, maps to
            // -103.
            httpResponse.setCode("-103");
        }
        return httpResponse;
    }

    /**
     * Follows the same flow and codes as getGiftPanel, but uses the gifts/display path.
     */
    public static final HttpResponse<List<Gift>> getGiftDisplay(String jumpUrl) {
        HttpResponse<List<Gift>> httpResponse = new HttpResponse<>();
        if (TextUtils.isEmpty(jumpUrl)) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        Response response;
        String giftDisplayUrl = ServerUrls.getLiveUrl() + "gifts/display?app_id=" + LiveRoomApi.getInstance().getLoginInfo()
                .getAppId() + "&live_id=" + jumpUrl;
        try {
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
            builder.url(giftDisplayUrl).get();
            response = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        httpResponse.setCode(String.valueOf(jsonObject.optInt("result")));
                        if (jsonObject.optInt("result") == 1) {
                            httpResponse.setData(new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<Gift>>() {
                            }.getType()));
                        }
                    } catch (Exception e) {
                        httpResponse.setCode("-104");
                    }
                } else {
                    httpResponse.setCode(String.valueOf(response.code()));
                    response.close();
                }
            } else {
                httpResponse.setCode("-103");
            }
        } catch (Exception e) {
            httpResponse.setCode("-103");
        }
        return httpResponse;
    }

    /**
     * Posts a JSON body with live_id and comment, and sends the game id and game token as headers.
     * Full login per isLoggedIn is required, otherwise -105. Both the code and the "msg" text come
     * from the body, and msg is stored even when result signals success.
     */
    public static final HttpResponse sendComment(String liveId, String comment) {
        HttpResponse httpResponse = new HttpResponse();
        if (!isLoggedIn()) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        Response response;
        String url = ServerUrls.getLiveUrl() + "comment?app_id=" + LiveRoomApi.getInstance().getLoginInfo().getAppId();
        try {
            MediaType mediaType = MediaType.parse("application/json");
            JsonObject jsonObject = new JsonObject();
            // A null liveId is sent as an empty string rather than left out; the comment is added
            // as given.
            jsonObject.addProperty("live_id", liveId == null ? "" : liveId);
            jsonObject.addProperty("comment", comment);
            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
            builder.post(body).url(url);
            // These headers go to getOkHttpClient for this call only; here the game credentials
            // travel as headers, not in the URL.
            Map<String, String> headers = new HashMap<>(2);
            headers.put("game_id", LiveRoomApi.getInstance().getLoginInfo().getGameId());
            headers.put("game_token", LiveRoomApi.getInstance().getLoginInfo().getGameToken());
            response = OkHttpManager.getOkHttpClient(headers).newCall(builder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        httpResponse.setCode(String.valueOf(json.optInt("result")));
                        httpResponse.setErrorMsg(json.optString("msg"));
                    } catch (Exception e) {
                        httpResponse.setCode("-104");
                    }
                } else {
                    httpResponse.setCode(String.valueOf(response.code()));
                    response.close();
                }
            } else {
                httpResponse.setCode("-103");
            }
        } catch (Exception e) {
            httpResponse.setCode("-103");
        }
        return httpResponse;
    }

    /**
     * Posts an empty form to the like endpoint, with live_id in the query string. An empty liveId
     * and a missing login both return -105, so the code alone cannot tell them apart.
     */
    public static final HttpResponse sendLike(String liveId) {
        HttpResponse httpResponse = new HttpResponse();
        if (TextUtils.isEmpty(liveId)) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        if (!isLoggedIn()) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        Response response;
        String url = ServerUrls.getLiveUrl()
                + "like?app_id=" + LiveRoomApi.getInstance().getLoginInfo().getAppId() + "&live_id=" + liveId;
        try {
            // An empty FormBody gives the POST a non-null body, which OkHttp requires for POST.
            FormBody.Builder formBuilder = new FormBody.Builder();
            RequestBody emptyBody = formBuilder.build();
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
            builder.post(emptyBody).url(url);
            Map<String, String> headers = new HashMap<String, String>(2);
            headers.put("game_id", LiveRoomApi.getInstance().getLoginInfo().getGameId());
            headers.put("game_token", LiveRoomApi.getInstance().getLoginInfo().getGameToken());
            response = OkHttpManager.getOkHttpClient(headers).newCall(builder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        // The raw body is logged at debug level under tag "live" before it is
                        // parsed.
                        Log.d("live", "result:" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        httpResponse.setCode(String.valueOf(jsonObject.optInt("result")));
                        httpResponse.setErrorMsg(jsonObject.optString("msg"));
                    } catch (Exception e) {
                        httpResponse.setCode("-104");
                    }
                } else {
                    httpResponse.setCode(String.valueOf(response.code()));
                    response.close();
                }
            } else {
                httpResponse.setCode("-103");
            }

        } catch (Exception e) {
            httpResponse.setCode("-103");
        }
        return httpResponse;
    }

    /**
     * Sends a gift as JSON with seq_id, gift_id, batch_size (taken from giftNum), combo_key and
     * client_timestamp. For example, giftId 7 and giftNum 3 produce "gift_id":7 and
     * "batch_size":3. The result code and msg are read the same way as in sendComment.
     */
    public static final HttpResponse sendGift(String seqId, int giftId, int giftNum, String comboKey, long timestamp) {
        HttpResponse httpResponse = new HttpResponse();
        if (!isLoggedIn()) {
            httpResponse.setCode("-105");
            return httpResponse;
        }
        Response response;
        // Unlike comment and like, this call puts game_id and access_token in the query string and
        // passes no extra headers to the client.
        String url = ServerUrls.getLiveUrl() + "send?app_id=" + LiveRoomApi.getInstance().getLoginInfo().getAppId()
                + "&game_id=" + LiveRoomApi.getInstance().getLoginInfo().getGameId()
                + "&access_token=" + LiveRoomApi.getInstance().getLoginInfo().getAccessToken();
        try {
            MediaType mediaType = MediaType.parse("application/json");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("seq_id", seqId);
            jsonObject.addProperty("gift_id", giftId);
            jsonObject.addProperty("batch_size", giftNum);
            jsonObject.addProperty("combo_key", comboKey);
            jsonObject.addProperty("client_timestamp", timestamp);
            RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
            builder.post(requestBody).url(url);
            response = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        httpResponse.setCode(String.valueOf(json.optInt("result")));
                        httpResponse.setErrorMsg(json.optString("msg"));
                    } catch (Exception e) {
                        httpResponse.setCode("-104");
                    }
                } else {
                    httpResponse.setCode(String.valueOf(response.code()));
                    response.close();
                }
            } else {
                httpResponse.setCode("-103");
            }
        } catch (Exception e) {
            httpResponse.setCode("-103");
        }
        return httpResponse;
    }

    /**
     * True only when login info exists and its app id, game id, game token and access token are
     * all non-empty. Each getter is read fresh from the LiveRoomApi singleton.
     */
    public static boolean isLoggedIn() {
        return LiveRoomApi.getInstance().getLoginInfo() != null && !TextUtils.isEmpty(LiveRoomApi.getInstance().getLoginInfo().getAppId())
                && !TextUtils.isEmpty(LiveRoomApi.getInstance().getLoginInfo().getGameId())
                && !TextUtils.isEmpty(LiveRoomApi.getInstance().getLoginInfo().getGameToken())
                && !TextUtils.isEmpty(LiveRoomApi.getInstance().getLoginInfo().getAccessToken());
    }
}
