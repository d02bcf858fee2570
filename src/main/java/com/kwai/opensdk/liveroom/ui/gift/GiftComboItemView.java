/*
 * Draws one gift banner: a bordered box with the sender and gift text, a gift icon, and an "X n"
 * combo counter beside it. create fills the shared pixel sizes once, then builds and binds a view.
 * When first attached, the view slides in from the left and then asks GiftComboManager to start
 * counting. slideOut slides it away and reports back to the manager before it removes itself, and
 * setComboCount redraws the counter with a pulse.
 */
package com.kwai.opensdk.liveroom.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;

public class GiftComboItemView extends RelativeLayout {
    /**
     * Pixel sizes shared by all banners, computed from the first context given to create; -1 means
     * not yet computed.
     */
    private static int topMargin = -1;
    private static int bottomMargin = -1;
    private static int comboLeftMargin = -1;
    private static int messageLeftMargin = -1;
    private static int iconSize = -1;

    private static int itemHeightPx = -1;
    private static int messageMinWidth = -1;
    private static int messageRightMargin = -1;

    private final TextView      messageView;
    private final ImageView     iconView;
    private final TextView      comboCountView;
    private       RelativeLayout.LayoutParams iconParams;
    private       RelativeLayout.LayoutParams messageParams;
    private       RelativeLayout.LayoutParams comboParams;

    /**
     * Fills any missing sizes before constructing, because the constructor reads them; a view
     * built through the public constructor before any create call gets the -1 values. maxWidth,
     * 120dp, is the slide distance used while the view has no measured width.
     */
    public static GiftComboItemView create(Context context, String uniqueId, Bitmap icon,
                                           String user, String giftName, int comboCount) {
        if (maxWidth == 0) {
            maxWidth = ViewUtil.dip2px(context, 120);
        }

        if (topMargin == -1) {
            topMargin = ViewUtil.dip2px(context, 3.5f);
        }

        if (bottomMargin == -1) {
            bottomMargin = ViewUtil.dip2px(context, 5f);
        }

        if (comboLeftMargin == -1) {
            comboLeftMargin = ViewUtil.dip2px(context, 5f);
        }

        if (messageLeftMargin == -1) {
            messageLeftMargin = ViewUtil.dip2px(context, 20f);
        }

        if (itemHeightPx == -1) {
            itemHeightPx = ViewUtil.dip2px(context, 45f);
        }

        if (messageMinWidth == -1) {
            messageMinWidth = ViewUtil.dip2px(context, 44f);
        }

        if (messageRightMargin == -1) {
            messageRightMargin = ViewUtil.dip2px(context, 53f);
        }

        if (iconSize == -1) {
            iconSize = ViewUtil.dip2px(context, 60f);
        }

        GiftComboItemView view = new GiftComboItemView(context);
        view.bind(uniqueId, icon, user, giftName, comboCount);
        return view;
    }

    /**
     * Merge key of this banner, passed back to the manager when its animations end.
     */
    public String uniqueId;

    /**
     * True while a counter pulse runs, so updates during it don't start another one.
     */
    private boolean animating = false;
    /**
     * The first user.length() characters get 14sp and the rest 12sp, all bold, so the split is
     * right only when the formatted text begins with the user name. A comboCount of 0 or less
     * leaves the counter empty.
     */
    private void bind(String id, Bitmap icon, String user, String giftName, int comboCount) {
        this.uniqueId = id;


        String format =
                getContext().getResources().getString(ResUtil.getString(getContext(), "liveroom_show_gift"));
        String content = String.format(format, user, giftName);
        SpannableString spannable = new SpannableString(content);

        spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), user.length(),
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.messageView.setText(spannable);

        this.iconView.setImageBitmap(icon);

        iconParams.addRule(RelativeLayout.RIGHT_OF, messageView.getId());

