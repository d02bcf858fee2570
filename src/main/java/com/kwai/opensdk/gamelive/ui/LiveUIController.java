/*
 * Shows and places the live comment overlay for a streaming session through one shared controller,
 * reached through static entry points that forward to the single instance. Comments come in as
 * main-thread Handler messages and go to both a full BarrageView and a compact BarrageSmallView,
 * but only one of them, mCurrentBarrage, is visible at a time. addToView attaches it either to the
 * current activity's decor view or, through WindowHelper, to a system overlay window.
 * showLiveSetting must run first, because it stores the game activity, orientation and listener
 * that RecordActivity later reads. closeBarrage resets the views so the next show builds them
 * again.
 */
package com.kwai.opensdk.gamelive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveErrorCode;
import com.kwai.opensdk.gamelive.GameLiveListener;
import com.kwai.opensdk.gamelive.MyGameLiveListenerProxy;
import com.kwai.opensdk.gamelive.data.AccountInfo;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.gamelive.ui.util.UiUtil;
import com.kwai.opensdk.gamelive.ui.util.WindowHelper;
import com.kwai.opensdk.gamelive.ui.view.BarrageSmallView;
import com.kwai.opensdk.gamelive.ui.view.BarrageView;
import com.kwai.opensdk.gamelive.ui.view.TipDialog;
import com.kwai.opensdk.livecommon.Utils;
import com.kwai.opensdk.livecommon.ViewUtil;

import java.lang.ref.WeakReference;

public class LiveUIController {

    /**
     * Message codes for mHandler: CONTENT carries a Barrage, HEADER a String plus two ints, and
     * AVATOR a Pair.
     */
    public static final int MSG_TYPE_CONTENT = 1002;
    public static final int MSG_TYPE_HEADER = 1001;
    public static final int MSG_TYPE_AVATOR = 1003;
    private static final String TAG = "LiveUIController";
    public static boolean isShowUI = false;
    private boolean isShowSmall = false;
    private BarrageView mBarrage;
    private View mCurrentBarrage;
    private BarrageSmallView mSmallBarrage;

    public WeakReference<Activity> gameActivity;
    public WeakReference<LiveSettingView> settingView;
    private WeakReference<View> mWeakView;
    /**
     * When set and overlay permission is missing, getRootView falls back to attaching inside the
     * top activity.
     */
    private boolean mHasRequestOverlay;
    /**
     * Cached full-view size in pixels. Zero means it has not been measured yet, and addToView
     * computes it on first use.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Cached compact-view size, filled lazily the first time the small view is laid out.
     */
    private int mSmallHeight;
    private int mSmallWidth;
    public boolean isLandscape;

    public void setHasRequestOverlay(boolean hasRequestOverlay) {
        mHasRequestOverlay = hasRequestOverlay;
    }

    public static LiveUIController mController;

    static {
        // Created eagerly in the static initializer, so getController never returns null.
        mController = new LiveUIController();
    }

    /**
     * Bound to the main looper, so views are touched on the UI thread even when messages are sent
     * from other threads. Either view may be null after closeBarrage, which is why each one is
     * checked.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TYPE_CONTENT) {
                if (mBarrage != null) {
                    mBarrage.addBarrage((Barrage) msg.obj);
                }
                if (mSmallBarrage != null) {
                    mSmallBarrage.addBarrage((Barrage) msg.obj);
                }
                // The comment is saved even when no view exists, so it is kept while the overlay
                // is closed.
                DataManager.getInstance().saveLastBarrage((Barrage) msg.obj);
            } else if (msg.what == MSG_TYPE_HEADER) {
                if (mBarrage != null) {
                    // The two ints are turned into strings for the header.
                    mBarrage.setHeader((String) msg.obj, msg.arg1 + "", msg.arg2 + "");
                }
            } else if (msg.what == MSG_TYPE_AVATOR) {
                if (mBarrage != null) {
                    mBarrage.setUser((Pair) msg.obj);
                }
            }
        }
    };

    public Handler getUIHandler() {
        return mHandler;
    }

    public static LiveUIController getController() {
        return mController;
    }

    /**
     * Stores state that RecordActivity.start reads later: the activity used for startLive,
     * isLandscape, and the listener kept in the proxy. The listener is set both on the proxy and
     * on GameLive itself.
     */
    public static void showLiveSetting(Activity pageActivity, boolean isLandscape, GameLiveListener listener) {
        isShowUI = true;
        LiveUIController.getController().saveActivity(pageActivity);
        ((MyGameLiveListenerProxy) (GameLive.getInstance().getLiveListener())).setGameLiveListener(listener);
        GameLive.getInstance().setGameLiveListener(listener);
        LiveUIController.getController().isLandscape = isLandscape;
        LiveSettingView.show(pageActivity);
    }

    public void saveSettingView(LiveSettingView view) {
        settingView = new WeakReference<>(view);
    }

    public LiveSettingView getSettingView() {
        if (settingView != null && settingView.get() != null) {
            return settingView.get();
        }
        return null;
    }

    private void saveActivity(Activity activity) {
        gameActivity = new WeakReference<>(activity);
    }

