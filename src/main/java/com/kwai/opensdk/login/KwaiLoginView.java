/*
 * Shows a login page inside a host activity that offers login through the Kwai app, an H5 page or
 * as a tourist, and reports the outcome to the registered ILoginListeners. The constructor reads
 * the launch intent through onNewIntent, which sets requestCode, loginType and the tourist flag,
 * registers this page as the login handler, and then lays out the buttons. When the intent names a
 * v2 login type, the page is made invisible and the login starts right away. Every login path
 * first tries a worker-thread login with the stored GameToken; if that succeeds it starts the
 * host's KwaiHandlerActivity and finishes, and otherwise it falls back to the launcher or request.
 * Results return through onActivityResult or setLoginListener, and finishWithResult unregisters
 * the handler and reports a cancel unless a token login succeeded or a failure was already
 * reported.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.dialog.DialogUtil;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.DensityUtil;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.floating.BaseActivityPage;
import com.kwai.opensdk.login.request.H5LoginLauncher;
import com.kwai.opensdk.login.request.LocalLoginRequest;
import com.kwai.opensdk.login.request.result.AuthCodeReader;

import java.util.List;

/**
 * Implements LoginHandler so that, once registered with KwaiAPIFactory.setLoginHandler, login
 * results are delivered to setLoginListener.
 */
public class KwaiLoginView extends BaseActivityPage implements LoginHandler {
    /**
     * Compared with the requestCode argument of onActivityResult, not with the requestCode field,
     * which holds the intent's EXTRA_CODE.
     */
    private static final int REQUEST_H5LOGIN = 1000;
    /**
     * EXTRA_CODE value for the logoff flow: the stored-token shortcut of loginWithKwaiApp is
     * skipped, and the close button returns RESULT_OK only once loggedOff is set.
     */
    private static final int REQUEST_CODE_LOGOFF = 3001;
    /**
     * EXTRA_CODE value for the auto-login flow: the tourist option is forced off, and a successful
     * result is marked as a refresh-token login.
     */
    private static final int REQUEST_AUTOLOGIN = 3002;

    /**
     * Inflated once in the constructor before onNewIntent runs, because v2 login types call
     * createView().setAlpha on it.
     */
    private final View rootView;
    private RelativeLayout kwaiLoginLayout;
    private RelativeLayout phoneLoginLayout;
    private ImageView closeButton;
    private TextView userProtoText;
    private RelativeLayout touristLoginLayout;

    private ProgressDialog progressDialog;
    private IKwaiAPI kwaiAPI;
    /**
     * Defaults to KwaiAPIFactory.isTouristAllow() when the intent lacks the extra, and is forced
     * false for auto-login; it adds one to loginWayCount.
     */
    private boolean isTouristAllowed;
    /**
     * Set when the logoff flow has actually logged off, either by kwaiAPI.logoff or by a
     * successful code login; it decides the close result and whether a cancel is reported.
     */
    private boolean loggedOff;
    private View centerPoint;
    /**
     * Once a failure has gone to the listeners, finishWithResult must not also send a cancel.
     */
    private boolean loginFailureReported = false;
    /**
     * When true, finishWithResult returns before any cancel notification. It is written on worker
     * threads in the token paths and read on the UI thread.
     */
    private boolean tokenLoginDone = false;
    /**
     * Debounce flag shared by the Kwai and phone buttons, cleared 500 ms after it is set.
     */
    private boolean clickLocked = false;
    /**
     * Ordinal of KwaiLoginType from EXTRA_CODE_LOGIN_V2_TYPE; -1 means the intent named no type,
     * so the button UI is built.
     */
    private int loginType = -1;

