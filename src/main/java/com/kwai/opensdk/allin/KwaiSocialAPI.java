/*
 * Bridges the game's social requests to the platform's open-API client and maps game ids to open
 * ids over HTTP. The single instance creates the client lazily on first use and subscribes once to
 * its answers, converting each to this package's response type and passing it to every registered
 * listener. When a request cannot go to the platform's app, an error answer is built locally and
 * reaches the same listeners through the UI-thread executor. The id mapping is static: a form post
 * runs on a worker thread, and the parsed map, or null, reaches the callback on the UI thread.
 */
package com.kwai.opensdk.allin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.kwaishare.record.Utils;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIFactory;
import com.kwai.opensdk.social.IKwaiOpenSocialListerer;
import com.kwai.opensdk.social.model.base.BaseReq;
import com.kwai.opensdk.social.model.base.BaseResp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's social calls: requests to the platform's app (through the open-API client; the app's
 * answers reach the registered listeners) and the mapping of game ids to the platform's open ids.
 */
public final class KwaiSocialAPI {
    /** The answer's code when the platform's app is not there to take a request. */
    public static final int ERROR_APP_NOT_INSTALLED = -1005;
    static final String TRANSFORM_URL = "https://allin.example/allin/social/transformGameIds";

    /** Gets the id map, or null when the mapping failed. */
    public interface CallBack {
        void onResult(Map<String, String> map);
    }

    private static final KwaiSocialAPI INSTANCE = new KwaiSocialAPI();
    /**
     * Copy-on-write, so dispatch can iterate while listeners are registered from another thread;
     * registration skips null and duplicates.
     */
    private final List<IKwaiOpenSocialListerer> listeners = new CopyOnWriteArrayList<>();
    private IKwaiOpenAPI api;

    public static KwaiSocialAPI getInstance() {
        return INSTANCE;
    }

    public void registerKwaiOpenSocialListerer(IKwaiOpenSocialListerer listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Synchronized so concurrent first calls create one client and attach one event listener;
     * later calls return that same client.
     */
    private synchronized IKwaiOpenAPI api() {
        if (api == null) {
            api = KwaiOpenAPIFactory.createKwaiOpenAPI(GlobalData.getContext(), DataUtil.getAppId());
            api.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {
                @Override
                public void onRespResult(@NonNull com.kwai.opensdk.sdk.model.base.BaseResp answer) {
                    // Copies only the session id, error code and message from the client's answer
                    // type into this package's type.
                    BaseResp resp = new BaseResp();
                    resp.sessionId = answer.sessionId;
                    resp.errorCode = answer.errorCode;
                    resp.errorMsg = answer.errorMsg;
                    dispatch(resp);
                }
            });
        }
        return api;
    }

    /** Sends the request to the platform's app; when the app can't take it, the listeners get an error answer. */
    public void sendReq(BaseReq req, Activity activity) {
        IKwaiOpenAPI api = api();
        // A request without a session id takes the client's, so the error answer built below
        // carries an id too.
        if (req.sessionId == null) {
            req.sessionId = api.getOpenAPISessionId();
        }
        // sendReq is tried only when the app is installed; a false return from it also falls
        // through to the error answer.
        if (Utils.isKwaiAppInstalled(activity) && api.sendReq(req, activity)) {
            return;
        }
        final BaseResp resp = new BaseResp();
        resp.sessionId = req.sessionId;
        resp.errorCode = ERROR_APP_NOT_INSTALLED;
        resp.errorMsg = "platform app not installed";
        // The error answer goes to listeners through the UI-thread executor rather than straight
        // from the caller's thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                dispatch(resp);
            }
        });
    }

    private void dispatch(BaseResp resp) {
        for (IKwaiOpenSocialListerer listener : listeners) {
            listener.onResult(resp);
        }
    }

    /** Asks the platform for the open ids of the game ids (a JSON list); the callback gets the known ones on the main thread. */
    public static void transformGameIds(final String gameIds, final CallBack callBack) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking request runs on a worker thread; a null map, from a network
                // failure, a bad result or a parse error, still reaches the callback.
                final Map<String, String> map = requestOpenIds(gameIds);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(map);
                    }
                });
            }
        });
    }

    private static Map<String, String> requestOpenIds(String gameIds) {
        Map<String, String> form = new HashMap<>();
        form.put("app_id", DataUtil.getAppId());
        form.put("game_id", AllInSDKClient.getGameId());
        form.put("game_token", AllInSDKClient.getGameToken());
        form.put("game_ids", gameIds);
        // A null body means the post failed, so the mapping ends here with null.
        String body = OkHttpManager.HttpProxyImpl.postFrom(TRANSFORM_URL, null, form);
        if (body == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(body);
            // Only a result of 1 counts; otherwise the server's error message is logged and null
            // returned.
            if (answer.optInt("result") != 1) {
                Flog.w("KwaiSocialAPI", "transformGameIds: " + answer.optString("error_msg"));
                return null;
            }
            JSONObject data = answer.getJSONObject("data");
            Map<String, String> map = new HashMap<>();
            // Each key of data becomes a map key with its string value, e.g. {"g1":"o1"} gives g1
            // → o1; ids the server leaves out are simply absent.
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.getString(key));
            }
            return map;
        } catch (Exception e) {
            Flog.e("KwaiSocialAPI", "transformGameIds answer: " + e);
            return null;
        }
    }
}
