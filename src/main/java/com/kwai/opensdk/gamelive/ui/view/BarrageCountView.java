/*
 * Shows a gift count as "X<n> " with a small 14dp X and larger 25dp digits in fake bold. setCount
 * jumps straight to the final value, while updateTask can count upward in 100 ms steps until it
 * reaches mMax.
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class BarrageCountView extends TextView {

  public static final boolean SHOW_ANIM = false;
  private int mCurrent = 1;
  private int mMax = 0;

  public BarrageCountView(Context context) {
    super(context);
    init(context);
  }

  public BarrageCountView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BarrageCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    getPaint().setFlags(getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
  }

  /**
   * Sets current and max to the same value, so a pending updateTask increments past mMax and stops
   * without redrawing.
   */
  public void setCount(int count, boolean needShowAnim) {
    mMax = count;
    mCurrent = count;
    update();
  }

  /**
   * Increments first, then redraws and reposts itself while the value is within mMax. For example,
   * current 3 and max 5 shows 4, then 5, then stops.
   */
  public Runnable updateTask = new Runnable() {
    @Override public void run() {
      mCurrent++;
      if (mCurrent <= mMax) {
        update();
        postDelayed(updateTask, 100);
      }
    }
  };

  public void update() {
    String text = "X" + mCurrent + " ";
    SpannableString sb = new SpannableString(text);
    // Index 0 is the X. The digits and the trailing space get 25dp; the true flag means the sizes
    // are in dip.
    sb.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new AbsoluteSizeSpan(25, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    setText(sb);
  }
}