    /**
     * Order matters: onNewIntent must run before initViews, since initViews needs kwaiAPI,
     * isTouristAllowed and loginType, all of which onNewIntent sets.
     */
    public KwaiLoginView(Activity activity, Intent intent) {
        super(activity, intent);
        rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(getActivity(), "activity_kwai_login"), null);
        onNewIntent(intent);
        // Routes SDK login results to setLoginListener; finishWithResult clears this registration.
        KwaiAPIFactory.setLoginHandler(this);
        initViews();
    }

    /**
     * Posts one onFail call per listener to the main looper, so listeners are always called on the
     * UI thread even when this runs elsewhere; a null or empty list does nothing.
     */
    private void notifyLoginFailed(final int code, final String message) {
        List<ILoginListener> listeners = KwaiAPIFactory.getClientLoginListenerList();
        if (listeners != null && listeners.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(code, message);
                    }
                });
            }
        }
    }

    /**
     * Runs off the UI thread. Except in the logoff and auto-login flows, it first tries the stored
     * GameToken and only calls the launcher when there is no token or loginByToken returns null.
     */
    private void loginWithKwaiApp(final H5LoginLauncher loginLauncher) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (requestCode != REQUEST_CODE_LOGOFF &&
                        requestCode != REQUEST_AUTOLOGIN) {
                    GameToken gameToken = KwaiAPIFactory.getGameToken();
                    if (gameToken != null) {
                        // Sends the value stored under the token's game id with key "kwai"; a null
                        // result means the token login did not succeed and control falls through
                        // to the launcher.
                        GameToken loginByTokenResult = BindResponseFactory.loginByToken(KwaiAPIFactory.getContext(),
                                KwaiAPIFactory.getAppId(), gameToken.getGameId(),
                                SdkStorage.getRefreshToken(KwaiAPIFactory.getContext(), gameToken.getGameId(), "kwai"),
                                gameToken.isTourist(), gameToken.isStandAlone());
                        if (loginByTokenResult != null) {
                            // Copies the refreshed sign, token and refresh flag into the GameToken
                            // held by KwaiAPIFactory, so this object carries the new values into
                            // launchLocalTokenLogin.
                            gameToken.setTokenSign(loginByTokenResult.getTokenSign());
                            gameToken.setGameToken(loginByTokenResult.getGameToken());
                            gameToken.setLoginByRefreshToken(loginByTokenResult.isLoginByRefreshToken());
                            // Must be set before finishWithResult runs so that no cancel is
                            // reported for a successful login.
                            tokenLoginDone = true;
                            // 本地token登录
                            launchLocalTokenLogin(getActivity(), gameToken, requestCode == REQUEST_CODE_LOGOFF);
                            // Finishing touches the page, so it is posted to the UI thread rather
                            // than run on this worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithResult();
                                }
                            });
                            return;
                        }
                    }
                }
                // Reached for logoff, auto-login, a missing token or a failed token login; the
                // launcher is started from the worker thread.
                loginLauncher.launch(getActivity());
            }
        });
    }

    /**
     * For logoff it first logs off and sets loggedOff, then tries the stored token the same way as
     * loginWithKwaiApp. On failure it runs the local request with this page as the callback, so
     * the result arrives at setLoginListener.
     */
    private void loginWithLocalToken(final LocalLoginRequest localLoginRequest) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (requestCode == REQUEST_CODE_LOGOFF) {
                    loggedOff = true;
                    kwaiAPI.logoff();
                }
                GameToken gameToken = KwaiAPIFactory.getGameToken();
                if (gameToken != null) {
                    GameToken loginByTokenResult = BindResponseFactory.loginByToken(KwaiAPIFactory.getContext(),
                            KwaiAPIFactory.getAppId(), gameToken.getGameId(),
                            SdkStorage.getRefreshToken(KwaiAPIFactory.getContext(), gameToken.getGameId(), "kwai"),
                            gameToken.isTourist(), gameToken.isStandAlone());
                    if (loginByTokenResult != null) {
                        tokenLoginDone = true;
                        gameToken.setTokenSign(loginByTokenResult.getTokenSign());
                        gameToken.setGameToken(loginByTokenResult.getGameToken());
                        gameToken.setLoginByRefreshToken(loginByTokenResult.isLoginByRefreshToken());
                        launchLocalTokenLogin(getActivity(), gameToken, requestCode == REQUEST_CODE_LOGOFF);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishWithResult();
                            }
                        });
                        return;
                    }
                }
                localLoginRequest.execute(KwaiLoginView.this);
            }
        });
    }

    /**
     * The dialog is built once and reused, and its message is set only at creation, so a later
     * call with another msg still shows the first text until dismissProgress clears the dialog.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), 3);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    /**
     * Shows nothing unless KwaiAPIFactory.iSDebug() is true, so in non-debug builds a null login
     * result leaves no visible tip.
     */
    private void showLoginTip(String title, String msg) {
        if (!KwaiAPIFactory.iSDebug()) {
            return;
        }
        DialogUtil.showDialog(getActivity(),
                title,
                msg,
                ResUtil.getString(getActivity(), "kwai_opensdk_sure"), null);
    }

    /**
     * The first click sets the lock and schedules a reset on the clicked view after 500 ms; any
     * Kwai or phone click in that window returns true and is dropped.
     */
    private boolean isRepeatClick(View view) {
        if (clickLocked) {
            KwaiLogger.debug("testlogin", "repeat click");
            return true;
        } else {
            clickLocked = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KwaiLogger.debug("testlogin", "reset click");
                    clickLocked = false;
                }
            }, 500);
            return false;
        }
    }

    /**
     * Returns early for v2 login types, leaving every view field null and adding no click
     * listeners, because that page stays invisible and login has already started.
     */
    private void initViews() {
        if (isNewLoginType()) {
            return;
        }
        closeButton = rootView.findViewById(ResUtil.getViewId(getActivity(), "close_btn"));
        touristLoginLayout = rootView.findViewById(ResUtil.getViewId(getActivity(), "tourit_login_tv"));
        kwaiLoginLayout = rootView.findViewById(ResUtil.getViewId(getActivity(), "kwai_login_tv"));
        phoneLoginLayout = rootView.findViewById(ResUtil.getViewId(getActivity(), "phone_kwai_tv"));
        centerPoint = rootView.findViewById(ResUtil.getViewId(getActivity(), "center_point"));
        userProtoText = rootView.findViewById(ResUtil.getViewId(getActivity(), "user_proto_tv"));
        boolean hasKwai = this.isKwaiAppSupported();
        // Phone login always counts. Example: Kwai app supported and tourist allowed gives
        // 1+1+1=3; only one of the two gives 2; neither gives 1.
        int loginWayCount = (hasKwai ? 1 : 0) + 1 + (isTouristAllowed?1:0);
        // Three buttons: Kwai is centred, tourist is placed left of it and phone right of it, each
        // with a 25.5 dp gap.
        if (loginWayCount > 2) {
            int leftMargin = DensityUtil.dp2px(getActivity(), 25.5f);
            RelativeLayout.LayoutParams kwaiLayoutParams = (RelativeLayout.LayoutParams) kwaiLoginLayout.getLayoutParams();
            kwaiLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            kwaiLoginLayout.setLayoutParams(kwaiLayoutParams);
            RelativeLayout.LayoutParams touristLayoutParams = (RelativeLayout.LayoutParams) touristLoginLayout.getLayoutParams();
            touristLayoutParams.addRule(RelativeLayout.LEFT_OF, kwaiLoginLayout.getId());
            touristLayoutParams.rightMargin = leftMargin;
            touristLoginLayout.setLayoutParams(touristLayoutParams);
            RelativeLayout.LayoutParams phoneLayoutparams = (RelativeLayout.LayoutParams) phoneLoginLayout.getLayoutParams();
            phoneLayoutparams.addRule(RelativeLayout.RIGHT_OF, kwaiLoginLayout.getId());
            phoneLayoutparams.leftMargin = leftMargin;
            phoneLoginLayout.setLayoutParams(phoneLayoutparams);
        } else if (loginWayCount > 1) {
            // Two buttons: both optional layouts are hidden, then the one that applies is shown
            // left of the centre point and phone right of it, with 27.5 dp gaps.
            kwaiLoginLayout.setVisibility(View.GONE);
            touristLoginLayout.setVisibility(View.GONE);
            RelativeLayout layout = hasKwai?kwaiLoginLayout:touristLoginLayout;
            int leftMargin = DensityUtil.dp2px(getActivity(), 27.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, centerPoint.getId());
            layoutParams.rightMargin = leftMargin;
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams phoneLayoutParams = (RelativeLayout.LayoutParams) phoneLoginLayout.getLayoutParams();
            phoneLayoutParams.addRule(RelativeLayout.RIGHT_OF, centerPoint.getId());
            phoneLayoutParams.leftMargin = leftMargin;
            phoneLoginLayout.setLayoutParams(phoneLayoutParams);
        } else {
            // Only phone login remains, so it is centred on its own.
            kwaiLoginLayout.setVisibility(View.GONE);
            touristLoginLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams phoneLayoutparams = (RelativeLayout.LayoutParams) phoneLoginLayout.getLayoutParams();
            phoneLayoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phoneLoginLayout.setLayoutParams(phoneLayoutparams);
        }

        // In the logoff flow, closing returns RESULT_OK with no data if logoff already happened,
        // and RESULT_CANCELED otherwise. Auto-login always cancels, and other flows keep the
        // current result. finishWithResult then decides whether listeners hear a cancel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestCode == REQUEST_CODE_LOGOFF) {
                    if (loggedOff) {
                        setResult(Activity.RESULT_OK, null);
                    } else {
                        setResultCode(Activity.RESULT_CANCELED);
                    }
                } else if (requestCode == REQUEST_AUTOLOGIN) {
                    setResultCode(Activity.RESULT_CANCELED);
                }
                finishWithResult();
            }
        });
        // Opens the user agreement in KwaiWebViewActivity with a visible title bar.
        userProtoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), KwaiWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra_title",
                        ResUtil.getString(getActivity(), "kwai_opensdk_user_proto"));
                bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
                bundle.putBoolean("extra_need_show_title", true);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // Tourist login needs confirmation; only the dialog's confirm listener starts it, and
        // unlike the other buttons it is not debounced.
        touristLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = ResUtil.getString(getActivity(), "kwai_opensdk_tip");
                String content = ResUtil.getString(getActivity(), "kwai_opensdk_tourist_tip_des");
                String positiveText = ResUtil.getString(getActivity(), "kwai_opensdk_tip_tourist");
                String negativeText = ResUtil.getString(getActivity(), "kwai_opensdk_tip_account");
                DialogUtil.showConfirmDialog(getActivity(), title, content,
                        positiveText, negativeText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgress(ResUtil.getString(getActivity(), "kwai_opensdk_logining"));
                                // Passes null as the login type, unlike the VISITOR and
                                // STAND_ALONE paths in onNewIntent.
                                loginWithLocalToken(new LocalLoginRequest(null));
                            }
                        });
            }
        });
        kwaiLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRepeatClick(view)) {
                    return;
                }
                // Same launcher setup as the phone button except KwaiLoginType.APP instead of H5.
                loginWithKwaiApp(new H5LoginLauncher(ScopeProvider.getScope(), ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.APP));
            }
        });
        phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRepeatClick(view)) {
                    return;
                }
                loginWithKwaiApp(new H5LoginLauncher(ScopeProvider.getScope(), ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.H5));
            }
        });
    }

    /**
     * Needs both KwaiAPIFactory.validateApp() and kwaiAPI's API-support check; kwaiAPI must
     * already be set by onNewIntent.
     */
    private boolean isKwaiAppSupported() {
        return KwaiAPIFactory.validateApp() && kwaiAPI.isKwaiAppSupportAPI();
    }

    /**
     * Clearing the field lets the next showProgress build a fresh dialog with its own message.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends code 1002 with a fixed cancel message to every listener, posted to the main looper
     * like notifyLoginFailed.
     */
    private void notifyLoginCancelled() {
        List<ILoginListener> listeners = KwaiAPIFactory.getClientLoginListenerList();
        if (listeners != null && listeners.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(1002, "login cancel by user");
                    }
                });
            }
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_H5LOGIN && data != null) {
            showProgress(ResUtil.getString(getActivity(), "kwai_opensdk_logining"));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    AuthCodeReader reader = new AuthCodeReader(data);
                    LoginCallback loginResult;
                    if (!TextUtils.isEmpty(reader.getCode())) {
                        loginResult = BindResponseFactory.loginByCode(getActivity(), KwaiAPIFactory.getAppId(), reader.getCode(),
                                false, false);
                        // In the logoff flow a successful code login counts as logoff. If the new
                        // game id differs from the current token's, the account is switched.
                        if (loginResult.isSuccess() && KwaiLoginView.this.requestCode == REQUEST_CODE_LOGOFF) {
                            loggedOff = true;
                            if (KwaiAPIFactory.getGameToken() != null &&
                                    !KwaiAPIFactory.getGameToken().getGameId().equals(loginResult.getGameToken().getGameId())) {
                                new AccountSwitcher().switchAccount(null);
                            }
                        }
                    } else {
                        loginResult = new LoginCallback();
                        loginResult.setCode(reader.getErrorCode());
                    }
                    setLoginListener(loginResult);
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED && loginType == KwaiLoginType.H5.ordinal()) {
            setResultCode(Activity.RESULT_CANCELED);
            finishWithResult();
        }
    }

    /**
     * Builds a result with code 1, the value setLoginListener treats as success, and hands it to
     * the host's KwaiHandlerActivity. If the activity is null or finishing it returns early and
     * the progress dialog is not dismissed.
     */
    public void launchLocalTokenLogin(final Activity activity, final GameToken gameToken,
                                       final boolean isLogoff) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginCallback loginResult = new LoginCallback();
                loginResult.setCode(1);
                loginResult.setGameToken(gameToken);
                loginResult.setLogoff(isLogoff);
                loginResult.setCallMethod("kwai.localtoken.login");
                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(),
                        activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                loginResult.fillIntent(intent);
                activity.startActivity(intent);
                dismissProgress();
            }
        });
    }
    
    /**
     * Replaces kwaiAPI and rereads every launch option. For a v2 type it hides the page and starts
     * that login at once; REFRESH counts as a v2 type but starts nothing here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        kwaiAPI = KwaiAPIFactory.createKwaiAPI();
        requestCode = intent.getIntExtra("EXTRA_CODE", 0);
        isTouristAllowed = intent.getBooleanExtra("IS_TOURIST_ALLOW",
                KwaiAPIFactory.isTouristAllow());
        if (requestCode == REQUEST_AUTOLOGIN) {
            isTouristAllowed = false;
        }
        loginType = intent.getIntExtra("EXTRA_CODE_LOGIN_V2_TYPE", -1);
        if (isNewLoginType()) {
            // Zero alpha keeps the page attached while the login runs in the background.
            createView().setAlpha(0F);
            if (loginType == KwaiLoginType.APP.ordinal()) {
                loginWithKwaiApp(new H5LoginLauncher(ScopeProvider.getScope(), ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.APP));
            } else if (loginType == KwaiLoginType.H5.ordinal()) {
                loginWithKwaiApp(new H5LoginLauncher(ScopeProvider.getScope(), ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.H5));
            } else if (loginType == KwaiLoginType.VISITOR.ordinal()) {
                // Only VISITOR shows a progress dialog; STAND_ALONE logs in with none.
                showProgress(ResUtil.getString(getActivity(), "kwai_opensdk_logining"));
                LocalLoginRequest localLoginRequest = new LocalLoginRequest(KwaiLoginType.VISITOR);
                loginWithLocalToken(localLoginRequest);
            } else if (loginType == KwaiLoginType.STAND_ALONE.ordinal()) {
                LocalLoginRequest localLoginRequest = new LocalLoginRequest(KwaiLoginType.STAND_ALONE);
                loginWithLocalToken(localLoginRequest);
            }
        }
    }

    /**
     * Results that arrive while the page is not resumed are only logged. Code 1 starts the handler
     * activity and finishes; other results are reported as failures and finish the page. A null
     * result shows a debug tip except for stand-alone, and keeps only the button page open.
     */
    @Override
    public void setLoginListener(final LoginCallback loginResult) {
        if (resumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginResult != null) {
                        if (loginResult.getCode() == 1) {
                            tokenLoginDone = true;
                            // For auto-login, the token is marked as obtained by refresh token
                            // before it is handed on.
                            if (requestCode == REQUEST_AUTOLOGIN) {
                                loginResult.getGameToken().setLoginByRefreshToken(true);
                            }
                            launchLocalTokenLogin(getActivity(), loginResult.getGameToken(), requestCode == REQUEST_CODE_LOGOFF);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the logoff flow returns the filled result intent to the
                                    // caller as RESULT_OK.
                                    if (requestCode == REQUEST_CODE_LOGOFF) {
                                        Intent intent = new Intent();
                                        loginResult.fillIntent(intent);
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                    finishWithResult();
                                }
                            });
                            return;
                        }
                        // Uses the server message when present, otherwise the message that
                        // BindResponseFactory.getErrorMessage gives for the code.
                        if (!TextUtils.isEmpty(loginResult.getMessage())) {
                            notifyLoginFailed(loginResult.getCode(), loginResult.getMessage());
                            loginFailureReported = true;
                        } else {
                            String errorMessage = BindResponseFactory.getErrorMessage(loginResult.getCode(), loginResult.getMessage());
                            loginFailureReported = true;
                            notifyLoginFailed(loginResult.getCode(), errorMessage);
                        }
                        finishWithResult();
                    } else {
                        // Stand-alone login fails silently; for other types only debug builds show
                        // the network tip.
                        if (loginType != KwaiLoginType.STAND_ALONE.ordinal()) {
                            showLoginTip(ResUtil.getString(getActivity(), "kwai_opensdk_login_fail"),
                                    ResUtil.getString(getActivity(), "kwai_opensdk_check_network"));
                        }
                        if (isNewLoginType()) {
                            finishWithResult();
                        }
                    }
                    // Reached for failure and null results; success returns earlier and its dialog
                    // is dismissed in launchLocalTokenLogin.
                    dismissProgress();
                }
            });
        } else {
            KwaiLogger.e("testLogin:", "重复收到登录结果：" + (loginResult != null && loginResult.isSuccess()));
        }
    }

    /**
     * Calls the base finish first, then unregisters the handler. Example: an ordinary login closed
     * by the user has requestCode 0 and no reported failure, so a cancel is sent. A logoff flow
     * with loggedOff true matches none of the clauses, so nothing is sent.
     */
    @Override
    public void finishWithResult() {
        super.finishWithResult();
        KwaiAPIFactory.setLoginHandler(null);
        if (tokenLoginDone) {
            return;
        }
        if ((requestCode != REQUEST_CODE_LOGOFF && !loginFailureReported) ||
                (requestCode == REQUEST_CODE_LOGOFF && !loggedOff
                        && !loginFailureReported)
                || (requestCode == REQUEST_AUTOLOGIN && !loginFailureReported)) {
            notifyLoginCancelled();
        }
    }

    /**
     * True for REFRESH, APP, STAND_ALONE, VISITOR and H5; -1 and any other value use the classic
     * button page.
     */
    public boolean isNewLoginType(){
        return loginType == KwaiLoginType.REFRESH.ordinal() || loginType == KwaiLoginType.APP.ordinal()
                || loginType == KwaiLoginType.STAND_ALONE.ordinal() || loginType == KwaiLoginType.VISITOR
                .ordinal()|| loginType == KwaiLoginType.H5.ordinal();
    }

    /**
     * True only when the v2 type is APP.
     */
    public boolean isAppLogin(){
        return loginType == KwaiLoginType.APP.ordinal();
    }
}
