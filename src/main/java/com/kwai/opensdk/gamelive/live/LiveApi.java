/*
 * The live server's push API. Each call runs its request on a background thread and answers the
 * listener there (callers post to the main thread themselves): onSuccess with the parsed data on
 * result 1, else onError with the result code and message.
 */
package com.kwai.opensdk.gamelive.live;

import com.kwai.opensdk.gamelive.data.GiftListResponse;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.gamelive.data.QLivePushEndInfo;
import com.kwai.opensdk.gamelive.data.QLiveWatchingUsersBundle;
import com.kwai.opensdk.gamelive.network.ApiRequest;
import com.kwai.opensdk.livecommon.http.HttpResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveApi {
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones. Requests made close
     * together therefore run in parallel, and their listeners may be answered in any order and on
     * different threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Sends a GET whose only parameter is liveStreamId; the parsed GiftListResponse reaches
     * listener.onSuccess.
     */
    public static void getGiftList(String streamId, ApiListener<GiftListResponse> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveStreamId", streamId);
        request("/rest/n/live/game/giftList", ApiRequest.MethodType.GET, params, GiftListResponse.class, listener);
    }

    public static void startLiveMatePush(String caption, File cover, boolean isLandscape, int gameId, ApiListener<QLivePushConfig> listener) {
        // Sends the four start fields from startParams as a form POST, and the answer is parsed as
        // a QLivePushConfig.
        request("/rest/n/live/game/startPush", ApiRequest.MethodType.POST_FORM, startParams(caption, cover, isLandscape, gameId), QLivePushConfig.class, listener);
    }

    public static void startLiveMatePushOrigin(String caption, File cover, boolean isLandscape, int gameId, String streamId, String prePushAttach, ApiListener<QLivePushConfig> listener) {
        // Takes the same four fields as startLiveMatePush, plus the stream id and the attachment.
        // A null streamId or prePushAttach goes into the HashMap as null, unlike caption, which
        // startParams turns into an empty string.
        Map<String, Object> params = startParams(caption, cover, isLandscape, gameId);
        params.put("liveStreamId", streamId);
        params.put("prePushAttach", prePushAttach);
        request("/rest/n/live/game/startPushOrigin", ApiRequest.MethodType.POST_FORM, params, QLivePushConfig.class, listener);
    }

    public static void restartLiveMatePush(String liveStreamId, ApiListener<QLivePushConfig> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveStreamId", liveStreamId);
        request("/rest/n/live/game/restartPush", ApiRequest.MethodType.POST_FORM, params, QLivePushConfig.class, listener);
    }

    public static void stopLiveMatePush(String liveStreamId, ApiListener<QLivePushEndInfo> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveStreamId", liveStreamId);
        request("/rest/n/live/game/stopPush", ApiRequest.MethodType.POST_FORM, params, QLivePushEndInfo.class, listener);
    }

    public static void getWatchingCount(String liveStreamId, ApiListener<QLiveWatchingUsersBundle> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveStreamId", liveStreamId);
        request("/rest/n/live/game/watchingCount", ApiRequest.MethodType.GET, params, QLiveWatchingUsersBundle.class, listener);
    }

    /**
     * Builds a fresh map on every call, so a caller that adds keys touches no other request. For
     * example, caption null, landscape true and game 7 give caption "", the cover as passed,
     * isLandscape Boolean.TRUE and gameId Integer 7 after autoboxing.
     */
    private static Map<String, Object> startParams(String caption, File cover, boolean isLandscape, int gameId) {
        Map<String, Object> params = new HashMap<>();
        params.put("caption", caption == null ? "" : caption);
        params.put("cover", cover);
        params.put("isLandscape", isLandscape);
        params.put("gameId", gameId);
        return params;
    }

    /**
     * Package-private, so code in this package can reach endpoints that have no wrapper here.
     * Every request goes through this one path, which does the blocking HTTP call off the caller's
     * thread and picks exactly one listener method per call.
     */
    static <T> void request(final String path, final ApiRequest.MethodType methodType, final Map<String, Object> params,
                            final Class<T> dataClass, final ApiListener<T> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                HttpResponse response = ApiRequest.doHttp(path, methodType, params, dataClass);
                // Calling equals on the constant means a null response code goes to onError rather
                // than throwing.
                if (ApiRequest.CODE_SUCCESS.equals(response.getCode())) {
                    // T is erased at run time, so this cast is unchecked; the listener gets
                    // whatever object doHttp parsed for dataClass.
                    listener.onSuccess((T) response.getData());
                } else {
                    listener.onError(response.getCode(), response.getErrorMsg());
                }
            }
        });
    }
}
