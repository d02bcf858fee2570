/*
 * Shows a full-screen overlay that lists live rooms in a WebView, placed on top of the host
 * activity's decor view. show() releases any earlier overlay, builds a new one, binds the
 * listeners and inserts it below a LiveRoomView if one is the topmost child. Each time the overlay
 * is attached it checks the network and shows either the list page with a progress bar or an
 * offline panel whose tap checks again. Page links that contain the live scheme and carry an
 * anchorId are handled in native code: they either switch the current room's mode or enter a new
 * room. release() detaches the overlay, clears its WebView and parks it in a static list, and a
 * destroy task runs ten seconds later unless a new overlay's init cancels it first.
 */
package com.kwai.opensdk.liveroom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kwai.opensdk.allin.internal.manager.WebViewJsBridgeProxyManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.RomUtils;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.LiveRoomListener;
import com.kwai.opensdk.liveroom.LiveRoomSimpleListener;
import com.kwai.opensdk.liveroom.LiveRoomStartLiveListener;
import com.kwai.opensdk.liveroom.LiveRoomType;
import com.kwai.opensdk.liveroom.SDKEnvListener;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.model.LiveRoomInfo;
import com.kwai.opensdk.liveroom.ui.popup.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only one overlay is meant to be visible at a time, tracked by the static instance field; the
 * context must be an Activity because init and enterLiveRoom cast it.
 */
public class LiveListView extends FrameLayout implements View.OnAttachStateChangeListener{

    private WebView webView;
    private String liveUrl;
    private LiveRoomListener roomListener;
    private LiveRoomStartLiveListener startLiveListener;
    private LiveRoomType [] roomTypes;
    private RelativeLayout titleBar;
    /**
     * Compared case-insensitively as a substring of each URL the page navigates to; a matching URL
     * that has an anchorId is consumed and never loaded.
     */
    private final String liveScheme = "OpenGameLive";
    /**
     * Created again on every loadUrl call, receives every navigation URL, and is told to clean up
     * for liveUrl on release.
     */
    private WebViewJsBridgeProxyManager jsBridgeManager;

    private LinearLayout contentLayout;
    private LinearLayout noNetworkLayout;
    private SeekBar progressBar;
    private boolean isLandscape;//当前屏幕是否横屏
    /**
     * Measured once in init; zero in portrait is one of the conditions for adding the notch margin
     * above the title bar.
     */
    private int windowTopOffset;//当前window 顶部开始绘制的位置
    /**
     * Static and bound to the main looper, so the delayed destroy post from one instance can be
     * removed by the init of the next.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds WebViews from released overlays until destroyCachedWebViewsTask runs.
     */
    private static List<WebView> cachedWebViews = new ArrayList<>();

    /**
     * Destroys every parked WebView; release posts it with a ten-second delay and init removes the
     * pending post, so quickly reopening the list defers destruction.
     */
    private static final Runnable destroyCachedWebViewsTask = new Runnable() {
        @Override
        public void run() {
            if (cachedWebViews.size() > 0) {
                Iterator iterator = cachedWebViews.iterator();
                while (iterator.hasNext()) {
                    WebView webView = (WebView) iterator.next();
                    webView.  destroy();
                    iterator.remove();
                }
            }
        }
    };

