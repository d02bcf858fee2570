/*
 * Keeps one process-wide set of overlay windows in the system WindowManager: a main floating view
 * (mCurrentView) and at most one centred front view (mFrontView) kept above it. init lazily
 * fetches the WindowManager, builds the shared layout params and adds a zero-sized anchor window.
 * Every add path calls init first, and release undoes it so that the next call rebuilds
 * everything. addToWindow swaps the main view and then re-adds the front view so it stays on top,
 * while updateLocation moves a view using a separate params object. Overlay permission is checked
 * before views are added or detached.
 */
package com.kwai.opensdk.gamelive.ui.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.livecommon.Utils;
import com.kwai.opensdk.livecommon.ViewUtil;

public class WindowHelper {

  /**
   * Shared instance; init reads and sets the init flag through this field, so the flag lives here
   * whichever instance calls init.
   */
  public static WindowHelper mHelper = new WindowHelper();

  public static WindowHelper getInstance() {
    return mHelper;
  }

  private View mAnchorView;
  private View mFrontView = null;
  private View mCurrentView;
  private WindowManager mWindowManager;
  /**
   * Base params for the main view; addToWindow rewrites its y on every add, and getLayoutParams
   * overwrites gravity, size and type.
   */
  private WindowManager.LayoutParams mLp;
  /**
   * Starts as a copy of mLp and is changed only by updateLocation, so drag positions never leak
   * into mLp.
   */
  private WindowManager.LayoutParams mTemp;
  private int mStatusBarHeight;

  /**
   * With END gravity the window x is an offset from the right edge, which is why drag code
   * measures positions from the right.
   */
  private int getInitGravity() {
    return Gravity.TOP | Gravity.END;
  }

  private Point getInitPosition() {
    return new Point(0, 0);
  }

  private boolean init;

  /**
   * Only the initial type; getLayoutParams replaces it by SDK level before the main view is ever
   * added.
   */
  private int getWindowType() {
    int type;
    if (android.os.Build.VERSION.SDK_INT < 23) {
      type = WindowManager.LayoutParams.TYPE_TOAST;
    } else {
      type = WindowManager.LayoutParams.TYPE_PHONE;
    }
    return type;
  }

