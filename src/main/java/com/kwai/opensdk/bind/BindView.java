/*
 * Shows a bind page inside an overlay container, either as a chooser between binding through the
 * installed Kwai app and an H5 phone login, or hidden and launching one of them directly when
 * started with a fixed login type. The constructor registers the page as the global bind handler.
 * Results arrive either through onActivityResult, which exchanges an auth code on a background
 * thread, or straight through onBindResult. onBindResult then reports success to the host through
 * KwaiHandlerActivity, refreshes the game token and may start a certification check. On failure it
 * shows a dialog and notifies the registered IBindListeners on the main thread. finishWithResult
 * reports a cancel when no outcome was recorded and unregisters the handler.
 */
package com.kwai.opensdk.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.IBindListener;
import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.bind.app.AppLoginAction;
import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.dialog.DialogUtil;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.DensityUtil;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.common.util.ThreadUtil;
import com.kwai.opensdk.floating.BaseActivityPage;
import com.kwai.opensdk.floating.OverlayContainer;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.request.H5LoginLauncher;
import com.kwai.opensdk.login.request.result.AuthCodeReader;

import java.io.Serializable;
import java.util.List;

public class BindView extends BaseActivityPage implements BindHandler {
    private final View rootView;
    private ProgressDialog progressDialog;
    /**
     * -1 means no fixed type and the chooser is shown; otherwise it holds a KwaiLoginType ordinal
     * read from the intent.
     */
    private int loginType = -1;

    private ImageView closeButton;
    private TextView kwaiBindText;
    private TextView phoneBindText;
    private View centerPoint;
    private IKwaiAPI kwaiApi;
    /**
     * Stays null until a result arrives; finishWithResult treats null as a user cancel.
     */
    private Boolean bindResult;

    public BindView(Activity activity, Intent intent) {
        super(activity, intent);
        rootView = LayoutInflater.from(activity)
                .inflate(ResUtil.getLayoutId(getActivity(), "activity_kwai_bind"), null);
        // Registered before any login starts, so a result delivered through the handler can reach
        // this page.
        KwaiAPIFactory.setBindHandler(this);
        // Must run before initViews, because initViews skips all view setup once loginType has
        // been read as 0 or more.
        onNewIntent(intent);
        initViews();
    }

