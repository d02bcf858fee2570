/*
 * Implements the account SDK's API by handing almost everything to KwaiAPIFactory's static state:
 * listeners, tokens, handlers and the app id all live there, and this object keeps only a context
 * and a main-thread handler. handleIntent is where results delivered to the host activity come in;
 * it sends an auth code, a bind answer or a login answer to the matching factory hooks and
 * registered listeners. Live-permission requests run on the AsyncTask executor and post their
 * answer back to the main thread. refreshWatchLive instead blocks its caller.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.bind.BindHandler;
import com.kwai.opensdk.bind.BindResponse;
import com.kwai.opensdk.common.util.AppSupportUtils;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.watchlive.GameWatchLiveRequest;
import com.kwai.opensdk.login.LoginCallback;
import com.kwai.opensdk.login.LoginHandler;

import java.util.List;

/** The account SDK's API object; lives in this package to reach KwaiAPIFactory's result hooks. */
class KwaiAPIImpl implements IKwaiAPI {
    /** The platform app's answer to an auth request carries its code under this key. */
    static final String EXTRA_AUTH_CODE = "kwai_auth_code";

    /**
     * The construction-time context serves the app checks and the auth-code exchange; requestLive
     * uses the activity it is given instead.
     */
    private final Context context;
    /**
     * Bound to the main looper, so live-permission answers reach listeners on the UI thread
     * whatever thread ran the request.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    KwaiAPIImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isKwaiAppInstalled() {
        return AppSupportUtils.isKwaiAppInstalled(context);
    }

    @Override
    public boolean isKwaiAppSupportAPI() {
        return AppSupportUtils.validateApp(context);
    }

    @Override
    public void logoff() {
        KwaiAPIFactory.onLogout();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // A null intent, or one without extras, is not a result for this SDK, so false comes back
        // and no state is touched.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return false;
        }
        // The keys are checked in order: an auth code wins over a bind command, and any other
        // extras are read as a login result.
        if (extras.containsKey(EXTRA_AUTH_CODE)) {
            onAuthCode(extras.getString(EXTRA_AUTH_CODE));
        } else if (extras.containsKey("kwai_command")) {
            BindResponse response = new BindResponse();
            response.restoreFromBundle(extras);
            for (final IBindListener l : KwaiAPIFactory.getClientBindListenerList()) {
                // An error code of 1 means the bind succeeded; any other code goes to onFail with
                // the response's message.
                if (response.getErrorCode() == 1) {
                    l.onSuccess();
                } else {
                    l.onFail(response.getErrorCode(), response.getErrorMsg());
                }
            }
        } else {
            LoginCallback result = LoginCallback.fromIntent(intent);
            // The token is stored and the login reported before the listeners run, so a listener
            // that reads the factory's game token sees the new one.
            if (result.isSuccess()) {
                KwaiAPIFactory.onGetGameToken(result.getGameToken());
                KwaiAPIFactory.saveOpenServiceToken(result.getLoginResult());
                KwaiAPIFactory.onLoginSuccessAndReport();
            }
            for (ILoginListener l : KwaiAPIFactory.getClientLoginListenerList()) {
                if (result.isSuccess()) {
                    l.onSuccess(result);
                } else {
                    l.onFail(result.getCode(), result.getMessage());
                }
            }
        }
        // True whenever extras were present, even when the login answer in them was a failure.
        return true;
    }

    /** An auth code from the platform app goes to the bind page waiting for one, else to the login page. */
    private void onAuthCode(final String code) {
        // Both handlers are read on the calling thread, before the background task starts.
        final BindHandler bindHandler = KwaiAPIFactory.getBindHandler();
        final LoginHandler loginHandler = KwaiAPIFactory.getLoginHandler();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The bind page gets the code only while a game token exists; otherwise the code
                // is exchanged for a login if a login page is waiting, and dropped if neither is.
                if (bindHandler != null && KwaiAPIFactory.getGameToken() != null) {
                    bindHandler.onBindResult(BindResponseFactory.create(context, KwaiAPIFactory.getAppId(), code,
                            KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken()));
                } else if (loginHandler != null) {
                    loginHandler.setLoginListener(BindResponseFactory.loginByCode(context, KwaiAPIFactory.getAppId(), code, false, false));
                }
            }
        });
    }

    @Override
    public void registerBindListener(IBindListener listener) {
        KwaiAPIFactory.addBindListener(listener);
    }

    @Override
    public void unRegisterBindListener(IBindListener listener) {
        KwaiAPIFactory.removeBindListener(listener);
    }

    @Override
    public void registerLiveListener(ILiveListener listener) {
        KwaiAPIFactory.addLiveListener(listener);
    }

    @Override
    public void unRegisterLiveListener(ILiveListener listener) {
        KwaiAPIFactory.removeLiveListener(listener);
    }

    @Override
    public void requestLive(final Activity activity, final String gameId, final String gameToken) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final LiveInfo info = BindResponseFactory.requestLiveInfo(activity, KwaiAPIFactory.getAppId(), gameId, gameToken, false);
                final List<ILiveListener> listeners = KwaiAPIFactory.getClientLiveListenerList();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates an array copy, so listeners that unregister during a callback
                        // cannot disturb this loop.
                        for (ILiveListener l : listeners.toArray(new ILiveListener[0])) {
                            // A result code of 1 is success; any other code goes to onFail with a
                            // fixed message.
                            if (info.getResultCode() == 1) {
                                l.onSuccess(info);
                            } else {
                                l.onFail(info.getResultCode(), "live permission refused");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void changeLiveUser(Activity activity, String gameId, String gameToken) {
        // The same request as requestLive; only the id and token passed in decide which account is
        // asked about.
        requestLive(activity, gameId, gameToken);
    }

    @Override
    public void registerWatchLiveListener(IWatchLiveListener listener) {
        KwaiAPIFactory.addWatchLiveListener(listener);
    }

    @Override
    public void unRegisterWatchLiveListener(IWatchLiveListener listener) {
        KwaiAPIFactory.removeWatchLiveListener(listener);
    }

    @Override
    public void requestWatchLive(final Activity activity, final String gameId, final String gameToken) {
        new GameWatchLiveRequest(gameId, gameToken).execute(activity);
    }

    @Override
    public LiveInfo refreshWatchLive(Context context, String gameId, String gameToken, String accessToken) {
        // Runs on the calling thread with no activity and a true final flag where requestLive
        // passes false; any result code other than 1 becomes null.
        LiveInfo info = BindResponseFactory.requestLiveInfo(null, KwaiAPIFactory.getAppId(), gameId, gameToken, true);
        return info.getResultCode() == 1 ? info : null;
    }
}
