/*
 * Horizontal row of up to four gift cells, which are created lazily and reused when the row is
 * bound again. bindGifts fills one cell per gift and hides cells beyond the length of the array.
 * Each cell inflates its layout, shows price, currency and name, asks the LoadImageListener for
 * its icon, and restores its highlight from GiftPanelView.selectedGift. Tapping a cell reports the
 * gift to the current GiftPanelView, moves the highlight away from the cell held in a static
 * field, and plays a short shrink-and-return animation on the icon.
 */
package com.kwai.opensdk.liveroom.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.data.UrlBitmapCallback;
import com.kwai.opensdk.liveroom.model.Gift;

import java.util.List;

public class GiftListView extends LinearLayout {
    /**
     * Translucent white background that marks the selected cell.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#24FFFFFF");
    private LoadImageListener loadImageListener;

    private int itemSize; //单个item的宽高
    /**
     * Static, so one selection is shared by every GiftListView instance: selecting a cell in one
     * row clears the highlight of the cell selected before, even in another row.
     */
    private static GiftItemView selectedItem; //记录被选中的gift ui
    private GiftItemView firstItem;
    private GiftItemView secondItem;
    private GiftItemView thirdItem;
    private GiftItemView fourthItem;

    public GiftListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be set before the first bindGifts, because each cell keeps the listener it was given
     * when created.
     */
    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }

    /**
     * gifts must hold at least one element, since gifts[0] is read unconditionally, and entries
     * past the fourth are ignored. For example, binding 2 gifts after an earlier bind of 4 rebinds
     * cells one and two and hides cells three and four.
     */
    public void bindGifts(int itemSize, Gift[] gifts) {
        // Only cells created after this call use the new size; existing cells keep theirs.
        if (this.itemSize == 0 || this.itemSize != itemSize) {
            this.itemSize = itemSize;
        }

        if (firstItem == null) {
            firstItem = getGiftView();
        }
        firstItem.bind(gifts[0]);
        if (gifts.length > 1) {
            if (secondItem == null) {
                secondItem = getGiftView();
            }
            secondItem.bind(gifts[1]);
            if (gifts.length > 2) {
                if (thirdItem == null) {
                    thirdItem = getGiftView();
                }
                thirdItem.bind(gifts[2]);
                if (gifts.length > 3) {
                    if (fourthItem == null) {
                        fourthItem = getGiftView();
                    }
                    fourthItem.bind(gifts[3]);
                } else {
                    if (fourthItem != null) {
                        fourthItem.setVisible(View.GONE);
                    }
                }
            } else {
                if (thirdItem != null) {
                    thirdItem.setVisible(View.GONE);
                }
                if (fourthItem != null) {
                    fourthItem.setVisible(View.GONE);
                }
            }
        } else {
            if (secondItem != null) {
                secondItem.setVisible(View.GONE);
            }
            if (thirdItem != null) {
                thirdItem.setVisible(View.GONE);
            }
            if (fourthItem != null) {
                fourthItem.setVisible(View.GONE);
            }
        }
    }

    private GiftItemView getGiftView() {
        // The cell adds itself to this layout in its own constructor.
        GiftItemView giftItemView = new GiftItemView(loadImageListener, this, itemSize);
        // Replaces the plain params used in addView with LinearLayout params of the same square
        // size.
        LinearLayout.LayoutParams params = new LayoutParams(itemSize, itemSize);
        giftItemView.itemView.setLayoutParams(params);
        return giftItemView;
    }


    public static class GiftItemView {
        private LoadImageListener loader;
        private ImageView iconView;
        private TextView costView;
        private TextView nameView;
        private View itemView;
        public Gift gift;

        public GiftItemView(LoadImageListener livePhotoManager, ViewGroup parent, int itemSize) {
            this.loader = livePhotoManager;
            Context context = parent.getContext();
            itemView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "view_liveroom_giftlist_item"), parent, false);
            iconView = itemView.findViewById(ResUtil.getId(context, "iv_gift_icon"));
            costView = itemView.findViewById(ResUtil.getId(context, "tv_gift_cost"));
            nameView = itemView.findViewById(ResUtil.getId(context, "tv_gift_name"));
            itemView.setOnClickListener(clickListener);
            parent.addView(itemView, new ViewGroup.LayoutParams(itemSize, itemSize));
        }

        public void setVisible(int visible) {
            if (itemView != null) {
                itemView.setVisibility(visible);
            }
        }

        /**
         * Only the first picture URL is used. When that list is null or empty, the gift is
         * recorded but the cell's views keep what they showed before.
         */
        public void bind(final Gift gift) {
            this.gift = gift;
            List<String> picUrls = gift.getPicUrl();
            if (picUrls != null && picUrls.size() > 0){
                final String url = picUrls.get(0);
                long unitPrice = gift.getUnitPrice();
                // Falls back to the SDK-wide currency name when the gift has none. For example,
                // price 10 with currency "coins" shows "10coins".
                String currencyName = TextUtils.isEmpty(gift.getCurrencyName()) ? LiveRoomApi.getInstance().getCurrencyName() : gift.getCurrencyName();
                costView.setText(unitPrice + "" + currencyName);
                String giftName = TextUtils.isEmpty(gift.getName()) ? "" : gift.getName();
                nameView.setText(giftName);

                setVisible(View.VISIBLE);
                //恢复item的选中状态
                boolean isSelected = GiftPanelView.selectedGift != null && gift.getId() == GiftPanelView.selectedGift.getId();
                updateSelection(isSelected);
                if (isSelected) {
                    selectedItem = this;
                }
                if (loader != null) {
                    loader.loadImage(url, new UrlBitmapCallback(url) {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            if (gift == GiftItemView.this.gift) {
                                iconView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFaild() {

                        }
                    });
                }
            }

        }

        /**
         * Order of steps: report the click to the panel, clear the highlight of the old cell,
         * record this cell as the static selection, highlight it, then animate the icon.
         */
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView == null) {
                    return;
                }

                GiftPanelView panelView = GiftPanelView.getCurrent();
                if (panelView != null) {
                    panelView.getClickListener().onGiftSelected(gift);
                }
                if (selectedItem != null) {
                    selectedItem.updateSelection(false);
                }

                selectedItem = GiftItemView.this;
                updateSelection(true);

                GiftItemView.this.playScaleAnimation(iconView);
            }
        };

        private void playScaleAnimation(final View view) {
            // The scale goes from 1 to 0.75 and back to 1 over 150 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0.75f, 1);
            animator.setDuration(150);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    // Each animation update posts the scale change to the UI thread through
                    // ThreadUtil.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            view.setScaleX(value);
                            view.setScaleY(value);
                        }
                    });
                }
            });
            animator.start();
        }

        /**
         * 更新礼物的选中状态
         */
        private void updateSelection(boolean isSelected) {
            // Selected cells get SELECTED_COLOR and all others a transparent background.
            itemView.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }


    /**
     * Supplied by the host to fetch a bitmap for a URL and report the result through the callback.
     */
    public interface LoadImageListener {
        void loadImage(String url, UrlBitmapCallback callback);
    }
}
