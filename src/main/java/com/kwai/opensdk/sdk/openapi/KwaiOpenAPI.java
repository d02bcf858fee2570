/*
 * The open-API client. A request goes to the platform's app as an intent that names the command,
 * the session, the app id and the activity the app answers to (KwaiOpenAPIEntryActivity). That
 * activity hands the answer to the client that sent the answered session, which passes it to its
 * listeners as a BaseResp.
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.kwai.opensdk.kwaishare.record.Utils;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    public static final String KWAI_PACKAGE = "com.smile.gifmaker";
    public static final String ACTION_REQUEST = "com.kwai.opensdk.sdk.action.REQUEST";
    public static final String EXTRA_COMMAND = "kwai_command";
    public static final String EXTRA_SESSION_ID = "kwai_session_id";
    public static final String EXTRA_APP_ID = "kwai_app_id";
    public static final String EXTRA_CALLER_PACKAGE = "kwai_caller_package";
    public static final String EXTRA_CALLBACK_ACTIVITY = "kwai_callback_activity";
    public static final String EXTRA_ERROR_CODE = "kwai_error_code";
    public static final String EXTRA_ERROR_MSG = "kwai_error_msg";

    /**
     * Clients with at least one unanswered request: sendReq adds a client after a successful send,
     * and dispatch removes it once its last pending session is answered.
     */
    private static final List<KwaiOpenAPI> sClients = new CopyOnWriteArrayList<>();

    private final String appId;
    /**
     * Only returned by getOpenAPISessionId; sendReq tags and tracks req.sessionId, so answers are
     * matched by whatever value the request carries.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Sessions this client sent that have not been answered yet.
     */
    private final Set<String> sentSessions = Collections.synchronizedSet(new HashSet<String>());
    private boolean showDefaultLoading;

    KwaiOpenAPI(String appId) {
        this.appId = appId;
    }

    /** Gives an answer of the platform's app to the clients that sent its session. */
    static void dispatch(Intent intent) {
        String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
        // The copy-on-write list iterates a snapshot, so removing the current client inside the
        // loop is allowed.
        for (KwaiOpenAPI client : sClients) {
            if (client.sentSessions.contains(sessionId)) {
                // Removing the session and, if none remain, the client happens under the same lock
                // that sendReq holds while adding them, so a client with a pending session is
                // never left out of sClients.
                synchronized (sClients) {
                    client.sentSessions.remove(sessionId);
                    if (client.sentSessions.isEmpty()) {
                        sClients.remove(client);
                    }
                }
                // Listeners run outside the lock, on the thread that called dispatch.
                client.handleResponse(intent);
            }
        }
    }

    @Override
    public void setShowDefaultLoading(boolean show) {
        showDefaultLoading = show;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        // Null and already-added listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean sendReq(BaseReq req, final Activity activity) {
        Intent intent = new Intent(ACTION_REQUEST);
        intent.setPackage(KWAI_PACKAGE);
        intent.putExtra(EXTRA_COMMAND, req.getCommand());
        intent.putExtra(EXTRA_SESSION_ID, req.sessionId);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putExtra(EXTRA_CALLBACK_ACTIVITY, KwaiOpenAPIEntryActivity.class.getName());
        // Runs after the common extras, so the request's own keys are added to them and would
        // replace any common extra with the same name.
        req.fillIntent(intent);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        // The session is recorded only after startActivity has succeeded.
        synchronized (sClients) {
            sentSessions.add(req.sessionId);
            if (!sClients.contains(this)) {
                sClients.add(this);
            }
        }
        if (showDefaultLoading) {
            // Callers may be on the game's script thread, which has no looper for a toast.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, Utils.getString(activity, "kwai_share_opening_app"), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // True means the intent was started, not that the platform's app accepted the request.
        return true;
    }

    private void handleResponse(Intent intent) {
        BaseResp resp = new BaseResp();
        resp.sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
        // A missing error code reads as -1, which counts as a failure, since 0 is success.
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        // Every listener receives the same BaseResp object.
        for (IKwaiAPIEventListener listener : listeners) {
            listener.onRespResult(resp);
        }
    }
}
