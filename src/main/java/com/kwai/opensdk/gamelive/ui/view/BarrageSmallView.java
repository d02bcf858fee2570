/*
 * Compact floating bar that shows the latest barrage as a single marquee line beside a zoom icon;
 * a tap asks LiveUIController to show the normal view. Each new barrage or visibility change
 * restores full opacity and schedules a 2 s fade to 30% alpha after 10 s, and touches hold the
 * fade off. Dragging moves the bar through FrameLayout margins when it sits inside a layout, or
 * through WindowHelper.updateLocation when it is its own overlay window, and both paths keep it on
 * screen.
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.ui.Barrage;
import com.kwai.opensdk.gamelive.ui.IBarrage;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.gamelive.ui.util.UiUtil;
import com.kwai.opensdk.gamelive.ui.util.WindowHelper;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;

import java.util.List;

public class BarrageSmallView extends LinearLayout implements IBarrage {
  private LineText mText;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private static final int colorGiftName = Color.parseColor("#AADAFF");
  private static final int colorGiftConten = Color.parseColor("#85EAC1");
  private static int backgroundColor = Color.argb(0xcc, 0x00, 0x00, 0x00);
  /**
   * One animator reused for every fade, from alpha 1 to 0.3.
   */
  private ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
  private Barrage mCurrent;
  private boolean mIsTouch;
  private int mStartX;
  private int mStartY;
  private int mTop;
  private int mViewX;
  private int mViewY;
  private int mScreenWidth;
  private int mScreenHeight;
  private int mWidth;
  /**
   * Right and top margins in pixels for the FrameLayout case; 0 means they have not been
   * initialised yet.
   */
  private int mLastEnd;
  private int mLastTop;
  private boolean mIsFullScreen;
  private int mLastX;
  private int mLastY;

  public BarrageSmallView(Context context) {
    super(context);
    initBarrage();
  }

  public BarrageSmallView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initBarrage();
  }

  public BarrageSmallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBarrage();
  }

  private void initBarrage() {
    // Fixed bar width, used to turn a screen position into the right-edge offset the overlay
    // window needs.
    mWidth = ViewUtil.dip2px(GameLive.getInstance().getContext(),240);
    setOrientation(HORIZONTAL);
    ImageView zoom = new ImageView(getContext());
    int size = ViewUtil.dip2px(getContext(), 30);
    LayoutParams p = new LayoutParams(size, size);
    // Always reporting focus lets the marquee scroll even though the bar never takes focus.
    mText = new LineText(getContext()) {
      @Override public boolean isFocused() {
        return true;
      }
    };
    mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    mText.setMarqueeRepeatLimit(1);
    LayoutParams textParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
    textParams.weight = 1;
    mText.setSingleLine();
    mText.setTextSize(14);
    int pad = ViewUtil.dip2px(getContext(), 12);
    mText.setPadding(pad,0,pad,0);
    mText.setGravity(Gravity.CENTER_VERTICAL);
    addView(mText, textParams);
    zoom.setImageResource(ResUtil.getDrawable(getContext(), "livesdk_zoom_out"));
    addView(zoom, p);
    // mCurrent is still null during construction, so the last barrage from DataManager appears
    // immediately.
    if (mCurrent == null) {
      mCurrent = DataManager.getInstance().getLastBarrager();
      if (mCurrent != null) {
        addBarrage(mCurrent);
      }
    }
    setBackgroundResource(ResUtil.getDrawable(GameLive.getInstance().getContext(),"bg_black_5dp"));
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        LiveUIController.getController().showNormal();
      }
    });
  }



  @Override public void addBarrage(Barrage barrage) {
    hideDelay();
    setAlpha(1f);
    mCurrent = barrage;
    mText.update(mCurrent);
  }

  @Override public void addBarrages(List<Barrage> messageWrapper) {
  }

  @Override public void close() {

  }

  /**
   * Skipped while a finger is down. Otherwise it cancels any pending or running fade and restarts
   * the 10 s timer; cancel leaves alpha where it stopped, so callers reset it to 1.
   */
  private void hideDelay() {
    if (mIsTouch) {
      return;
    }
    mHandler.removeCallbacks(traAnim);
    if (anim.isRunning()) {
      anim.cancel();
    }
    mHandler.postDelayed(traAnim, 10000);
  }

  private void show(){
    mHandler.removeCallbacks(traAnim);
    if (anim.isRunning()) {
      anim.cancel();
    }
    setAlpha(1f);
  }

  private Runnable traAnim = new Runnable() {
    @Override public void run() {
      anim.setDuration(2000);
      anim.start();
    }
  };

  /**
   * Any visibility change brings the bar back to full opacity and restarts the fade timer.
   */
  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    show();
    hideDelay();
  }

  /**
   * Refreshes screen metrics, then applies the current position with no movement so margins or
   * window bounds take effect.
   */
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mScreenHeight = ViewUtil.getScreenHeight(GameLive.getInstance().getContext());
    mScreenWidth = ViewUtil.getScreenWidth(GameLive.getInstance().getContext());
    mIsFullScreen = UiUtil.isFullScreen();
    changeLocation(0, 0);
  }

  /**
   * On down, mViewX becomes the distance from the right edge: screen 1080, left 600, width 480
   * gives 0. Moves apply the delta since the previous event. Up counts as a click only within the
   * 5 px slop.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean consume = true;
    int action = event.getAction();

    if (action == MotionEvent.ACTION_DOWN) {
      show();
      mScreenHeight = ViewUtil.getScreenHeight(GameLive.getInstance().getContext());
      mScreenWidth = ViewUtil.getScreenWidth(GameLive.getInstance().getContext());
      mIsFullScreen = UiUtil.isFullScreen();
      mTop = ViewUtil.getStatusBarHeight(GameLive.getInstance().getContext());
      mIsTouch = true;
      mStartX = mLastX = (int) event.getRawX();
      mStartY = mLastY = (int) event.getRawY();
      int[] l = new int[2];
      getLocationOnScreen(l);
      mViewX = mScreenWidth - l[0] - mWidth;
      mViewY = l[1];
    } else if (MotionEvent.ACTION_MOVE == action) {
      int x = (int) event.getRawX() - mLastX;
      int y = (int) event.getRawY() - mLastY;
      mLastX = (int) event.getRawX();
      mLastY = (int) event.getRawY();
      changeLocation(x, y);
      consume = false;
    } else if (MotionEvent.ACTION_UP == action) {
      float x = event.getRawX();
      float y = event.getRawY();
      // a movement of more than 5px counts as a drag, otherwise as a click
      consume = Math.abs(x - mStartX) > 5 || Math.abs(y - mStartY) > 5;
      if (!consume) {
        performClick();
      }
      mIsTouch = false;
      hideDelay();
    } else if (MotionEvent.ACTION_CANCEL == action) {
      consume = false;
      mIsTouch = false;
      hideDelay();
    } else {
      consume = false;
    }
    return consume;
  }

  /**
   * In the FrameLayout branch the bar is anchored top-right, so moving right shrinks the right
   * margin: margin 80 with x = +20 becomes 60. Each axis is updated only if the new value stays
   * inside the screen, otherwise it keeps its old value.
   */
  private void changeLocation(int x, int y) {
    ViewGroup.LayoutParams lp = getLayoutParams();
    if (lp instanceof FrameLayout.LayoutParams) {
      if (mLastEnd == 0) {
        mLastEnd = ViewUtil.dip2px(getContext(), 30.5f);
      }
      if (mLastTop == 0) {
        mLastTop = ViewUtil.dip2px(getContext(), 48);
      }
      int top = mLastTop + y;
      int right = mLastEnd - x;
      if (top > mTop && top < mScreenHeight - getMeasuredHeight()) {
        mLastTop = top;
      }
      if (right > 0 && right < mScreenWidth - getMeasuredWidth()) {
        mLastEnd = right;
      }
      ((FrameLayout.LayoutParams) lp).setMargins(0, mLastTop, mLastEnd, 0);
      setLayoutParams(lp);
    } else {
      // Window x counts from the right, so it is decremented. It is clamped to
      // 0..screenWidth−mWidth. y is held below the status bar only when fullscreen, and mTop is
      // set only on touch down.
      mViewX -= x;
      mViewY += y;
      if (mViewX < 0) {
        mViewX = 0;
      } else if (mViewX > mScreenWidth - mWidth) {
        mViewX = mScreenWidth - mWidth;
      }
      if (mViewY < mTop && mIsFullScreen) {
        mViewY = mTop;
      }
      WindowHelper.getInstance().updateLocation(mViewX, mViewY, this);
    }
  }
}
