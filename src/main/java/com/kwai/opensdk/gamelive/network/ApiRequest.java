/*
 * Synchronous call to the live server through the SDK's HTTP client. Every request carries the
 * service id, client key and id, the anchor's service token as a cookie and a signature of its
 * parameters made with the anchor's ssecurity. A File parameter makes the body multipart. The
 * answer is JSON {"result": 1, "data": {...}} or {"result": code, "error_msg": "..."}; failures
 * on the way give code -101 (no connection) or -103 (timeout).
 */
package com.kwai.opensdk.gamelive.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.common.CommonConst;
import com.kwai.opensdk.gamelive.data.AccountInfo;
import com.kwai.opensdk.livecommon.http.HttpResponse;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * doHttp blocks the calling thread until the server answers or the call fails.
 */
public class ApiRequest {
    /**
     * Codes are strings because the server's "result" is read with getAsString and compared to
     * these constants.
     */
    public static final String CODE_SUCCESS = "1";
    public static final String CODE_NO_NETWORK = "-101";
    /**
     * Only a SocketTimeoutException maps to this code; every other exception maps to
     * CODE_NO_NETWORK.
     */
    public static final String CODE_TIMEOUT = "-103";

    private static final Gson GSON = new Gson();

    public enum MethodType {
        GET, POST_FORM
    }

    public static HttpResponse doHttp(String path, MethodType methodType, Map<String, Object> params, Class<?> dataClass) {
        HttpResponse<Object> response = new HttpResponse<>();
        // A TreeMap keeps keys sorted, so the signature text and the order of parameters are
        // deterministic.
        TreeMap<String, String> values = new TreeMap<>();
        Map<String, File> files = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // File values go to files and never into values, so they are not signed. Null
                // values are dropped entirely.
                if (param.getValue() instanceof File) {
                    files.put(param.getKey(), (File) param.getValue());
                } else if (param.getValue() != null) {
                    values.put(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        // The fixed parameters are put after the caller's, replacing any caller value under the
        // same key, and are covered by the signature.
        values.put(CommonConst.SID_KEY, CommonConst.API_SID);
        values.put(CommonConst.API_CLIENT_KEY, CommonConst.API_CLIENT_KEY_VALUE);
        values.put(CommonConst.API_CLIENT_ID, String.valueOf(CommonConst.API_CLIENT_ID_VALUE));
        AccountInfo account = GameLive.getInstance().getAccountInfo();
        // The signature is computed over every value present at this point, then stored under the
        // sign key, so it travels with the request but is not part of its own input. With no
        // account the secret is "" and no Cookie header is sent.
        values.put(CommonConst.HTTP_CLIENT_SIGN_KEY, sign(values, account == null ? "" : account.getSsecurity()));

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CommonConst.USER_AGENT);
        if (account != null) {
            headers.put("Cookie", CommonConst.API_STOKEN + "=" + account.getServiceToken());
        }
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
        // For GET every value, including the signature, goes into the query string, and only
        // values are added, not the collected files.
        if (methodType == MethodType.GET) {
            HttpUrl.Builder url = HttpUrl.parse(MethodToUrl.getUrl(path)).newBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                url.addQueryParameter(value.getKey(), value.getValue());
            }
            builder.url(url.build()).get();
        } else if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                form.add(value.getKey(), value.getValue());
            }
            builder.url(MethodToUrl.getUrl(path)).post(form.build());
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> value : values.entrySet()) {
                multipart.addFormDataPart(value.getKey(), value.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Each file part uses the file's own name and an application/octet-stream body
                // read from the file.
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            builder.url(MethodToUrl.getUrl(path)).post(multipart.build());
        }

        try (Response httpResponse = OkHttpManager.getOkHttpClient(headers).newCall(builder.build()).execute()) {
            JsonObject json = JsonParser.parseString(httpResponse.body().string()).getAsJsonObject();
            // Uses the JSON "result" when present, otherwise the HTTP status, e.g. a 502 answered
            // with {} gives code "502".
            response.setCode(json.has("result") ? json.get("result").getAsString() : String.valueOf(httpResponse.code()));
            if (CODE_SUCCESS.equals(response.getCode())) {
                JsonElement data = json.get("data");
                // Data is parsed only on success and only when a target class is given and "data"
                // is present and not JSON null; otherwise getData stays unset.
                if (dataClass != null && data != null && !data.isJsonNull()) {
                    response.setData(GSON.fromJson(data, dataClass));
                }
            } else {
                // A missing "error_msg" becomes "" so a failed response always has a message
                // string.
                response.setErrorMsg(json.has("error_msg") ? json.get("error_msg").getAsString() : "");
            }
        } catch (SocketTimeoutException e) {
            response.setCode(CODE_TIMEOUT);
            response.setErrorMsg(String.valueOf(e.getMessage()));
        } catch (Exception e) {
            response.setCode(CODE_NO_NETWORK);
            response.setErrorMsg(String.valueOf(e.getMessage()));
        }
        return response;
    }

    /**
     * Hex MD5 of the parameters in key order ("k=v" joined by "&") followed by the secret.
     */
    static String sign(TreeMap<String, String> values, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(value.getKey()).append('=').append(value.getValue());
        }
        text.append(secret == null ? "" : secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two lowercase hex digits per byte, so the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the signature is "", and that empty value is still sent.
            return "";
        }
    }
}
