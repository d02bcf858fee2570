/*
 * Provides the shared HTTP plumbing for the SDK's API clients. This includes an OkHttp client with
 * configured timeouts and the SSL and API interceptors, a rotating list of API hosts, common query
 * parameters and response checking. Subclasses use commonParams, buildQuery, buildUrl and
 * buildRequest to form a request and pass the response to handleResponse. Each time
 * onRequestFailed has been called twice, hostIndex moves to the next host.
 */
package com.kwai.gzone.live.opensdk.api;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.playinfo.ApiResult;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.model.Location;
import com.yxcorp.utility.LocaleUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

abstract class BaseApiClient {
  protected final OkHttpClient httpClient;
  final List<String> hosts;
  private final LivePlaySDKConfig config;

  private final Context context;
  int hostIndex = 0;

  /**
   * Counts failures since the last host switch and is reset to zero at each switch.
   */
  int failureCount;
  private final DecimalFormat coordinateFormat;

  public BaseApiClient(Context context, LivePlaySDKConfig config) {
    this.context = context;
    this.config = config;
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Timeouts come from the global SDK config rather than the config argument, so LivePlaySDK
    // must already hold a config when a client is built.
    builder.connectTimeout(LivePlaySDK.get().getConfig().apiConnectTimeout(), TimeUnit.MILLISECONDS);
    builder.readTimeout(LivePlaySDK.get().getConfig().apiReadTimeout(), TimeUnit.MILLISECONDS);
    builder.writeTimeout(LivePlaySDK.get().getConfig().apiWriteTimeout(), TimeUnit.MILLISECONDS);
    builder.addInterceptor(new SslHostInterceptor());
    builder.addInterceptor(new ApiInterceptor());
    this.httpClient = builder.build();
    // US symbols force a dot as the decimal separator on any device locale. The pattern drops
    // trailing zeros and keeps at most six fraction digits, so 0 becomes 0 and 116.4073941 becomes
    // 116.407394.
    this.coordinateFormat = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US));
    coordinateFormat.setMaximumFractionDigits(6);

    // The list must not be empty, because currentHost and switchHost both index into it.
    this.hosts = config.hosts();
  }

  <T extends ApiResult> void handleResponse(Response response, String url, Consumer<T> consumer, Type returnType) throws IOException, ApiException {
    if (response.isSuccessful()) {
      String body = response.body().string();
      ApiResult result = GsonHolder.gson.fromJson(body, returnType);

      // An empty body is an I/O failure; only result code 1 counts as success, and any other code
      // raises ApiException carrying the parsed result.
      if (result == null) {
        throw new IOException(url + " failed : empty body");
      }
      if (result.getResult() != 1) {
        throw new ApiException(result);
      }

      try {
        consumer.accept((T) result);
      } catch (Exception e) {
        // A checked failure from the consumer is rethrown as an IOException so the method's throws
        // clause still holds.
        throw toIOException(e);
      }

    } else if (400 <= response.code() && response.code() < 600) {
      // Handles status 400 through 599; a 503, for example, gives "<url> failed : Server error
      // (503, <reason>)".
      response.body().close();
      throw new IOException(url + " failed : " + "Server error (" + response.code() + ", " + response.message() + ")");
    } else {
      response.body().close();
      throw new IOException(url + " failed for unknown reasons.");
    }
  }

  String buildUrl(String path) {
    String url = LivePlaySDK.get().getConfig().isHttpsRequest() ? "https://" + currentHost() + path
        : "http://" + currentHost() + path;
    return url;
  }

  synchronized String currentHost() {
    return hosts.get(hostIndex);
  }

  String buildQuery(Map<String, String> params) {
    List<String> paramStrings = new ArrayList<>();
    for (Map.Entry<String, String> param : params.entrySet()) {
      String key = param.getKey();
      String value = param.getValue();
      // A null value is sent as an empty value (key=) rather than dropped; keys are not encoded.
      String encodedValue = "";
      if (value != null) {
        try {
          encodedValue = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      paramStrings.add(key + "=" + encodedValue);
    }
    // Parameters follow the map's iteration order, and commonParams returns a HashMap, so their
    // order is unspecified.
    return TextUtils.join("&", paramStrings);
  }

  protected Request buildRequest(String url, String query, RequestBody requestBody) {
    Request.Builder builder = new Request.Builder()
        .addHeader("Connection", "keep-alive")
        .addHeader("X-REQUESTID", Long.toString(SystemClock.elapsedRealtime()))
        .addHeader("Accept-Language", LocaleUtils.getLanguage())
        .url(url + "?" + query);
    builder.post(requestBody);
    return builder.build();
  }

  protected Map<String, String> commonParams() {
    Map<String, String> params = new HashMap<>();
    double lat = 0d, lon = 0d;
    Location location = config.agent().location();
    if (location != null) {
      lat = location.mLatitude;
      lon = location.mLongitude;
    }
    params.put("lat", coordinateFormat.format(lat));
    params.put("lon", coordinateFormat.format(lon));

    params.put("sys", "ANDROID_" + Build.VERSION.RELEASE);
    // In debug mode a missing device id fails fast; outside debug mode the value is sent as it is,
    // even if empty.
    if (config.debugMode() && TextUtils.isEmpty(config.deviceId())) {
      throw new IllegalStateException("device id cannot be null when API request");
    }
    params.put("did", config.deviceId());
    params.put("mod", Build.MANUFACTURER + "(" + Build.MODEL + ")");
    params.put("language", LocaleUtils.getLanguage());
    params.put("appver", "0.1.5-beta");
    params.put("client_id", "YOUR_CLIENT_ID");
    params.put("client_key", "YOUR_CLIENT_KEY");
    params.put("os", "android");
    params.put("source", String.valueOf(18));
    // The channel value is sent twice, once as product and once as channel.
    if (!TextUtils.isEmpty(config.channel())) {
      params.put("product", config.channel());
    }

    if (!TextUtils.isEmpty(config.platform())) {
      params.put("platform", config.platform());
    }
    if (!TextUtils.isEmpty(config.channel())) {
      params.put("channel", config.channel());
    }

    return params;
  }

  synchronized void onRequestFailed() {
    failureCount++;
    // Every second failure switches host and restarts the count, so failures 1 and 2 move the
    // client from host 0 to host 1.
    if (failureCount >= 2) {
      failureCount = 0;
      switchHost();
    }
  }

  IOException toIOException(Throwable t) {
    if (t instanceof IOException) {
      return (IOException) t;
    } else {
      return new IOException(t);
    }
  }

  synchronized void switchHost() {
    // Wraps around, so with three hosts index 2 goes back to 0.
    hostIndex = (hostIndex + 1) % hosts.size();
  }
}
