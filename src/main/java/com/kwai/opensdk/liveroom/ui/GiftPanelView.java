/*
 * Builds a sliding gift picker: a vertical stack of an inflated header with a close button, a
 * weighted ListView whose rows each hold several gifts, and an inflated footer with a count label
 * and a send button, all over a translucent scrim. attachTo sizes the panel from the parent's
 * measured size and adds it. Joining a window starts the slide into place, and close slides the
 * panel away and then removes it. The last instance made by create, the chosen gift and the header
 * and footer heights live in static fields that all instances share.
 */
package com.kwai.opensdk.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.data.UrlBitmapCallback;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.support.LiveLog;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelView extends LinearLayout {
    private static int scrimColor = Color.parseColor("#B3000000");
    /**
     * Set by create and cleared by reset; getCurrent returns it, so only the most recently created
     * panel can be reached this way.
     */
    private static GiftPanelView currentInstance;
    /**
     * Pixel heights of the header and footer, written in init from 45 and 50 dp and read by
     * attachTo when it sizes the panel; because they are static, every instance sees the values
     * from the last init.
     */
    private static int headerHeight = 0;
    private static int footerHeight = 0;
    private int screenHeight;
    private int screenWidth;
    private View headerView;
    private View footerView;
    private TextView countView;
    private TextView sendView;
    private ListView listView;
    private GiftAdapter adapter;
    private int layoutHeight;
    private int layoutWidth;
    private boolean landscape;
    private int columnWidth;
    private List<Gift> gifts = new ArrayList<>();
    private ImageLoader imageLoader;

    /**
     * Static, so the choice is shared across instances; innerListener writes it, the send button
     * reads it, and detach clears it.
     */
    static Gift selectedGift;
    private GiftPanelListener stateListener;
    private GiftSelectListener giftClickListener;
    /**
     * Handed out by getClickListener; a selection only records the gift, while a send is forwarded
     * to giftClickListener when one is set.
     */
    private GiftSelectListener innerListener = new GiftSelectListener() {
        @Override
        public void onGiftSelected(Gift gift) {
            selectedGift = gift;
        }

        @Override
        public void onGiftSend(Gift gift, int userGiftCnt) {
            if (giftClickListener != null) {
                giftClickListener.onGiftSend(gift, userGiftCnt);
            }
        }
    };

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //no implementation
        }
    };
    /**
     * Gifts per list row; attachTo switches it between 4 and 3, and both the adapter's row count
     * and its row slicing depend on it.
     */
    private int columnCount = 3;

    public GiftPanelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Keeps the new panel as the static current instance; imageCallback does nothing while
     * imageLoader is still null.
     */
    public static GiftPanelView create(ImageLoader imageLoader, Context context) {
        currentInstance = new GiftPanelView(context);
        currentInstance.imageLoader = imageLoader;
        return currentInstance;
    }

    public static GiftPanelView getCurrent() {
        return currentInstance;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        headerHeight = ViewUtil.dip2px(context, 45);
        footerHeight = ViewUtil.dip2px(context, 50);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the header to this panel and returns the root, so
        // headerView refers to the panel itself; the order of inflation and addView gives the
        // header, list, footer stacking.
        headerView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "view_liveroom_gift_header"), this, true);
        initHeader(context);

        listView = new ListView(context);
        // Zero height with weight 1 lets the list take whatever height is left between the header
        // and the footer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.weight = 1f;
        listView.setLayoutParams(params);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        addView(listView);

        // Inflated after the list so it sits at the bottom; initFooter must run after this because
        // it looks up views inside it.
        footerView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "view_liveroom_gift_footer"), this, true);
        initFooter(context);

        adapter = new GiftAdapter();
        listView.setAdapter(adapter);

        setBackgroundColor(scrimColor);
    }

    private void initHeader(Context context) {
        headerView.setClickable(true);
        // A no-op listener makes the clickable panel consume taps, so they do not fall through to
        // views beneath it.
        headerView.setOnClickListener(noopClickListener);
        View closeView = headerView.findViewById(ResUtil.getId(context, "iv_close"));
        closeView.setClickable(true);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void initFooter(Context context) {
        countView = footerView.findViewById(ResUtil.getId(context, "tv_count"));
        sendView = footerView.findViewById(ResUtil.getId(context, "tv_send"));
        footerView.setClickable(true);
        footerView.setOnClickListener(noopClickListener);
        sendView.setClickable(true);
        // Sends one unit of the selected gift; taps with nothing selected are ignored.
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (innerListener != null && selectedGift != null) {
                    innerListener.onGiftSend(selectedGift, 1);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        screenHeight = ViewUtil.getScreenHeight(getContext());
        screenWidth = ViewUtil.getScreenWidth(getContext());
        // Layout params are read here, so the panel must be added with params, as attachTo does;
        // the entrance slide starts as soon as the panel joins a window.
        layoutWidth = getLayoutParams().width;
        layoutHeight = getLayoutParams().height;
        landscape = ViewUtil.isLandScape(getContext());
        slideOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Animates the offset from 0 to the full panel size, pushing the panel out along its sliding
     * axis, and detaches it at the end; close uses this.
     */
    private void slideIn() {
        animate(true, landscape, 0f, 0.8f, 1f);
    }

    /**
     * Animates from the full panel size back to 0, bringing the panel into place, and then
     * refreshes the adapter instead of detaching.
     */
    private void slideOut() {
        animate(false, landscape, 1, 0.2f, 0f);
    }

    /**
     * True from animation start to end; animate ignores new requests in that time, so a close
     * during the entrance slide is dropped.
     */
    private boolean animating = false;
    /**
     * Added to the start of the landscape slide; the shown code only ever sets it to 0, so the
     * position is the size times the animated value.
     */
    private int animOffset = 0;

    private void animate(final boolean detachOnEnd, final boolean horizontal, float... values) {
        if (animating) {
            return;
        }
        // Without a parent there is nothing to slide or remove, so no animation runs.
        if (getParent() == null) {
            return;
        }
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(values);
        slideAnimator.setDuration(400);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        ViewGroup.LayoutParams params = getLayoutParams();
        // The axis size comes from the layout params set by attachTo: width in landscape, height
        // otherwise.
        if (landscape) {
            final int size = params.width;
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // Example: a width of 600 and an animated value of 0.2 give 120 px of
                    // translation.
                    final int position = (int) ((size - animOffset) * (float) animation.getAnimatedValue()) + animOffset;
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            if (horizontal) {
                                setTranslationX(position);
                            } else {
                                setTranslationY(position);
                            }
                        }
                    });
                }
            });
        } else {
            final int size = params.height;
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int position = (int) (size * (float) animation.getAnimatedValue());
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            if (horizontal) {
                                setTranslationX(position);
                            } else {
                                setTranslationY(position);
                            }
                        }
                    });
                }
            });
        }

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animOffset = 0;
                // A closing slide removes the panel; an opening slide ends by refreshing the list.
                if (detachOnEnd) {
                    detach();
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Translation is cleared in both cases so that a later attach starts from a
                // neutral position.
                if (horizontal) {
                    setTranslationX(0);
                } else {
                    setTranslationY(0);
                }
            }
        });
        slideAnimator.start();
    }

    /**
     * After this, getCurrent returns null and image requests from this panel are no longer served.
     */
    public void reset() {
        currentInstance = null;
        imageLoader = null;
    }


    public void attachTo(ViewGroup parent) {

        // With no gifts the panel is never shown, so setGifts must be called first.
        if (gifts.size() <= 0) {
            return;
        }
        // Uses measured sizes, so the parent should already be measured; an unmeasured parent
        // gives a column width of zero.
        this.layoutWidth = parent.getMeasuredWidth();
        this.layoutHeight = parent.getMeasuredHeight();
        int originCount = columnCount;
        // size of the panel along its sliding axis
        int panelSize;
        // Portrait-shaped parent: four columns span the width, and the panel is tall enough for
        // the header, two rows and the footer. Example: width 1080, header 135 and footer 150 give
        // columns of 270 and a panelSize of 825.
        if (layoutWidth <= layoutHeight) {
            columnCount = 4;
            columnWidth = (layoutWidth / columnCount);
            panelSize = headerHeight + columnWidth * 2 + footerHeight;
        } else {
            // Landscape-shaped parent: three columns share the height left after the header and
            // footer, and the panel is that wide. Example: a height of 1080 gives a panelSize of
            // 795 and columns of 265.
            columnCount = 3;
            panelSize = layoutHeight - headerHeight - footerHeight;
            columnWidth = (panelSize / columnCount);
        }
        // The row count depends on columnCount, so the list must be told when it changes.
        if (originCount != columnCount) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Already in this parent: sizes and columns are updated, but the layout params stay as
        // they were, the panel is not re-added and onShown is not sent again.
        if (getParent() != null) {
            if (((ViewGroup) getParent()).equals(parent)) {
                return;
            } else {
                ((ViewGroup) getParent()).removeView(GiftPanelView.this);
            }
        }

        LiveLog.logError("live", "width_:" + layoutWidth + " height:" + layoutHeight);
        LiveLog.logError("live", "gift:" + columnWidth + "  " + columnCount + " " + panelSize);
        FrameLayout.LayoutParams lparams;
        // Which side the panel spans is chosen by ViewUtil.isLandScape, separately from the aspect
        // test above.
        if (ViewUtil.isLandScape(parent.getContext())) {
            lparams = new FrameLayout.LayoutParams(panelSize, LayoutParams.MATCH_PARENT);
        } else {
            lparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelSize);
        }

        lparams.gravity = Gravity.BOTTOM | Gravity.END;
        setLayoutParams(lparams);
        // If the parent is attached, adding the panel runs onAttachedToWindow and its entrance
        // slide.
        parent.addView(GiftPanelView.this, lparams);
        if (stateListener != null) {
            stateListener.onShown();
        }
    }

    /**
     * Has no effect while another slide is running or when the panel has no parent; otherwise the
     * panel detaches after the slide.
     */
    public void close() {
        slideIn();
    }

    /**
     * Copies into the panel's own list, so later additions or removals in the caller's list are
     * not seen.
     */
    public void setGifts(List<Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        adapter.notifyDataSetChanged();
    }

    public void setCount(String cnt) {
        if (countView != null) {
            countView.setText(cnt);
        }
    }

    public void setOnStateChangeListener(GiftPanelListener listener) {
        this.stateListener = listener;
    }

    private void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (stateListener != null) {
            stateListener.onDismissed();
        }
        // Clears the shared selection, so the send button does nothing until a gift is picked
        // again.
        selectedGift = null;
    }

    public void setGiftClickListener(GiftSelectListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    public GiftSelectListener getClickListener() {
        return innerListener;
    }

    /**
     * Bridges image requests from GiftListView to the ImageLoader; with no loader the request is
     * dropped and the callback is never called.
     */
    private GiftListView.LoadImageListener imageCallback = new GiftListView.LoadImageListener() {
        @Override
        public void loadImage(String imagUrl, final UrlBitmapCallback callback) {
            if (imageLoader != null) {
                imageLoader.getBitmap(imagUrl, false, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFinish(Bitmap result) {
                        if (callback != null) {
                            callback.onFinish(result);
                        }
                    }

                    @Override
                    public void onFaild() {
                        if (callback != null) {
                            callback.onFaild();
                        }

                    }
                });

            }
        }
    };

    public interface GiftPanelListener {
        void onDismissed();

        void onShown();
    }

    public interface GiftSelectListener {
        void onGiftSelected(Gift gift);

        void onGiftSend(Gift gift, int userGiftCnt);
    }

    public class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int num = gifts.size();
            // One row per columnCount gifts, rounding up: 10 gifts in rows of 4 give 2 + 1 = 3
            // rows.
            return num / columnCount + (num % columnCount > 0 ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return getGiftRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row view is a GiftListView, so a recycled view can be rebound directly.
            if (convertView == null) {
                convertView = createItemView(position, parent);
            }
            GiftListView giftView = (GiftListView) convertView;
            giftView.bindGifts(columnWidth, getGiftRow(position));
            return convertView;
        }

        private View createItemView(int position, ViewGroup parent) {
            GiftListView giftView = new GiftListView(parent.getContext());
            giftView.setLoadImageListener(imageCallback);
            return giftView;
        }

        /**
         * Slices one row's gifts, taking four only when four columns are in use and four remain,
         * else three, two or one. Example: with 10 gifts and 4 columns, row 2 starts at 8; only
         * indexes 8 and 9 exist, so two gifts are returned.
         */
        private Gift[] getGiftRow(int position) {
            int startIdx = position * columnCount;
            if (columnCount > 3 && (startIdx + 3) < gifts.size()) {
                return new Gift[]{
                        gifts.get(startIdx),
                        gifts.get(startIdx + 1),
                        gifts.get(startIdx + 2),
                        gifts.get(startIdx + 3),
                };
            }

            if (startIdx + 2 < gifts.size()) {
                return new Gift[]{
                        gifts.get(startIdx),
                        gifts.get(startIdx + 1),
                        gifts.get(startIdx + 2)
                };
            }

            if (startIdx + 1 < gifts.size()) {
                return new Gift[]{
                        gifts.get(startIdx),
                        gifts.get(startIdx + 1)
                };
            } else {
                return new Gift[]{
                        gifts.get(startIdx)
                };
            }
        }
    }
}
