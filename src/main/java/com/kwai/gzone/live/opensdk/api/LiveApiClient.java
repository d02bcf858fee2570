/*
 * Builds the SDK's play-related API calls and wraps each in an RxJava Observable. Each call is a
 * POST with an empty body, and all its parameters travel in the URL query. Every endpoint starts
 * from commonParams, adds its own fields, builds the URL for the current host and passes the
 * request and a Gson target type to requestAs. requestAs runs the blocking HTTP call on a
 * four-thread pool, emits the parsed result only when its result code is 1, and delivers it on the
 * Android main thread.
 */
package com.kwai.gzone.live.opensdk.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.kwai.async.AsyncExecutors;
import com.kwai.gzone.live.opensdk.playinfo.ApiResult;
import com.kwai.gzone.live.opensdk.playinfo.BaseApiResult;
import com.kwai.gzone.live.opensdk.playinfo.LiveEndResponse;
import com.kwai.gzone.live.opensdk.playinfo.PlayConfigResponse;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LiveApiClient extends BaseApiClient {
  /**
   * One pool is shared by all clients, so blocking network calls occupy its threads and never the
   * main thread.
   */
  private static final Scheduler ioScheduler = Schedulers.from(AsyncExecutors.newExecutor("live-sdk-thread", 4));
  private static final Scheduler mainScheduler = AndroidSchedulers.mainThread();

  public LiveApiClient(Context context, LivePlaySDKConfig config) {
    super(context, config);
  }

  public Observable<PlayConfigResponse> startPlay(@NonNull LivePrepareInfo prepareInfo) {
    // startPlay and getPlayUrl send the same parameters and differ only in the endpoint path.
    return fetchPlayInfo(prepareInfo.getAuthorId(), prepareInfo.getExpTag(), prepareInfo.getReason(), prepareInfo.getSource(), "/api/partner/live/startPlay");
  }

  /**
   * reason and expTag are left out of the query when null or empty, so the server never receives
   * them as blank values.
   */
  private Observable<PlayConfigResponse> fetchPlayInfo(@NonNull String authorId, @Nullable String expTag, @Nullable String reason, int source, String url) {
    Map<String, String> params = commonParams();
    params.put("author", authorId);
    if (!TextUtils.isEmpty(reason)) {
      params.put("reason", reason);
    }
    if (!TextUtils.isEmpty(expTag)) {
      params.put("expTag", expTag);
    }
    String query = buildQuery(params);
    // Uses a zero-length body with no media type, because buildRequest always issues a POST and
    // all data is already in the query string.
    RequestBody body = RequestBody.create(null, "");
    Request request = buildRequest(buildUrl(url), query, body);
    // The anonymous TypeToken subclass keeps the generic type, so Gson knows to build a
    // PlayConfigResponse.
    Type type = new TypeToken<PlayConfigResponse>() {
    }.getType();
    return requestAs(request, type);
  }

  public Observable<ApiResult> stopPlay(String liveStreamId) {
    Map<String, String> params = commonParams();
    params.put("liveStreamId", liveStreamId);
    String query = buildQuery(params);
    RequestBody body = RequestBody.create(null, "");
    Request request = buildRequest(buildUrl("/api/partner/live/stopPlay"), query, body);
    Type type = new TypeToken<BaseApiResult>() {
    }.getType();
    return requestAs(request, type);
  }

  public Observable<ApiResult> reportRace(String liveStreamId, String encoding, String log) {
    Map<String, String> params = commonParams();
    params.put("liveStreamId", liveStreamId);
    params.put("encoding", encoding);
    params.put("log", log);
    String query = buildQuery(params);
    RequestBody body = RequestBody.create(null, "");
    Request request = buildRequest(buildUrl("/api/partner/live/race"), query, body);
    Type type = new TypeToken<BaseApiResult>() {
    }.getType();
    return requestAs(request, type);
  }

  public Observable<PlayConfigResponse> getNewProviderPlayUrl(@NonNull String authorId) {
    // Passes no expTag or reason, so only the common parameters and the author are sent.
    return fetchPlayInfo(authorId, null, null, -1, "/api/partner/live/getNewProviderPlayUrl");
  }

  public Observable<PlayConfigResponse> getPlayUrl(@NonNull LivePrepareInfo prepareInfo) {
    return fetchPlayInfo(prepareInfo.getAuthorId(), prepareInfo.getExpTag(), prepareInfo.getReason(), prepareInfo.getSource(), "/api/partner/live/getPlayUrl");
  }

  public Observable<LiveEndResponse> getEndSummary(@NonNull String liveStreamId) {
    Map<String, String> params = commonParams();
    params.put("liveStreamId", liveStreamId);
    String query = buildQuery(params);
    RequestBody body = RequestBody.create(null, "");
    Request request = buildRequest(buildUrl("/api/partner/live/getEndSummary"), query, body);
    Type type = new TypeToken<LiveEndResponse>() {
    }.getType();
    return requestAs(request, type);
  }

  /**
   * The Observable is cold, so the request runs again for each subscription. On success it emits
   * one item and does not signal completion.
   */
  protected <T extends ApiResult> Observable<T> requestAs(final Request request, final Type returnType) {
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override
      public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
        try {
          Call call = httpClient.newCall(request);
          Response response = call.execute();

          handleResponse(response, request.url().toString(), new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
              emitter.onNext(t);
            }
          }, returnType);
        } catch (Exception t) {
          // Any exception goes to onError: ApiException for a result code other than 1, or
          // IOException for HTTP errors. onRequestFailed then counts the failure, and every second
          // failure moves the client to the next host.
          emitter.onError(t);
          onRequestFailed();
        }
      }
    }).subscribeOn(ioScheduler).observeOn(mainScheduler);
  }
}
