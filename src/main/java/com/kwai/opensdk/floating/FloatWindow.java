/*
 * Shows a draggable floating icon as a PopupWindow over each Activity, one window per Activity in
 * the static instances map, all sharing the static config for position, side and size. The touch
 * interceptor opens the user center on a tap, or drags the window and snaps it to the nearer side
 * edge on release. While dragging it shows a menu view whose close area destroys every window.
 * Construction and each release schedule a message 5 s later that fades the icon and shrinks it to
 * half size. show() places the window from config and retries after 200 ms if placing fails.
 */
package com.kwai.opensdk.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.kwai.opensdk.FloatViewInitLocation;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationUtils;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionContainer;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.UrlBuilder;
import com.kwai.opensdk.common.util.DensityUtil;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.ResUtil;
import com.kwai.opensdk.common.util.WindowUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FloatWindow extends PopupWindow {

    /**
     * Read only by the Config constructor, so it affects placement only while config is still
     * null, before the first window exists.
     */
    public static FloatViewInitLocation initLocation = FloatViewInitLocation.LEFT_TOP;
    /**
     * Holds at most one window per Activity, through getInstance; entries stay until destroy or
     * destroyAll removes them.
     */
    private static Map<Activity, FloatWindow> instances = new HashMap<>(2);
    /**
     * Shared by all windows and kept after they are destroyed, so a new window resumes the last
     * saved position, side, size and badge state.
     */
    public static Config config;
    private FloatIconView iconView;
    private int touchSlop;
    private boolean snapLeft = true;
    private FloatMenuView menuView;
    private int iconSize;
    private Activity activity;
    private Message pendingMessage;
    private int screenWidth;
    private int screenHeight;
    private Handler handler;
    private float downRawX;
    private float downRawY;
    private boolean dragging;
    /**
     * Last snapped top-left position of the full-size window, in screen pixels; it is also copied
     * into config.
     */
    private float x;
    private float y;
    private Animation fadeAnimation = new AlphaAnimation(1f, 0.1f);
    /**
     * True when the touch began on a faded, half-size icon; such a touch only restores the icon
     * and never opens the user center.
     */
    private boolean wasTransparent = false;
    private long touchDownTime;
    private float startRawX;
    private float startRawY;
    /**
     * Status bar height, read in show(); when not immersive, update() keeps y from going above it.
     */
    private int topLimit;
    private boolean immersive;

    public static void setInitLocation(FloatViewInitLocation location) {
        initLocation = location;
    }

    public FloatWindow(Context context) {
        // Minimum movement in pixels that still counts as a tap rather than a move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        activity = (Activity) context;
        iconSize = DensityUtil.dp2px(context, 50);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                animateTo(msg.arg1, msg.arg2);
            }
        };
        menuView = new FloatMenuView(context);
        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);
        // The first window builds config from initLocation. Every window copies the shared position
        // and side, so a new Activity's icon appears where the last one was left.
        if (config == null) {
            config = new Config(activity);
        }
        x = config.x;
        y = config.y;
        snapLeft = config.snapLeft;
        ensureHandler();
        // 延迟后淡出并缩小图标
        pendingMessage = handler.obtainMessage();
        pendingMessage.what = 0;
        pendingMessage.arg1 = (int) config.x;
        pendingMessage.arg2 = (int) config.y;
        handler.sendMessageDelayed(pendingMessage, 5000);
        iconView = new FloatIconView(context);
        iconView.setMinimumWidth(iconSize);
        iconView.setMinimumHeight(iconSize);
        iconView.setImageResource(ResUtil.getDrawableId(context, "kwai_sdk_person_icon"));
        if (config.iconVisible) {
            iconView.show();
        } else {
            iconView.hide();
        }
        setContentView(iconView);
        // A window created after the icon had shrunk starts at half size and 0.8 alpha, matching
        // the state animateTo leaves behind.
        if (config.smallIcon) {
            this.setWidth(iconSize / 2);
            this.setHeight(iconSize / 2);
            iconView.setAlpha(0.8f);
        } else {
            this.setWidth(iconSize);
            this.setHeight(iconSize);
            iconView.setAlpha(1f);
        }
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While certification or anti-addiction UI is showing, touches are not consumed,
                // so the icon can't be dragged or tapped.
                if (CertificationUtils.isShowing() || AntiAddictionContainer.hasInstances()) {
                    return false;
                }
                // These are overwritten on every action, so at ACTION_UP they hold the release
                // point, not the press point.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        screenWidth = getScreenWidth(context);
                        screenHeight = getScreenHeight(context);
                        // Any alpha other than 1 means the icon had faded. The touch restores full
                        // opacity and cancels a running fade.
                        wasTransparent = iconView.getAlpha() != 1f;
                        iconView.setAlpha(1f);
                        if (fadeAnimation.hasStarted()) {
                            fadeAnimation.cancel();
                        }
                        if (handler != null) {
                            handler.removeMessages(0);
                        }
                        touchDownTime = System.currentTimeMillis();
                        // A faded window is half size, so it is regrown to full size centred on
                        // the finger, clamped to the top or bottom edge. Example: iconSize 150 and
                        // raw Y 40, which is below 75, put the window at y 0 (then topLimit when
                        // not immersive).
                        if (wasTransparent) {
                            if (downRawY < iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, 0);
                            } else if (downRawY > screenHeight - iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, screenHeight - iconSize);
                            } else {
                                update((int) event.getRawX() - iconSize / 2, (int) event.getRawY() - iconSize / 2);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Moves count as a drag only after the finger has been down over 100 ms.
                        // Earlier moves leave the window in place and don't set dragging, which
                        // keeps the tap path open.
                        if (System.currentTimeMillis() - touchDownTime > 100) {
                            dragging = true;
                            if (downRawY < iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, 0);
                            } else if (downRawY > screenHeight - iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, screenHeight - iconSize);
                            } else {
                                update((int) event.getRawX() - iconSize / 2, (int) event.getRawY() - iconSize / 2);
                            }
                            // The menu view is added to the root on the first drag move and then
                            // receives each finger position.
                            if (menuView != null) {
                                attachMenu();
                                menuView.onMove(event.getRawX(), event.getRawY());
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The window snaps to the half of the screen holding the release point.
                        // Example: width 1080 and release at x 700, which is 540 or more, give x =
                        // 1080 - iconSize.
                        if (downRawX < screenWidth / 2) {
                            snapLeft = true;
                            x = 0;
                        } else {
                            snapLeft = false;
                            x = screenWidth - iconSize;
                        }
                        // Centres the full-size window vertically on the release point; update()
                        // clamps it to the status bar when not immersive.
                        y = event.getRawY() - iconSize / 2;
                        if (dragging) {
                            update((int) x, (int) y);
                            ensureHandler();
                            detachMenu();
                            // Dropping on the menu's close area destroys every window, not just
                            // this one, and marks closedByMenu on the shared config. The early
                            // return skips saving the position and scheduling the fade.
                            if (menuView.isOverCloseArea(event.getRawX(), event.getRawY())) {
                                destroyAll();
                                if (config != null) {
                                    config.closedByMenu = true;
                                }
                                return true;
                            }
                        }
                        float dx = startRawX - downRawX;
                        float dy = startRawY - downRawY;
                        // dx and dy measure press-to-release movement; a tap needs both under the
                        // touch slop, no drag and a touch that did not start on a faded icon.
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && !dragging && !wasTransparent) {
                            openUserCenter((Activity) context);
                        }
                        wasTransparent = false;
                        // smallIcon is read from alpha, so after a touch (which reset alpha to 1)
                        // it is saved as false.
                        if (config != null) {
                            config.snapLeft = snapLeft;
                            config.x = x;
                            config.y = y;
                            config.smallIcon = iconView.getAlpha() != 1;
                        }
                        ensureHandler();
                        // Cancels any pending fade and schedules a new one 5 s out with the
                        // snapped position, so the icon fades only after 5 s with no release.
                        handler.removeMessages(0);
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 0;
                        pendingMessage.arg1 = (int) x;
                        pendingMessage.arg2 = (int) y;
                        handler.sendMessageDelayed(pendingMessage, 5000);
                        touchDownTime = 0;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // 取消时重置拖动状态，移除菜单并重新安排淡出
                        if (dragging) {
                            detachMenu();
                        }
                        ensureHandler();
                        handler.removeMessages(0);
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 0;
                        pendingMessage.arg1 = (int) x;
                        pendingMessage.arg2 = (int) y;
                        handler.sendMessageDelayed(pendingMessage, 5000);
                        touchDownTime = 0;
                        dragging = false;
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Runs on the main looper when the delayed message fires. It fades the icon over 500 ms, then
     * sets alpha 0.8 and shrinks the window to half size at the target. The listener is reset each
     * call because the animation object is shared.
     */
    private void animateTo(final int targetX, final int targetY) {
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.setAlpha(0.8f);
                // On the right side x moves by half the icon so the small window stays flush with
                // the edge. Example: screen 1080, iconSize 150, target 930 gives x 1005 and width
                // 75, ending at 1080.
                if (snapLeft) {
                    update(targetX, targetY, iconSize / 2, iconSize / 2);
                } else {
                    update(targetX + iconSize / 2, targetY, iconSize / 2, iconSize / 2);
                }
                // Saves x and y, the full-size position, not the shifted one; show() adds the
                // half-icon offset back for a small right-docked icon.
                if (config != null) {
                    config.snapLeft = snapLeft;
                    config.x = x;
                    config.y = y;
                    config.smallIcon = iconView.getAlpha() != 1;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iconView.startAnimation(fadeAnimation);
    }

    /**
     * Recreates the main-looper handler only when it is null, which happens after release() clears
     * it.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    animateTo(msg.arg1, msg.arg2);
                }
            };
        }
    }

    /**
     * From API 17 this uses getRealMetrics for the whole display; older versions read the system
     * resources' display metrics.
     */
    public static int getScreenWidth(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        } else {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Same as getScreenWidth but returns the height.
     */
    public static int getScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Creates and caches the window on first request; construction schedules the fade, but nothing
     * appears until show() is called.
     */
    public static FloatWindow getInstance(Activity activity) {
        if (!instances.containsKey(activity)) {
            FloatWindow window = new FloatWindow(activity);
            instances.put(activity, window);
            return window;
        } else {
            return instances.get(activity);
        }
    }

    /**
     * Releases every window and clears the map only after the loop, so entries are never removed
     * while the key set is being iterated.
     */
    public static void destroyAll() {
        Iterator<Activity> iterator = instances.keySet().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            FloatWindow window = instances.get(activity);
            window.release();
        }
        instances.clear();
    }

    public static void destroy(Activity activity) {
        if (instances.containsKey(activity)) {
            instances.get(activity).release();
            instances.remove(activity);
        }
    }

    /**
     * Storing the flag in config lets windows created later pick it up; existing windows are
     * updated directly.
     */
    public static void setAllIconVisible(boolean visible) {
        if (config != null) {
            config.iconVisible = visible;
        }
        if (instances != null) {
            for (Activity activity : instances.keySet()) {
                instances.get(activity).setIconVisible(visible);
            }
        }
    }

    /**
     * Returns early when already showing or when the Activity is missing or finishing. immersive
     * and topLimit are read here, before placement, because update() depends on them.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        immersive = WindowUtils.isFullScreen(activity);
        topLimit = WindowUtils.getStatusBarHeight(activity);
        float desiredX;
        // For a small right-docked icon, config.x is the full-size left edge, so half the icon is
        // added to keep the small window at the right edge.
        if (config.snapLeft || !config.smallIcon) {
            desiredX = config.x;
        } else {
            desiredX = config.x + iconSize / 2;
        }
        try {
            View myView = getContentView();
            // A content view that already has a parent can't be shown. This case is sent to the
            // catch block, which dismisses and calls show() again 200 ms later, repeating on each
            // failure.
            if (myView == null || myView.getParent() != null) {
                throw new IllegalStateException("view has parent");
            } else {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) desiredX, (int) config.y);
            }
        } catch (Throwable t) {
            KwaiLogger.e("Error,", t.getMessage());
            try {
                dismiss();
            } catch (Throwable t2) {
                //ignore
            }
            ensureHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            }, 200);
        }
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.show();
        } else {
            iconView.hide();
        }
    }

    /**
     * Every drag and snap goes through here. It always sets full size, so it also regrows a shrunk
     * window.
     */
    @Override
    public void update(int x, int y) {
        int _y = y;
        if (!immersive) {
            if (y <= topLimit) {
                _y = topLimit;
            }
        }
        update(x, _y, iconSize, iconSize);
    }

    /**
     * All moves pass through here, including the half-size ones from animateTo, so the status bar
     * clamp applies to both sizes.
     */
    @Override
    public void update(int x, int y, int w, int h) {
        int _y = y;
        if (!immersive) {
            if (y <= topLimit) {
                _y = topLimit;
            }
        }
        super.update(x, _y, w, h);
    }

    /**
     * Returns without action when there is no game token. Otherwise it starts the web view
     * Activity with a title and a user center URL built from the app id, game id, token and change
     * flag.
     */
    public static void openUserCenter(Activity fromActivity) {
        if (KwaiAPIFactory.getGameToken() == null) {
            return;
        }
        Intent intent = new Intent(fromActivity, KwaiWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_need_show_title",true);
        bundle.putString("extra_title", ResUtil.getString(fromActivity, "kwai_opensdk_user_center"));
        bundle.putString("extra_url", UrlBuilder.buildUserCenterUrl(KwaiAPIFactory.getAppId(),
                KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(),
                UrlBuilder.buildChangeParam(KwaiAPIFactory.getHasChange())));
        bundle.putInt("extra_request_code", 1003);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    /**
     * Cancels the pending fade, drops the menu, message and handler, and stops the animation.
     * dismiss() errors are logged, not thrown, so destroyAll still reaches every window.
     */
    private void release() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        menuView = null;
        pendingMessage = null;
        handler = null;
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation.reset();
        }
        try {
            dismiss();
        } catch (Throwable t) {
            KwaiLogger.e("testDataAAA", t.getMessage());
        }
    }

    /**
     * Called on every drag move, but the parent check means the menu is added once per drag.
     */
    private void attachMenu() {
        if (menuView.getParent() == null) {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            rootView.addView(menuView);
        }
    }

    private void detachMenu() {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        if (rootView != null) {
            rootView.removeView(menuView);
        }
    }

    /**
     * 保存一些常规的配置
     */
    public static class Config {

        /**
         * 小窗口初始的位置
         */
        float x;
        /**
         * Top of the window in screen pixels; x and y describe the full-size window even while it
         * is shrunk.
         */
        float y;

        /**
         * 默认停靠在左侧
         */
        boolean snapLeft;

        /**
         * 是否显示小图标
         */
        boolean smallIcon;

        /**
         * 用户将悬浮窗拖到了关闭区域
         */
        boolean closedByMenu;

        /**
         * 是否显示红点
         */
        boolean iconVisible;

        /**
         * Picks the start position from initLocation. Top corners use y 0 in full screen, else the
         * status bar height. Bottom corners sit one 50 dp icon above the bottom edge, and right
         * corners one icon from the right edge. snapLeft starts false for right corners and true
         * otherwise, until a release sets it.
         */
        public Config(Activity activity) {
            super();
            switch (initLocation) {
                case LEFT_TOP:
                    this.x = 0;
                    if (WindowUtils.isFullScreen(activity)) {
                        this.y = 0;
                    } else {
                        this.y = WindowUtils.getStatusBarHeight(activity);
                    }
                    break;
                case LEFT_BOTTOM:
                    this.x = 0;
                    this.y = getScreenHeight(activity) - DensityUtil.dp2px(activity, 50);
                    break;
                case RIGHT_BOTTOM:
                    this.x = getScreenWidth(activity) - DensityUtil.dp2px(activity, 50);
                    this.y = getScreenHeight(activity) - DensityUtil.dp2px(activity, 50);
                    break;
                case RIGHT_TOP:
                    this.x = getScreenWidth(activity) - DensityUtil.dp2px(activity, 50);
                    if (WindowUtils.isFullScreen(activity)) {
                        this.y = 0;
                    } else {
                        this.y = WindowUtils.getStatusBarHeight(activity);
                    }
                    break;
                default:
                    break;
            }
            this.snapLeft = initLocation != FloatViewInitLocation.RIGHT_BOTTOM && initLocation != FloatViewInitLocation.RIGHT_TOP;
            this.smallIcon = false;
            this.closedByMenu = false;
        }

        /**
         * Lets callers tell that the user dragged the icon onto the close area.
         */
        public boolean isClosedByMenu() {
            return closedByMenu;
        }
    }
}
