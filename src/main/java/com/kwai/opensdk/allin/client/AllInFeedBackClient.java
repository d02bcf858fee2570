/*
 * Runs a repeating check on the main looper that, while feedback is on and a listener is set, asks
 * the feedback service on a worker thread whether support has replied and passes each answer back
 * on the main thread. register must come first: it stores a copy of the role's params, forgets the
 * last answer and restarts the single check loop. The stored answer lets the listener hear only
 * changes. The same params plus the logged-in user build both the check's query and the feedback
 * page's address.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.allin.client.listener.AllInFeedBackListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.ResUtil;
import com.kwai.opensdk.common.KwaiWebViewActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's feedback to the game's support, on once the game registers FEED_BACK with the role's
 * params and a user is logged in. While it is on, the feedback service is asked every
 * CHECK_INTERVAL_MS whether support has replied; the listener is told each change of that answer.
 */
public final class AllInFeedBackClient {
    static final String REPLIES_URL = "https://allin.example/allin/feedback/replies";
    static final String PAGE_URL = "https://allin.example/h5/feedback";
    public static final long CHECK_INTERVAL_MS = 60000;

    private static volatile Map<String, String> roleParams;
    private static volatile AllInFeedBackListener listener;
    private static volatile Boolean hasNewReply;
    private static Handler handler;

    private static final Runnable CHECK = new Runnable() {
        @Override
        public void run() {
            // Rescheduled before the checks below, so the loop keeps running every 60000 ms (one
            // minute) even while feedback is off or no listener is set.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
            if (!isFeedBackEnable() || listener == null) {
                return;
            }
            // The query is built on the main thread, so the worker sends a snapshot of the params
            // and token taken at this moment.
            final Map<String, String> query = userParams();
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    final Boolean answer = askForNewReply(query);
                    // A failed or unreadable answer is dropped; the listener keeps its last state
                    // until a later check succeeds.
                    if (answer != null) {
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                onAnswer(answer);
                            }
                        });
                    }
                }
            });
        }
    };

    private AllInFeedBackClient() {
    }

    /** FEED_BACK registration: keeps the role's params and starts the checks. */
    static synchronized void register(Map<String, String> params) {
        // Kept as a copy, so later changes to the caller's map don't change what is sent.
        roleParams = new HashMap<>(params);
        // Forgotten so the first answer after a registration is always reported, even when it
        // equals the previous one.
        hasNewReply = null;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first leaves a single pending check, so registering twice restarts the loop
        // instead of running two.
        handler.removeCallbacks(CHECK);
        handler.post(CHECK);
    }

    public static void setAllInFeedBackListener(AllInFeedBackListener feedBackListener) {
        listener = feedBackListener;
    }

    public static boolean isFeedBackEnable() {
        // On only after register and while a game token is held, since the game id comes from it.
        return roleParams != null && AllInSDKClient.getGameId() != null;
    }

    /** Opens the feedback page of the logged-in user's role; nothing while feedback is off. */
    public static void showUserFeedback(Activity activity) {
        if (!isFeedBackEnable()) {
            return;
        }
        Uri.Builder url = Uri.parse(PAGE_URL).buildUpon();
        for (Map.Entry<String, String> p : userParams().entrySet()) {
            url.appendQueryParameter(p.getKey(), p.getValue());
        }
        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        intent.putExtra("extra_url", url.build().toString());
        intent.putExtra("extra_need_show_title", true);
        intent.putExtra("extra_title", activity.getString(ResUtil.getString(activity, "allin_feedback_title")));
        activity.startActivity(intent);
    }

    /** The role's params with the app and the logged-in user. */
    private static Map<String, String> userParams() {
        // The app and user keys go in after the role's params, so they overwrite any role param of
        // the same name.
        Map<String, String> params = new HashMap<>(roleParams);
        params.put("app_id", DataUtil.getAppId());
        params.put("game_id", AllInSDKClient.getGameId());
        params.put("game_token", AllInSDKClient.getGameToken());
        return params;
    }

    private static Boolean askForNewReply(Map<String, String> query) {
        String body = OkHttpManager.HttpProxyImpl.get(REPLIES_URL, null, query);
        if (body == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(body);
            // Only a result of 1 yields an answer; a missing has_new_reply field throws and ends
            // as null.
            return answer.optInt("result") == 1 ? answer.getBoolean("has_new_reply") : null;
        } catch (Exception e) {
            Flog.e("AllInFeedBackClient", "replies answer: " + e);
            return null;
        }
    }

    private static void onAnswer(boolean answer) {
        AllInFeedBackListener l = listener;
        // Example: answers true, true, false give the listener true, then false; the repeated true
        // is skipped. With no listener set, the answer isn't stored either.
        if (l != null && (hasNewReply == null || hasNewReply != answer)) {
            hasNewReply = answer;
            l.onNewReplyChange(answer);
        }
    }
}
