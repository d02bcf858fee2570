package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.log.Flog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client. The hosts named in the code are placeholders under ".example": when the
 * setting "kwai.server" (a Java system property such as http://127.0.0.1:8080) is set, every
 * request to such a host goes to that scheme, host and port instead, path and query unchanged.
 */
public final class OkHttpManager {
    public static final String SERVER_SETTING = "kwai.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient BASE = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
                }
            })
            .build();

    private OkHttpManager() {
    }

    /** The url with scheme, host and port of the "kwai.server" setting when its host is a placeholder. */
    public static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty(SERVER_SETTING);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || !url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The client, adding the given headers (may be null) to each of its requests. */
    public static OkHttpClient getOkHttpClient(final Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return BASE;
        }
        return BASE.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        builder.header(h.getKey(), h.getValue());
                    }
                }
                return chain.proceed(builder.build());
            }
        }).build();
    }

    public static Request.Builder getDefaultRequestBuild() {
        return new Request.Builder().header("Accept", "application/json");
    }

    /**
     * Synchronous calls for the open SDK's HttpProxy: each answers the response body, or null when
     * the request fails.
     */
    public static final class HttpProxyImpl {
        private HttpProxyImpl() {
        }

        public static String get(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            return execute(headers, getDefaultRequestBuild().url(withQuery(url, paramsMap)).get());
        }

        /** Posts data as a JSON body; the params go in the query. */
        public static String postData(String url, Map<String, String> headers, String data, Map<String, String> paramsMap) {
            return execute(headers, getDefaultRequestBuild().url(withQuery(url, paramsMap))
                    .post(RequestBody.create(JSON, data == null ? "" : data)));
        }

        /** Posts the params as a form. */
        public static String postFrom(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            FormBody.Builder form = new FormBody.Builder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> p : paramsMap.entrySet()) {
                    if (p.getKey() != null && p.getValue() != null) {
                        form.add(p.getKey(), p.getValue());
                    }
                }
            }
            return execute(headers, getDefaultRequestBuild().url(url).post(form.build()));
        }

        /** Posts the params as one JSON object. */
        public static String postFormJSON(String url, Map<String, String> headers, Map<String, String> paramsMap) {
            JSONObject body = paramsMap == null ? new JSONObject() : new JSONObject(paramsMap);
            return execute(headers, getDefaultRequestBuild().url(url).post(RequestBody.create(JSON, body.toString())));
        }

        private static String withQuery(String url, Map<String, String> paramsMap) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null || paramsMap == null) {
                return url;
            }
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> p : paramsMap.entrySet()) {
                if (p.getKey() != null && p.getValue() != null) {
                    builder.addQueryParameter(p.getKey(), p.getValue());
                }
            }
            return builder.build().toString();
        }

        private static String execute(Map<String, String> headers, Request.Builder builder) {
            try (Response response = getOkHttpClient(headers).newCall(builder.build()).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } catch (IOException | IllegalArgumentException e) {
                Flog.e("OkHttpManager", String.valueOf(e));
                return null;
            }
        }
    }
}