    public Activity getGameActivity() {
        if (gameActivity != null && gameActivity.get() != null) {
            return gameActivity.get();
        }
        return null;
    }

    public static void showLiveError(final String errorCode, final String message) {
        // Posted to GameLive's handler so the dialog is built on that handler's thread.
        GameLive.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context topCtx = null;
                // Uses the saved game activity if it is still alive. Otherwise it falls back to
                // GameLive's stored context.
                if (LiveUIController.getController().gameActivity != null && LiveUIController.getController().gameActivity.get() != null) {
                    topCtx = LiveUIController.getController().gameActivity.get();
                }
                if (topCtx == null) {
                    topCtx = GameLive.getInstance().getContext();
                }
                // The title is looked up from the error code, and the message argument is not
                // shown.
                new TipDialog.Builder(topCtx).setTitle(GameLiveErrorCode.getErrorMsg(errorCode)).showMsg();
            }
        });
    }

    public static void showBarrage() {
        if (CheckUserInfo()) {
            LiveUIController.getController().showBarrageImpl();
        }
    }

    /**
     * A comment overlay is allowed only when an account is present and DataManager reports the
     * session as started.
     */
    private static boolean CheckUserInfo() {
        if (GameLive.getInstance().getAccountInfo() != null && DataManager.isStart) {
            return true;
        }
        return false;
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LiveUIController.getController().onConfigurationChangedImpl(newConfig);
    }

    /**
     * Re-runs the show path for whichever mode is current, so addToView recomputes the size for
     * the new orientation. Nothing happens if no overlay has been shown.
     */
    private void onConfigurationChangedImpl(Configuration newConfig) {
        if (mCurrentBarrage != null) {
            if (mCurrentBarrage instanceof BarrageSmallView) {
                this.showSmall();
            } else {
                this.showNormal();
            }
        }
    }

    public void showBarrageImpl() {
        View topView = getRootView();
        // Both views are rebuilt together. This happens on first use and again after
        // closeBarrageImpl has cleared them. initHeader relies on the account that CheckUserInfo
        // already confirmed.
        if (mBarrage == null || mSmallBarrage == null) {
            mBarrage = new BarrageView(GameLive.getInstance().getContext());
            mSmallBarrage = new BarrageSmallView(GameLive.getInstance().getContext());
            initHeader();
        }
        if (topView != null) {
            if (mWeakView != null) {
                // When the root view has changed since the first attach, both views are detached
                // from their old parent before being added again.
                if (!topView.equals(mWeakView.get())) {
                    if (mBarrage != null) {
                        ViewGroup parent = (ViewGroup) mBarrage.getParent();
                        if (parent != null) {
                            parent.removeView(mBarrage);
                        }
                    }
                    if (mSmallBarrage != null) {
                        ViewGroup parent = (ViewGroup) mSmallBarrage.getParent();
                        if (parent != null) {
                            parent.removeView(mSmallBarrage);
                        }
                    }
                }
            } else {
                mWeakView = new WeakReference<>(topView);
            }
        }
        if (mCurrentBarrage != null) {
            mCurrentBarrage.setVisibility(View.VISIBLE);
        } else {
            // The first show with no mode chosen defaults to the compact view.
            mCurrentBarrage = mSmallBarrage;
            mCurrentBarrage.setVisibility(View.VISIBLE);
        }
        // topView may be null, and addToView then uses the overlay window instead.
        addToView((ViewGroup) topView);
    }

    /**
     * Returns the top activity's decor view only when an overlay was requested but permission is
     * not granted. In every other case it returns null, which sends addToView down the window
     * path.
     */
    public View getRootView() {
        View topView = null;
        if (mHasRequestOverlay && !UiUtil.canDrawOverlays(GameLive.getInstance().getContext())) {
            Activity topActivity = UiUtil.getCurrentActivity();
            if (topActivity != null && !topActivity.isFinishing()) {
                topView = topActivity.getWindow().getDecorView();
            }
        }
        return topView;
    }

    private void initHeader() {
        AccountInfo accountInfo = GameLive.getInstance().getAccountInfo();
        DataManager.init(accountInfo.getUserIcon(), accountInfo.getUserName());
    }

    private void addToView(ViewGroup parent) {
        if (mCurrentBarrage == null) {
            return;
        }
        // Worked example: on a 1080x2340 screen, mWidth becomes 1080 (the shorter side), and
        // mHeight becomes 320 dp converted to pixels. Both are cached afterwards.
        if (mWidth == 0 || mHeight == 0) {
            mWidth = ViewUtil.getScreenWidth(GameLive.getInstance().getContext());
            mHeight = ViewUtil.getScreenHeight(GameLive.getInstance().getContext());
            if (mWidth > mHeight) {
                mWidth = mHeight;
            }
            mHeight = ViewUtil.dip2px(GameLive.getInstance().getContext(), 320);
        }
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(mWidth, mHeight);
        fl.gravity = Gravity.END | Gravity.TOP;
        int orientation = GameLive.getInstance().getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height takes the cached short side, less the status bar height
            // unless the app is full screen.
            fl.height = mWidth - (UiUtil.isFullScreen() ? 0 : ViewUtil.getStatusBarHeight(GameLive.getInstance().getContext()));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl.height = mHeight;
        }
        // The compact view ignores the size above and uses a fixed 240x30 dp box. It sits 30.5 dp
        // from the top and 48 dp from the right edge.
        if (mCurrentBarrage instanceof BarrageSmallView) {
            if (mSmallHeight == 0 || mSmallWidth == 0) {
                mSmallHeight = ViewUtil.dip2px(GameLive.getInstance().getContext(), 30);
                mSmallWidth = ViewUtil.dip2px(GameLive.getInstance().getContext(), 240);
            }
            fl.setMargins(0, ViewUtil.dip2px(GameLive.getInstance().getContext(), 30.5f), ViewUtil.dip2px(GameLive.getInstance().getContext(), 48), 0);
            fl.width = mSmallWidth;
            fl.height = mSmallHeight;
        }
        mCurrentBarrage.setLayoutParams(fl);
        if (parent != null) {
            // A view can have only one parent, so it is removed from any earlier parent before
            // addView.
            if (mCurrentBarrage.getParent() != null) {
                ((ViewGroup) mCurrentBarrage.getParent()).removeView(mCurrentBarrage);
            }
            parent.addView(mCurrentBarrage, fl);
        } else if (Utils.canDrawOverlays(GameLive.getInstance().getContext())) {
            // Without a parent and without overlay permission, the view is not attached at all.
            WindowHelper.getInstance().addToWindow(mCurrentBarrage, mCurrentBarrage instanceof BarrageSmallView);
        }
    }

    public static void onResume() {
        LiveUIController.getController().onResumeImpl();
    }

    /**
     * Re-attaches on resume only if an overlay was shown before. This can move it onto the newly
     * resumed activity.
     */
    private void onResumeImpl() {
        if (mCurrentBarrage != null) {
            showBarrageImpl();
        }
    }

    public static void hideBarrage() {
        LiveUIController.getController().hideBarrageImpl();
    }

    /**
     * Hides both views but keeps them attached and keeps mCurrentBarrage, so showBarrage or
     * onResume can bring them back.
     */
    public void hideBarrageImpl() {
        if (mBarrage != null) {
            mBarrage.setVisibility(View.GONE);
        }
        if (mSmallBarrage != null) {
            mSmallBarrage.setVisibility(View.GONE);
        }
    }

    public static void closeBarrage() {
        LiveUIController.getController().closeBarrageImpl();
        WindowHelper.getInstance().release();
    }

    /**
     * After this, every view field is null, and the next showBarrageImpl creates fresh views.
     */
    public void closeBarrageImpl() {
        if (mBarrage != null) {
            mBarrage.close();
            removeFromGroup(mBarrage);
            mBarrage.destroyDrawingCache();
        }
        if (mSmallBarrage != null) {
            mSmallBarrage.close();
            removeFromGroup(mSmallBarrage);
            mSmallBarrage.destroyDrawingCache();
        }
        if (Utils.canDrawOverlays(GameLive.getInstance().getContext())) {
            WindowHelper.getInstance().detachFromWindow(mCurrentBarrage);
        }
        mSmallBarrage = null;
        mBarrage = null;
        mCurrentBarrage = null;
    }

    private void removeFromGroup(View view) {
        // A ViewGroup parent means the view sits in an activity layout. Any other parent means it
        // was added to a window through WindowHelper, so it is detached there.
        ViewParent grandParent = view.getParent();
        if (grandParent != null) {
            if (grandParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) grandParent;
                parent.removeView(view);
            } else {
                WindowHelper.getInstance().detachFromWindow(view);
            }

        }
    }

    /**
     * Switches to the compact view and lazily creates it if needed. It does nothing and logs an
     * error when no live user is present.
     */
    public void showSmall() {
        if (!CheckUserInfo()) {
            Log.e("live", "no user is living");
            return;
        }
        View topView = getRootView();
        isShowSmall = true;
        if (mBarrage != null) {
            mBarrage.setVisibility(View.GONE);
        }
        if (mSmallBarrage == null) {
            mSmallBarrage = new BarrageSmallView(GameLive.getInstance().getContext());
        }
        mSmallBarrage.setVisibility(View.VISIBLE);
        mCurrentBarrage = mSmallBarrage;
        addToView((ViewGroup) topView);
    }

    /**
     * Mirror of showSmall for the full view.
     */
    public void showNormal() {
        if (!CheckUserInfo()) {
            Log.e("live", "no user is living");
            return;
        }
        isShowSmall = false;
        if (mSmallBarrage != null) {
            mSmallBarrage.setVisibility(View.GONE);
        }
        if (mBarrage == null) {
            mBarrage = new BarrageView(GameLive.getInstance().getContext());
        }
        mBarrage.setVisibility(View.VISIBLE);
        mCurrentBarrage = mBarrage;
        View topView = getRootView();
        if (mCurrentBarrage != null) {
            addToView((ViewGroup) topView);
        }
    }
}