    public LiveListView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Everything runs on the UI thread. The new overlay goes in at the end of the decor children,
     * or one slot earlier when the last child is a LiveRoomView, so a live room stays on top. For
     * example, with three children and a LiveRoomView last, the index is 2 and the list sits just
     * below it.
     */
    public static void show(final Activity activity, final String liveUrl, final LiveRoomType[] roomTypes, final LiveRoomListener roomListener,final LiveRoomStartLiveListener startLiveListener) {
        LiveLog.logDebug("LiveListView","call show ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // release() removes the old overlay from its parent and sets instance to null
                // before the new one is assigned.
                if(instance!=null){
                    instance.release();
                }
                instance = new LiveListView(activity);
                instance.setType(roomTypes);
                instance.bindListeners(liveUrl, roomListener,startLiveListener);
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
                if (decorView != null) {
                    int count = decorView.getChildCount();
                    // The LiveRoomView check runs only when there is more than one child, so a
                    // lone child is never stepped over.
                    if (count > 1) {
                        View e = decorView.getChildAt(count - 1);
                        if (e instanceof LiveRoomView) {
                            count -= 1;
                        }
                    }

                    decorView.addView(instance, count, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Set by show() and cleared by release() or when the overlay is detached from its window; only
     * the overlay built by the latest show() call is kept here.
     */
    public static LiveListView instance;

    private void setType(LiveRoomType[] roomTypes) {
        this.roomTypes = roomTypes;
    }

    /**
     * Must run after init, because addStartLiveButton adds its label to the titleBar that init
     * builds.
     */
    private void bindListeners(String liveUrl, LiveRoomListener roomListener,LiveRoomStartLiveListener startLiveListener) {
        this.liveUrl = liveUrl;
        this.roomListener = roomListener;
        this.startLiveListener = startLiveListener;
        if(startLiveListener!=null){
            addStartLiveButton();
        }
    }

    /**
     * Order matters: windowTopOffset and isLandscape must be set before buildTitleBar, which uses
     * them to pick the title bar margin.
     */
    private void init() {
        LiveLog.logDebug("web","Call init");

        // A throwaway view is added to the root and removed again only to read a screen position
        // for the root's content; its y value becomes windowTopOffset.
        View temp = new View(this.getContext());
        View decorView = ((Activity) getContext()).getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.getRootView();
        rootView.addView(temp);
        int[] location = new int[2];
        LiveLog.logDebug("liveroom","x:"+location[0]+" y:"+location[1]);
        temp.getLocationOnScreen(location);
        windowTopOffset = location[1];
        rootView.removeView(temp);
        isLandscape = ViewUtil.getScreenWidth(this.getContext()) > ViewUtil.getScreenHeight(this.getContext());
        this.addOnAttachStateChangeListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // An empty click listener makes the overlay clickable, so it consumes taps instead of
        // letting them reach the views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Back keys reach this listener only while the overlay has focus, which is why attach and
        // dialog dismissal call requestFocus.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    release();
                    LiveLog.logDebug("liveRoom","call back form keyboard");
                    return true;
                }
                return false;
            }
        });

        buildTitleBar();
        // A new overlay cancels any pending destroy of WebViews that earlier overlays parked.
        mainHandler.removeCallbacks(destroyCachedWebViewsTask);

    }