        if (comboCount > 0) {
            setComboCount(comboCount);
        }
    }

    /**
     * An inner box with the resource background holds the message, with a 53dp right margin. The
     * 60dp icon lines its right edge up with that box, and the counter sits to the right of the
     * box, aligned to the bottom. The box height is messageMinWidth, which is 44dp.
     */
    public GiftComboItemView(Context context) {
        super(context);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setClipChildren(false);
        rl.setId(ViewUtil.generateViewId());

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setId(ViewUtil.generateViewId());
        messageView.setMinWidth(messageMinWidth);

        messageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(messageLeftMargin, topMargin, messageRightMargin, bottomMargin);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rl.getId());
        messageView.setLayoutParams(messageParams);
        rl.addView(messageView);

        iconView = new ImageView(context);
        iconView.setId(ViewUtil.generateViewId());

        iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.ALIGN_RIGHT, rl.getId());
        iconParams.setMargins(0, 0, 0, bottomMargin);
        iconView.setLayoutParams(iconParams);
        rl.setBackgroundResource(ResUtil.getDrawable(getContext(), "bg_liveroom_white_5dp_stroke"));

        LayoutParams rlParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, messageMinWidth);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        comboCountView = new TextView(context);

        comboCountView.setTextColor(Color.WHITE);

        comboParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        comboParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rl.getId());
        comboParams.addRule(RelativeLayout.RIGHT_OF, rl.getId());
        comboParams.setMargins(comboLeftMargin, 0, 0, bottomMargin);

        this.addView(rl, rlParams);
        this.addView(iconView);
        this.addView(comboCountView, comboParams);
    }

    /**
     * Set on first attach, so re-adding the view, as showNext does after detaching it, does not
     * replay the slide-in and restart the count-up.
     */
    private boolean attached;
    private static int maxWidth;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            animateSlide(1f, 0f, false);
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Builds "X", the number and a space; for example, 12 gives "X12 ", with "X" at 14sp and "12 "
     * at 25sp, all bold. The pulse lasts 100 ms, which is shorter than the manager's 150 ms count
     * step, so each step normally pulses again.
     */
    public void setComboCount(int comboCount) {
        String txt = "X" + comboCount + " ";
        SpannableString spannable = new SpannableString(txt);
        spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(25, true), 1, txt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        comboCountView.setText(spannable);

        if (!animating) {
            animating = true;
            playPulse(comboCountView);
        }
    }

    /**
     * Scales the view from 1 to 1.5 and back to 1 over 100 ms; clearing animating at the end
     * allows the next pulse.
     */
    private void playPulse(final View view) {
        ValueAnimator ani = ValueAnimator.ofFloat(1f, 1.5f, 1.0f);
        ani.setDuration(100);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        ani.start();
    }

    public void removeSelf() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }


    /**
     * Slides left by the banner's width; the end handler in animateSlide notifies the manager and
     * detaches the view.
     */
    public void slideOut() {
        animateSlide(0, 1f, true);
    }

    /**
     * Sets translationX to -width × value. The slide-in runs from 1 to 0, so it starts a full
     * width off to the left; for example, a width of 300 px at value 0.5 gives -150. Width falls
     * back to maxWidth while the view is unmeasured, as it usually is on first attach.
     */
    private void animateSlide(float start, float end, final boolean remove) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        int measuredWidth = this.getMeasuredWidth();
        if (measuredWidth == 0) {
            measuredWidth = maxWidth;
        }
        final int width = measuredWidth;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                int offsetX = (int) (width * fraction);
                setTranslationX(-offsetX);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The manager is notified before the view detaches; the show message it sends runs
                // later, after removeSelf.
                if (remove) {
                    GiftComboManager manage = GiftComboManager.getInstance();
                    if (manage != null) {
                        manage.onShowFinished(uniqueId);
                    }
                    removeSelf();
                } else {
                    // The slide-in ends at rest, and only then does counting start, so the
                    // count-up plays once the banner is in place.
                    setTranslationX(0);
                    GiftComboManager manage = GiftComboManager.getInstance();
                    if (manage != null) {
                        manage.refreshCount(uniqueId);
                    }
                }
            }
        });
        animator.start();
    }

}