  /**
   * Idempotent until release clears the flag, so callers may invoke it freely before any window
   * call.
   */
  public void init() {
    if (mHelper.init) {
      return;
    }
    mWindowManager = (WindowManager) GameLive.getInstance().getContext().getApplicationContext().getSystemService(
        Context.WINDOW_SERVICE);
    mStatusBarHeight = ViewUtil.getStatusBarHeight(GameLive.getInstance().getContext());
    // Not focusable and not touch-modal, so touches outside the overlay reach the app underneath
    // and keyboard focus stays there.
    mLp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        getWindowType(),
        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
            | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);
    mLp.x = getInitPosition().x;
    mLp.y = getInitPosition().y;
    mLp.gravity = getInitGravity();
    mTemp = new WindowManager.LayoutParams();
    mTemp.copyFrom(mLp);
    // zero-sized anchor window, used to detect whether the status bar is shown
    mAnchorView = new View(GameLive.getInstance().getContext());
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
        | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.gravity = Gravity.TOP | Gravity.START;
    layoutParams.height = 0;
    layoutParams.width = 0;
    // Same SDK-based type choice as getLayoutParams, so the anchor sits in the same window layer
    // as the overlays.
    if (Build.VERSION.SDK_INT > 25) {
      layoutParams.type = 2038;
    } else {
      layoutParams.type = 2003;
    }
    mWindowManager.addView(mAnchorView, layoutParams);
    mHelper.init = true;
  }

  /**
   * The view must already carry layout params, because getLayoutParams copies their width and
   * height. Any exception from addView is swallowed, leaving mCurrentView as it was.
   */
  public void addToWindow(View view, boolean isStatus) {
    if (UiUtil.canDrawOverlays(GameLive.getInstance().getContext())) {
      init();
      // Re-adding a view that is still attached would fail, so it is removed first; any other
      // current view is then removed to keep a single main view.
      if (isAttachedToWindow(view)) {
        detachFromWindow(view);
      }
      if (this.mCurrentView != view) {
        detachFromWindow(this.mCurrentView);
      }
      // Only when the status bar is hidden does a status-bar view move down by its height, for
      // example y = 72 with a 72 px bar; otherwise y = 0.
      if (isStatus && isFullScreen()) {
        mLp.y = mStatusBarHeight;
      } else {
        mLp.y = 0;
      }
      try {
        ViewGroup.LayoutParams lp = getLayoutParams(view, mLp);
        view.setLayoutParams(lp);
        mWindowManager.addView(view, lp);
        mCurrentView = view;
        // Re-adding the front view after the main view puts it back on top, reusing its last
        // measured size.
        if (mFrontView != null) {
          addViewToWindow(mFrontView, mFrontView.getMeasuredWidth(), mFrontView.getMeasuredHeight());
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * The view must already be in the window manager; x counts from the right edge because of the
   * TOP|END gravity.
   */
  public void updateLocation(int x, int y, View view) {
    mTemp.x = x;
    mTemp.y = y;
    mWindowManager.updateViewLayout(view, getLayoutParams(view, mTemp));
  }

  /**
   * Mutates and returns the params passed in, copying the view's own width and height into them.
   * The view must already have layout params.
   */
  private ViewGroup.LayoutParams getLayoutParams(View view, WindowManager.LayoutParams lp) {
    ViewGroup.LayoutParams viewLp = view.getLayoutParams();
    lp.gravity = Gravity.TOP | Gravity.END;
    lp.width = viewLp.width;
    lp.height = viewLp.height;
    if (android.os.Build.VERSION.SDK_INT > 25) {
      lp.type = 2038;
    } else {
      lp.type = 2003;
    }
    return lp;
  }

  /**
   * Removes the view immediately if attached, then removes it from any remaining parent. If the
   * helper was released, it re-initialises and schedules release 5 s later on the main thread,
   * skipped if a main view has been added by then. It also forgets the view if it was the front
   * view.
   */
  public void detachFromWindow(View view) {
    if (Utils.canDrawOverlays(GameLive.getInstance().getContext())) {
      boolean isAttached = isAttachedToWindow(view);
      Log.d("window", view + " isAttach:" + isAttached);
      if (isAttached) {
        init();
        mWindowManager.removeViewImmediate(view);
      }

      try {
        if (view != null && view.getParent() != null) {
          ViewParent parentView = view.getParent();
          if (parentView instanceof ViewGroup) {
            Log.d("window", "call ViewGroup removeView");
            ((ViewGroup) parentView).removeView(view);
          }
          if (mWindowManager == null) {
            Log.d("window", "call init");
            init();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override public void run() {
                if (mCurrentView == null) {
                  release();
                }
              }
            }, 5000);
          }
          Log.d("window", "call window removeView");
          mWindowManager.removeView(view);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (mFrontView != null && mFrontView.equals(view)) {
      mFrontView = null;
    }
  }

  /**
   * Shows a view centred at the given size above the main view, replacing any earlier front view.
   * It returns false without overlay permission or when the add throws.
   */
  public boolean addViewToWindow(View view, int width, int height) {
    if (UiUtil.canDrawOverlays(GameLive.getInstance().getContext())) {
      init();
      if (isAttachedToWindow(view)) {
        detachFromWindow(view);
      }
      if (isAttachedToWindow(mFrontView)) {
        detachFromWindow(mFrontView);
      }
    } else {
      return false;
    }
    try {
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      lp.copyFrom(mLp);
      lp.gravity = Gravity.CENTER;
      lp.width = width;
      lp.height = height;
      if (Build.VERSION.SDK_INT > 25) {
        lp.type = 2038;
      } else {
        lp.type = 2003;
      }
      // Replacing all flags drops FLAG_NOT_FOCUSABLE, so this window can take focus, unlike the
      // main overlay.
      lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      mFrontView = view;
      view.setLayoutParams(lp);
      mWindowManager.addView(view, lp);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Below KitKat this always reports false, so detach never removes a window on those versions.
   */
  private boolean isAttachedToWindow(View view) {
    if (view == null) {
      return false;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return view.isAttachedToWindow();
    }
    return false;
  }

  /**
   * The anchor is pinned at top-start. A screen y of 0 means nothing sits above it, i.e. the
   * status bar is hidden; a visible bar pushes it down to y > 0 and the method returns false.
   */
  public boolean isFullScreen() {
    init();
    int[] location = new int[2];
    mAnchorView.getLocationOnScreen(location);
    if (location[1] > 0) {
      return false;
    }
    return true;
  }

  /**
   * Removes the anchor and drops the window manager and main view so the next init starts over;
   * mFrontView and the params objects are kept.
   */
  public void release() {
    if (mWindowManager != null && isAttachedToWindow(mAnchorView)) {
      mWindowManager.removeView(mAnchorView);
    }
    mWindowManager = null;
    mCurrentView = null;
    mAnchorView = null;
    init = false;
    Log.d("window", "call release");
  }
}