    /**
     * A new contentLayout is made on every call, but the titleBar is made only once per instance:
     * a centered title plus a back icon on the start side that releases the overlay.
     */
    private void buildTitleBar() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        if (titleBar == null) {
            titleBar = new RelativeLayout(getContext());
            titleBar.setPadding(ViewUtil.dip2px(getContext(), 8), 0, ViewUtil.dip2px(getContext(), 8), 0);

            TextView tv = new TextView(getContext());
            tv.setText(ResUtil.getStringFromID(getContext(), "liveroom_live_list"));
            tv.getPaint().setFakeBoldText(true);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(Color.parseColor("#222222"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleBar.addView(tv, lp);

            ImageView backBg = new ImageView(getContext());
            backBg.setImageResource(ResUtil.getDrawable(getContext(), "liveroom_back"));

            int dp40 = ViewUtil.dip2px(getContext(), 40);
            // The back icon gets a touch area 40dp wide and 120dp tall.
            RelativeLayout.LayoutParams backBgLayoutParam = new RelativeLayout.LayoutParams(dp40 , dp40*3);
            backBgLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);

            titleBar.addView(backBg, backBgLayoutParam);

            backBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveLog.logDebug("liveRoom","call release from click back");
                    release();
                }
            });
        }

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 50));

        LiveLog.logDebug("liveroom","need fix:"+isLandscape+" / "+windowTopOffset);

        // Adds a 25dp top margin only in portrait, when the window draws from the very top of the
        // screen, and the device reports a notch.
        if(!isLandscape && windowTopOffset == 0){

            if(RomUtils.hasNotchInScreen((Activity) getContext())){
                lp2.setMargins(0,ViewUtil.dip2px(getContext(),25),0,0);
            }
        }

           contentLayout.addView(titleBar,lp2);

        contentLayout.setBackgroundColor(Color. parseColor("#F9F9F9"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, layoutParams);
    }

    /**
     * The progress bar and WebView are created lazily and reused. Callers run removeContentViews
     * first, because adding a view that already has a parent throws. The 2dp progress bar is added
     * above the WebView, which fills the rest of the space.
     */
    private void showWebView() {

        if(progressBar == null) {
            progressBar = new SeekBar(getContext());
            progressBar.setProgressDrawable(getResources().getDrawable(ResUtil.getDrawable(getContext(), "bg_liveroom_bar_progress")));
            progressBar.setProgress(0);
            progressBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        }

        if (webView == null) {
            webView = new WebView(getContext());
            configureWebView();
        }

        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 2));
        contentLayout.addView(progressBar, progressLayoutParams);


        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, layoutParams);
    }

    /**
     * Adds a "start live" label on the end side of the title bar with a 24x15dp icon above its
     * text. A click reports a statistic. If a live room view exists, a confirmation dialog opens:
     * its positive button stops the current live, notifies the listener and closes the list.
     * Otherwise the listener is notified and the list closes at once.
     */
    private void addStartLiveButton() {
        if (this.startLiveListener != null) {
            final TextView tv = new TextView(getContext());
            tv.setText(ResUtil.getStringFromID(this.getContext(), "liveroom_want_start"));
            tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setTextColor(Color.parseColor("#222222"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            int dp24 = ViewUtil.dip2px(getContext(), 24);
            int dp15 = ViewUtil.dip2px(getContext(), 15);

            Drawable bubbleDrawable = getResources().getDrawable(ResUtil.getDrawable(this.getContext(), "liveroom_start"));
            bubbleDrawable.setBounds(0, 0, dp24,dp15);
            tv.setCompoundDrawables(null, bubbleDrawable, null, null);
            titleBar.addView(tv, lp);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKEnvListener listener = LiveRoomApi.getInstance().getSDKEnvListener();
                   if(listener !=null){
                       listener.onStatistics("allin_sdk_aggregation_list_click_live",null);
                   }


                    if (LiveRoomApi.getInstance().getLiveRoomView() != null) {
                        LiveLog.logDebug("liveRoom","call start live from click");
                        // 正在直播，询问是否要停止现在的直播。
                        new CommonDialog.DialogBuilder(getContext())
                                .setPositiveButton("", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LiveRoomApi.getInstance().stop();

                                        if(startLiveListener != null){
                                            startLiveListener.didClickStartLiveInLiveronmList();
                                        }
                                        release();
                                    }
                                })
                                .setOnDismissListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Gives focus back to the overlay after the dialog so the
                                        // back key is routed to its key listener again.
                                        requestFocus();
                                    }
                                })
                                .show();
                    } else {
                        if(startLiveListener !=null){
                            startLiveListener.didClickStartLiveInLiveronmList();
                        }
                        release();
                    }
                }
            });
        }
    }


    /**
     * Built once and re-added on each offline display: an icon, a one-line hint and a refresh
     * label, centered vertically by two weighted spacers. A tap anywhere on the panel checks the
     * network again.
     */
    private void showNoNetworkView() {
        if (noNetworkLayout == null) {
            noNetworkLayout = new LinearLayout(getContext());
            noNetworkLayout.setOrientation(LinearLayout.VERTICAL);

            //ICON
            ImageView errorIcon = new ImageView(getContext());
            errorIcon.setImageResource(ResUtil.getDrawable(getContext(), "liveroom_icon_nointernet"));
            int iconWith  =  ViewUtil.dip2px(getContext(), 68);
            LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(iconWith, iconWith);
            iconLayoutParam.setMargins(0,0,0,ViewUtil.dip2px(getContext(), 12));

            //Hint
            TextView hintText = new TextView(getContext());
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            hintText.setTextColor(Color.parseColor("#9c9c9c"));
            hintText.setText(ResUtil.getStringFromID(getContext(),"liveroom_no_network"));
            hintText.setSingleLine(true);
            LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hintLayoutParams.setMargins(0, 0, 0, ViewUtil.dip2px(getContext(), 32));

            TextView refreshButton = new TextView(getContext());
            refreshButton.setTextColor(Color.WHITE);
            refreshButton.setGravity(Gravity.CENTER);
            refreshButton.setText(ResUtil.getStringFromID(getContext(),"liveroom_bt_refresh"));

            refreshButton.setBackgroundResource(ResUtil.getDrawable(getContext(), "bg_liveroom_refresh"));
            LinearLayout.LayoutParams refreshParam = new LinearLayout.LayoutParams(ViewUtil.dip2px(getContext(), 220), ViewUtil.dip2px(getContext(), 32));

            noNetworkLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            noNetworkLayout.setBackgroundResource(ResUtil.getDrawable(getContext(), "bg_liveroom_list_white"));

            noNetworkLayout.setBackgroundColor(Color.WHITE);

            View topSpacer = new View(getContext());
            View bottomSpacer= new View(getContext());


            // Width wrap_content, height 0 and weight 1: the two spacers split the leftover height
            // equally, which centers the middle items.
            LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0,1);

            noNetworkLayout.addView(topSpacer,bParam);
            noNetworkLayout.addView(errorIcon, iconLayoutParam);
            noNetworkLayout.addView(hintText, hintLayoutParams);
            noNetworkLayout.addView(refreshButton, refreshParam);
            noNetworkLayout.addView(bottomSpacer,bParam);

            noNetworkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkAndShow(v);
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(noNetworkLayout, layoutParams);
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        // Every attach checks the network again and takes focus, so the back key reaches the key
        // listener.
        checkNetworkAndShow(v);
        requestFocus();
    }

    /**
     * Maps the network type to a status: a negative type gives 1 (offline), type 1 gives 3, and
     * any other non-negative type gives 2. Type 0, for example, yields 2. The status is reported
     * with type "0", and only status 1 shows the offline panel.
     */
    private void checkNetworkAndShow(View v) {
        int networkType = NetworkUtil.getActiveNetworkType(v.getContext());
        int netStatus = 1;
        if (networkType >= 0) {
            netStatus = 2;
            if (1 == networkType) {
                netStatus = 3;
            }
        }

        Map<String,String> extraInfo = new HashMap<>();
        extraInfo.put("net_status",netStatus+"");
        extraInfo.put("type","0");
        SDKEnvListener envListener = LiveRoomApi.getInstance().getSDKEnvListener();
        if (envListener != null) {
            envListener.onStatistics("allin_sdk_aggregation_list_show",extraInfo);
        }

        if (netStatus != 1) {
            showWebContent();
        } else {
            showNoNetworkContent();
        }
    }

    /**
     * Every successful check reloads liveUrl from scratch, including retries from the offline
     * panel.
     */
    private void showWebContent() {
        removeContentViews();
        showWebView();
        loadUrl(liveUrl, null);
    }

    private void showNoNetworkContent() {
        removeContentViews();
        showNoNetworkView();
    }

    /**
     * Clears the body area but leaves the title bar; removing a view that is not a child does
     * nothing, so this works whichever body is showing.
     */
    private void removeContentViews() {
        if (noNetworkLayout != null) {
            contentLayout.removeView(noNetworkLayout);
        }
        if (webView != null) {
            contentLayout.removeView(webView);
        }

        if(progressBar != null){
            contentLayout.removeView(progressBar);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Replaces the bridge manager and syncs cookies for the URL before the load starts, so each
     * load starts with a new bridge.
     */
    public void loadUrl(String url, Map<String, String> header) {
        jsBridgeManager = new WebViewJsBridgeProxyManager();
        jsBridgeManager.syncCookie(url, true);


        this.webView.loadUrl(url,header);
    }

    /**
     * JavaScript is on, and caching is disabled with the cache cleared, so the list page is
     * fetched again on every load.
     */
    private void configureWebView() {
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        {
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        this.webView.clearCache(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Context context = view.getContext();
                if (jsBridgeManager != null) {
                    jsBridgeManager.jsParser(view, null, context instanceof Activity ? (Activity) context : null, liveUrl, url);
                }

                if (url.trim().toLowerCase().contains(liveScheme.toLowerCase())) {
                    Uri uri = Uri.parse(url);
                    final String anchorId = uri.getQueryParameter("anchorId");
                    final String liveStreamId = uri.getQueryParameter("liveStreamId");

                    LiveLog.logDebug("livelist","anchorId:"+anchorId+" - liveStreamId"+liveStreamId);

                    if (!TextUtils.isEmpty(anchorId)) {

                        // The room action is posted to the view's queue, so it runs after this
                        // navigation callback has returned.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomInfo info =  LiveRoomApi.getInstance().getCurrentRoomInfo();
                               if(anchorId.equals(info.anchorId)){
                                   LiveLog.logDebug("web","call switchModel");
                                   LiveRoomApi.getInstance().switchModel(0);
                               }else{
                                   LiveLog.logDebug("web","call openLive:"+roomListener);
                                   enterLiveRoom(anchorId,liveStreamId);
                               }
                            }
                        });

                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    showSslErrorDialog(view.getContext(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.cancel();
                }
            }
        };
       this.webView.setWebViewClient(webViewClient);

        WebChromeClient webViewChromeClient = new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                LiveLog.logDebug("web","onCloseWindow");
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) {
                    return;
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        this.webView.setWebChromeClient(webViewChromeClient);

        this.webView.setBackgroundColor(Color.WHITE);
    }

    /**
     * The cast selects the LiveRoomSimpleListener overload of enter; overloads are chosen by
     * static type, so without it the general overload would always run.
     */
    private void enterLiveRoom(String anchorId,String liveStreamId){
        if(roomListener instanceof  LiveRoomSimpleListener){
            LiveRoomApi.getInstance().enter((Activity) getContext(), anchorId,liveStreamId,(LiveRoomSimpleListener) roomListener);
        }else{
            LiveRoomApi.getInstance().enter((Activity) getContext(), anchorId,liveStreamId, roomListener);
        }
    }


    /**
     * Every SSL error asks the user: the positive button proceeds, the negative button cancels the load.
     */
    private void showSslErrorDialog(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResUtil.getStringFromID(context, "kwai_opensdk_ssl_error_tip_tile"));
        builder.setMessage(ResUtil.getStringFromID(context, "kwai_opensdk_ssl_error_tip_content"));
        builder.setPositiveButton(ResUtil.getStringFromID(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(ResUtil.getStringFromID(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        builder.show();
    }


    /**
     * Neither check looks at the key action, so a back or settings key releases the overlay on its
     * down event as well as its up event, and the event is consumed either way.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_SETTINGS) {
              return super.dispatchKeyEvent(event);
        } else {
            release();
            return true;
        }
    }

    /**
     * Detaches the overlay first, then takes the WebView out of contentLayout. It clears history
     * and cache, loads a blank page, parks the WebView in the static list for deferred destruction
     * and drops the field. Finally it clears the static instance and tells the bridge to clean up
     * for liveUrl.
     */
    private void release() {
        LiveLog.logDebug("web","call release:");
        ViewParent parent = this.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        if (this.webView != null) {
            try {
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }
                this.webView.clearHistory();
                this.webView.clearCache(true);
                // Loading a blank page unloads the list page, so its scripts stop while the view
                // waits to be destroyed.
                this.webView.loadUrl("about:blank");
                this.webView.freeMemory();
                cachedWebViews.add(this.webView);
                mainHandler.postDelayed(destroyCachedWebViewsTask, 10 * 1000L);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            this.webView = null;
        }

        instance = null;

        if(jsBridgeManager != null){
            jsBridgeManager.onDestory(liveUrl);
        }
    }
}