    private void notifyFail(final int errorCode, final String errorMsg) {
        List<IBindListener> listenerList = KwaiAPIFactory.getClientBindListenerList();

        if (listenerList != null && listenerList.size() > 0) {
            // Callbacks are posted, not run directly, because onBindResult and the background auth
            // thread may call this from another thread.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            for (final IBindListener l : listenerList) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onFail(errorCode, errorMsg);
                    }
                });
            }
        }
    }

    public static void launch(Activity hostActivity, KwaiLoginType type) {
        launch(hostActivity, type, false);
    }

    public static void launch(Activity hostActivity, KwaiLoginType type, boolean translucent) {
        Intent inputIntent = new Intent();
        // The ordinal is boxed as an Integer so getIntExtra can read it back. A null type stores a
        // null extra, which getIntExtra turns into -1, so the chooser is shown.
        Serializable typeSerializable = type != null ? type.ordinal() : type;
        inputIntent.putExtra("EXTRA_CODE_LOGIN_V2_TYPE", typeSerializable);
        BindView bindView = new BindView(hostActivity, inputIntent);
        // The page joins an overlay that is already showing; a new container is created only when
        // none exists.
        OverlayContainer overlayContainer = OverlayContainer.getCurrent();
        if (overlayContainer == null) {
            overlayContainer = OverlayContainer.createContainer(hostActivity, translucent);
        }
        overlayContainer.push(bindView);
    }

    private void verifyCertification(final CertificationCallback callback) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KwaiLogger.error("KwaiBindView", " 所在的activity " + getActivity());
                // Without a game token nothing is verified and the callback is never called.
                if (KwaiAPIFactory.getGameToken() != null) {
                    CertificationApi.verify(getActivity(), callback, KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(),
                            KwaiAPIFactory.getGameToken().getGameToken(), false);
                }
            }
        });

    }

    private void showProgress(String msg) {
        // The message is only set when the dialog is created. dismissProgress nulls the dialog, so
        // the next call builds a fresh one with the new message.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    // 展示失败的理由
    private void showDialog(String title, String msg) {
        DialogUtil.showDialog(getActivity(), title, msg,
                ResUtil.getStringId(getActivity(), "kwai_opensdk_sure"), null);
    }

    // 展示绑定成功的提示
    private void onBindSuccess(final BindResponse response) {

        // The token is marked bound and pushed back through onGetGameToken before the host is
        // told, so later token reads already see the bound state.
        GameToken token = KwaiAPIFactory.getGameToken();
        if (token != null) {
            token.bindSuccess();
            KwaiAPIFactory.onGetGameToken(token);
        }

        // Setting this stops finishWithResult from treating the finish as a cancel.
        bindResult = true;
        sendResult(getActivity(), response);
        Toast.makeText(getActivity(),
                ResUtil.getStringId(getActivity(), "kwai_opensdk_bind_success"),
                Toast.LENGTH_SHORT).show();

        // The page finishes with request code 2001 and RESULT_OK, which is how a successful bind
        // is reported to whoever handles the page result.
        setRequestCode(2001);
        setResultCode(Activity.RESULT_OK);
        finishWithResult();
    }

    private void initViews() {
        // launched for a fixed login type, the chooser is not shown
        if (loginType > -1) {
            return;
        }

        closeButton = rootView.findViewById(ResUtil.getViewId(getActivity(), "close_btn"));
        kwaiBindText = rootView.findViewById(ResUtil.getViewId(getActivity(), "kwai_bind_tv"));
        phoneBindText = rootView.findViewById(ResUtil.getViewId(getActivity(), "phone_bind_tv"));
        centerPoint = rootView.findViewById(ResUtil.getViewId(getActivity(), "center_point"));

        kwaiApi = KwaiAPIFactory.createKwaiAPI();

        // Without a usable Kwai app only the phone option is shown, centered. Otherwise the two
        // options sit left and right of center_point with a 27.5dp margin each and a 52dp icon.
        if (!isKwaiAppAvailable()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) phoneBindText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phoneBindText.setLayoutParams(layoutParams);

            Drawable drawable = getActivity().getResources().getDrawable(ResUtil.getDrawableId(getActivity(), "kwai_third_phone"));
            drawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 52), DensityUtil.dpToPx(getActivity(), 52));
            phoneBindText.setCompoundDrawablePadding(DensityUtil.dpToPx(getActivity(), 7));
            phoneBindText.setCompoundDrawables(null, drawable, null, null);

            kwaiBindText.setVisibility(View.GONE);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) kwaiBindText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, centerPoint.getId());
            layoutParams.rightMargin = DensityUtil.dpToPx(getActivity(), 27.5f);
            kwaiBindText.setLayoutParams(layoutParams);

            Drawable drawable = getActivity().getResources().getDrawable(ResUtil.getDrawableId(getActivity(), "kwai_third_kwai"));
            drawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 52), DensityUtil.dpToPx(getActivity(), 52));
            kwaiBindText.setCompoundDrawablePadding(DensityUtil.dpToPx(getActivity(), 7));
            kwaiBindText.setCompoundDrawables(null, drawable, null, null);

            RelativeLayout.LayoutParams phoneLayoutParams = (RelativeLayout.LayoutParams) phoneBindText.getLayoutParams();
            phoneLayoutParams.addRule(RelativeLayout.RIGHT_OF, centerPoint.getId());
            phoneLayoutParams.leftMargin = DensityUtil.dpToPx(getActivity(), 27.5f);
            phoneBindText.setLayoutParams(phoneLayoutParams);

            Drawable phoneDrawable = getActivity().getResources().getDrawable(ResUtil.getDrawableId(getActivity(), "kwai_third_phone"));
            phoneDrawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 52), DensityUtil.dpToPx(getActivity(), 52));
            phoneBindText.setCompoundDrawablePadding(DensityUtil.dpToPx(getActivity(), 7));
            phoneBindText.setCompoundDrawables(null, phoneDrawable, null, null);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bindResult is still null here, so finishWithResult sends listeners the 1014
                // cancel.
                setResultCode(Activity.RESULT_CANCELED);
                finishWithResult();
            }
        });

        kwaiBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLoginAction loginAction = new AppLoginAction();
                loginAction.launch(BindView.this);
            }
        });

        phoneBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5LoginLauncher h5LoginLauncher = new H5LoginLauncher(ScopeProvider
                        .SCOPE, ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.H5);
                h5LoginLauncher.launch(getActivity());
            }
        });
    }

    private boolean isKwaiAppAvailable() {
        // Both checks must pass; an installed app that does not support the API counts as
        // unavailable.
        return kwaiApi.isKwaiAppInstalled() && kwaiApi.isKwaiAppSupportAPI();
    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void notifyCancel() {
        List<IBindListener> listenerList = KwaiAPIFactory.getClientBindListenerList();

        if (listenerList != null && listenerList.size() > 0) {

            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            for (final IBindListener l : listenerList) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel is reported through onFail with code 1014 rather than a
                        // separate callback.
                        l.onFail(1014, "bind cancel by user");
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
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with data carries an auth code. The code is exchanged for a
        // BindResponse off the main thread because BindResponseFactory.create is called with the
        // app id and the game token. Without a token a local response with error -1003 is built
        // instead, so onBindResult still runs its failure path.
        if (requestCode == H5LoginLauncher.REQUEST_CODE && data != null) {
            showProgress(ResUtil.getStringId(getActivity(), "kwai_opensdk_binding"));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    AuthCodeReader reader = new AuthCodeReader(data);
                    String code = reader.getCode();
                    BindResponse response;
                    if (KwaiAPIFactory.getGameToken() != null) {
                        response = BindResponseFactory
                                .create(getActivity(), KwaiAPIFactory.getAppId(), code,
                                        KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
                    } else {
                        response = new BindResponse();
                        response.setErrorCode(BindResponseFactory.ERROR_NO_TOKEN);
                    }

                    onBindResult(response);
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED &&
                loginType != KwaiLoginType.APP.ordinal()) {
            setResultCode(Activity.RESULT_CANCELED);
            finishWithResult();
        }
    }

    public void sendResult(final Activity activity, final BindResponse response) {
        // When the host activity is missing or finishing, nothing is sent and no success event is
        // reported.
        if (activity != null && !activity.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    response.reportEvent("kwai.bind.success");
                    Intent intent = new Intent();
                    // The target is an explicit class inside the host package. For a package
                    // "com.example.game" this is "com.example.game.kwai.KwaiHandlerActivity".
                    intent.setClassName(activity.getPackageName(),
                            activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                    response.toIntent(intent);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The API object is recreated on every intent, before initViews uses it to check app
        // availability.
        kwaiApi = KwaiAPIFactory.createKwaiAPI();
        loginType = intent.getIntExtra("EXTRA_CODE_LOGIN_V2_TYPE", -1);
        if (loginType > -1) {
            // With a fixed type the page is made fully transparent, and the chosen login starts at
            // once: APP uses AppLoginAction, and every other non-negative value uses the H5
            // launcher.
            createView().setAlpha(0);

            if (loginType == KwaiLoginType.APP.ordinal()) {
                AppLoginAction loginAction = new AppLoginAction();
                loginAction.launch(this);
            } else {
                H5LoginLauncher h5LoginLauncher = new H5LoginLauncher(ScopeProvider
                        .SCOPE, ScopeProvider.loginState, ScopeProvider.loginExtra, KwaiLoginType.H5);
                h5LoginLauncher.launch(getActivity());
            }
        }
    }

    @Override
    public void onBindResult(final BindResponse response) {
        // Results that arrive while the page is not resumed are dropped entirely. In that case the
        // progress dialog is not dismissed and the page is not finished.
        if (resumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        // error code 1 means the bind succeeded
                        if (response.getErrorCode() == 1) {
                            BindView.this.onBindSuccess(response);
                            // A certification check is started only when the response says the
                            // account is certified. If that check fails and isNotCertified() is
                            // true, the user sees a toast, a KwaiWebViewActivity host is finished
                            // and the logout listener is told to force a logout.
                            if (response.isCertified()) {
                                verifyCertification(new CertificationCallback() {
                                    @Override
                                    public void onCertificationFailure(int errorCode, String errorMsg) {
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (response.isNotCertified()) {
                                                    Toast.makeText(KwaiAPIFactory.getContext(),
                                                            ResUtil.getStringId(KwaiAPIFactory.getContext(), "kwai_opensdk_bind_account_not_certification"),
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    if (getActivity() instanceof KwaiWebViewActivity) {
                                                        getActivity().finish();
                                                    }
                                                    if (CertificationManager.getLogoutListener() != null) {
                                                        CertificationManager.getLogoutListener().onForceLogout();
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCertificationSuccess() {
                                        CertificationManager.handleCertificationSuccess();
                                    }
                                });
                            }
                        } else {
                            // The raw error code and message pass through
                            // BindResponseFactory.getErrorMessage to build the text shown in the dialog and
                            // the text given to listeners.
                            BindView.this.showDialog(ResUtil.getStringId(getActivity(), "kwai_opensdk_bind_faild"),
                                    BindResponseFactory.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
                            BindView.this.notifyFail(response.getErrorCode(), BindResponseFactory.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
                            bindResult = false;
                        }
                    } else {
                        // A null response is treated as a network failure and reported with code
                        // 1013.
                        notifyFail(BindResponseFactory.ERROR_NETWORK,
                                ResUtil.getStringId(getActivity(), "kwai_opensdk_check_network"));
                        BindView.this.showDialog(ResUtil.getStringId(getActivity(), "kwai_opensdk_bind_faild"),
                                ResUtil.getStringId(getActivity(), "kwai_opensdk_check_network"));
                        bindResult = false;
                    }
                    dismissProgress();
                    // A page started with a fixed type has no chooser to return to, so it always
                    // closes once a result is handled.
                    if (loginType > -1) {
                        finishWithResult();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finishWithResult() {
        super.finishWithResult();
        KwaiLogger.debug("bind", "finish bind view:" + bindResult);
        // Only a finish with no success or failure recorded counts as a cancel.
        if (bindResult == null) {
            notifyCancel();
        }
        // The handler is cleared on every finish, so later results no longer reach this page.
        KwaiAPIFactory.setBindHandler(null);
    }
}
