/*
 * Turns incoming gift messages into sliding combo banners stacked in a vertical container, with at
 * most two on screen at once. handle builds a GiftComboInfo and posts it to a main-looper Handler,
 * so enqueueing, loading, showing, counting and removal all run as messages on that one looper.
 * Infos and item views live in static maps keyed by merge key, and pendingKeys and showingCount
 * hold the display queue. A banner goes through these steps in order: enqueueGift, bitmap load and
 * view creation, showNext adds it, the view's slide-in calls refreshCount, updateCombo counts up
 * to comboCount, then removeItem slides it out and onShowFinished frees its slot.
 */
package com.kwai.opensdk.liveroom.ui.gift;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kwai.gzone.live.opensdk.model.message.GiftMessage;
import com.kwai.gzone.live.opensdk.model.message.QLiveMessage;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.data.GiftCache;
import com.kwai.opensdk.liveroom.data.UrlBitmapCallback;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.ui.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftComboManager implements MessageDispatcher.MessageListener {
    /**
     * Last manager made by create; item views reach it through getInstance. A later create
     * replaces it, and release does not clear it.
     */
    private static GiftComboManager instance;

    private final View        container;
    private final int         itemHeight;

    private static final int MSG_SHOW_NEXT     = 1001;
    private static final int MSG_REMOVE_ITEM   = 1002;
    private static final int MSG_ENQUEUE       = 1003;
    private static final int MSG_LOAD_BY_KEY   = 1004;
    private static final int MSG_UPDATE_COMBO  = 1005;

    /**
     * Static, so every manager instance shares them. itemViews holds a key from bitmap arrival
     * until removeItem, and comboInfos holds it from enqueueGift until onShowFinished or a failed
     * image load, so a key can be in comboInfos with no view while its image is loading.
     */
    private static Map<String, GiftComboItemView> itemViews = new HashMap<String, GiftComboItemView>();
    private static Map<String, GiftComboInfo> comboInfos = new HashMap<String, GiftComboInfo>();

    protected ImageLoader imageLoader;

    public static GiftComboManager create(ImageLoader loader, ViewGroup parent,
                                          ViewGroup.LayoutParams layoutParams) {
        instance = new GiftComboManager(parent, layoutParams);
        instance.imageLoader = loader;
        return instance;
    }

    static GiftComboManager getInstance() {
        return instance;
    }

    /**
     * If a view already exists for the key, only its combo text is updated. Otherwise the bitmap
     * is fetched, and when it arrives the view is built, stored, appended to pendingKeys and a
     * show message is sent. A failed load queues nothing and forgets the info. With imageLoader
     * null, as after release, nothing happens.
     */
    private void loadGiftView(final GiftComboInfo info) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (itemViews.containsKey(info.mergeKey)) {
                    GiftComboItemView giftComboItemView = itemViews.get(info.mergeKey);
                    giftComboItemView.setComboCount(info.count);
                } else {
                    if (imageLoader != null) {
                        imageLoader.getBitmap(info.picUrl, false, new UrlBitmapCallback(info.picUrl) {
                            @Override
                            public void onFinish(final Bitmap bitmap) {
                                // The load callback goes back through executeUI before it touches
                                // views or the queue.
                                ThreadUtil.executeUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        GiftComboItemView itemView = GiftComboItemView.create(container.getContext(), info.mergeKey,
                                                bitmap, info.userName, info.giftName, info.count);
                                        itemViews.put(info.mergeKey, itemView);
                                        pendingKeys.add(info.mergeKey);
                                        Message message = handler.obtainMessage(MSG_SHOW_NEXT);
                                        message.obj = info.mergeKey;
                                        handler.sendMessage(message);
                                    }
                                });
                            }

                            @Override
                            public void onFaild() {
                                ThreadUtil.executeUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (comboInfos.get(info.mergeKey) == info) {
                                            comboInfos.remove(info.mergeKey);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Forgets the view and starts its slide-out; the slot and the info are released later, in
     * onShowFinished, when that animation ends. A key that is already gone is only logged.
     */
    private void removeItem(String uniqueId) {
        LiveLog.logDebug("live", "remove uniqueId:" + uniqueId);
        GiftComboItemView remove = itemViews.remove(uniqueId);
        if (remove != null) {
            remove.slideOut();
        } else {
            LiveLog.logDebug("live", "id:" + uniqueId);
        }
    }

    /**
     * showingCount counts banners added to the container and not yet finished; pendingKeys holds
     * the keys waiting to be shown, oldest first.
     */
    private int showingCount = 0;
    private ArrayList<String> pendingKeys = new ArrayList<String>();

    public void showNext() {
        LiveLog.logDebug("combo", "call show:" + showingCount + " / " + pendingKeys.size());
        // at most two items are on screen at the same time
        while (showingCount < 2 && pendingKeys.size() > 0) {
            // Keys whose view is gone are dropped without taking a slot.
            String key = pendingKeys.get(0);
            GiftComboItemView view = itemViews.get(key);
            if (view == null) {
                pendingKeys.remove(0);
                continue;
            }
            // The view is detached first because addView rejects a child that still has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            pendingKeys.remove(0);

            LiveLog.logDebug("live", "show uniqueId:" + view.uniqueId);

            // Each banner gets the manager's 60dp height and a 5dp bottom gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, this.itemHeight);
            lp.setMargins(0, 0, 0, ViewUtil.dip2px(this.container.getContext(), 5.0f));
            ((ViewGroup) this.container).addView(view, lp);
            showingCount++;
            LiveLog.logDebug("combo", "add:" + showingCount);

            // Active combos get no timer here; updateCombo schedules their removal once the
            // count-up finishes. Infos built by handle are always active, so they skip this timer.
            GiftComboInfo info = comboInfos.get(key);
            if (info != null && info.active) {
                continue;
            }
            // A long queue shortens the stay: with 6 or more keys still waiting, a banner leaves
            // after 2 s, otherwise after 4 s.
            long duration = pendingKeys.size() > 5 ? 2000 : 4000;
            Message message = handler.obtainMessage(MSG_REMOVE_ITEM);
            message.obj = key;
            handler.sendMessageDelayed(message, duration);
        }
    }

    /**
     * Every step runs here one message at a time on the main looper, so these steps never change
     * the maps and the queue concurrently.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT: {
                    showNext();
                    break;
                }
                case MSG_REMOVE_ITEM: {
                    removeItem((String) msg.obj);
                    break;
                }
                case MSG_ENQUEUE: {
                    enqueueGift((GiftComboInfo) msg.obj);
                    break;
                }
                case MSG_LOAD_BY_KEY: {
                    loadGiftByKey((String) msg.obj);
                    break;
                }
                case MSG_UPDATE_COMBO: {
                    updateCombo((String) msg.obj, msg.arg1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void loadGiftByKey(String mergeKey) {
        GiftComboInfo giftComboInfo = comboInfos.get(mergeKey);
        loadGiftView(giftComboInfo);
    }

    /**
     * A new key is stored and its view load is posted. A repeat key only merges: comboCount
     * becomes the larger of the two, and if the banner still shows 1, count takes the incoming
     * comboCount. For example, stored 1/3 with incoming 5 becomes 5/5, and with incoming 2 it
     * becomes 2/3. onShowFinished also passes in an info whose key it has just removed, so that
     * info is stored again and gets a fresh banner.
     */
    private void enqueueGift(GiftComboInfo giftComboInfo) {
        String mergeKey = giftComboInfo.mergeKey;
        GiftComboInfo info = comboInfos.get(mergeKey);
        if (info == null) {
            comboInfos.put(mergeKey, giftComboInfo);
            Message msg = handler.obtainMessage(MSG_LOAD_BY_KEY);
            msg.obj = giftComboInfo.mergeKey;
            handler.sendMessage(msg);
        } else {
            info.comboCount = (info.comboCount < giftComboInfo.comboCount) ? giftComboInfo.comboCount : info.comboCount;

            if (info.count == 1) {
                info.count = (info.comboCount > giftComboInfo.comboCount) ? giftComboInfo.comboCount : info.comboCount;
            }
        }

    }

    /**
     * Adds a vertical LinearLayout to parent as the banner column. Clipping is turned off so the
     * slide and pulse animations can draw past its bounds. The manager registers as a message
     * listener, which release undoes.
     */
    public GiftComboManager(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        itemHeight = ViewUtil.dip2px(parent.getContext(), 60);
        LinearLayout inner = new LinearLayout(parent.getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        parent.setClipChildren(false);
        parent.addView(inner, layoutParams);
        this.container = inner;
        ((ViewGroup) this.container).setClipChildren(false);
        ((ViewGroup) this.container).setClipToPadding(false);
        MessageDispatcher.addListener(this);
    }

    @Override
    public boolean accepts(QLiveMessage message) {
        return message instanceof GiftMessage;
    }

    /**
     * Only gifts found in GiftCache with at least one picture become combos. The first picture URL
     * is used, and a null or empty name becomes an empty string. The info is posted rather than
     * enqueued directly, so the maps change on the handler's looper.
     */
    @Override
    public void handle(QLiveMessage message) {
        if (message instanceof GiftMessage) {
            GiftMessage msg = ((GiftMessage) message);
            Gift gift = GiftCache.getInstance().getGift(msg.mGiftId);
            if (LiveRoomApi.getInstance().isDebug()) {
                LiveLog.logDebug("live-gift", msg.toString());
            }
            if (gift != null && gift.getPicUrl().size() > 0) {
                GiftComboInfo giftComboInfo = new GiftComboInfo();
                giftComboInfo.userName = msg.getUser().mName;
                giftComboInfo.mergeKey = msg.mMergeKey;
                giftComboInfo.count = msg.mCount;
                giftComboInfo.comboCount = msg.mComboCount;
                if (TextUtils.isEmpty(gift.getName())) {
                    giftComboInfo.giftName = "";
                } else {
                    giftComboInfo.giftName = gift.getName();
                }
                giftComboInfo.picUrl = gift.getPicUrl().get(0);
                giftComboInfo.active = true;

                Message mg = handler.obtainMessage(MSG_ENQUEUE);
                mg.obj = giftComboInfo;
                handler.sendMessage(mg);
            } else {
                LiveLog.logDebug("live-gift","gift error => gift is " + gift + "  mergeKey:" + msg.mMergeKey );
            }
        }
    }

    /**
     * Counts the banner up one step at a time. While count+1 is within comboCount, it shows
     * count+1 and calls itself again after 150 ms. For example, count 1 with comboCount 4 shows 2
     * at once, then 3 and 4 at 150 ms steps, and the next step schedules removal 4 s later. If the
     * view is gone, the chain stops. A larger comboCount merged in during the chain makes it run
     * longer.
     */
    private void updateCombo(String mergeKey, int count) {

        final GiftComboInfo info = comboInfos.get(mergeKey);

        if (info.comboCount >= (count + 1)) {
            GiftComboItemView itemView = itemViews.get(info.mergeKey);
            if (itemView != null) {
                itemView.setComboCount(count + 1);
                info.count = count + 1;
                Message message = handler.obtainMessage(MSG_UPDATE_COMBO);
                message.obj = mergeKey;
                message.arg1 = info.count;
                handler.sendMessageDelayed(message, 150);
            }
        } else {
            Message message = handler.obtainMessage(MSG_REMOVE_ITEM);
            message.obj = mergeKey;
            handler.sendMessageDelayed(message, 4000);
        }
    }

    /**
     * Starts the count-up from the current count once the banner has slid in; unknown keys and
     * inactive infos are ignored.
     */
    void refreshCount(String mergeKey) {
        GiftComboInfo info = comboInfos.get(mergeKey);
        if (info != null && info.active) {
            Message message = handler.obtainMessage(MSG_UPDATE_COMBO);
            message.obj = mergeKey;
            message.arg1 = info.count;
            handler.sendMessage(message);
        }
    }

    public void setVisible(boolean visible) {
        this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops every pending handler step, so no queued show, count or removal runs. It then clears
     * the queue, the shared maps when it is still the current manager, and the views, and
     * unregisters. The instance itself stays reachable through getInstance.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        pendingKeys.clear();
        if (instance == this) {
            comboInfos.clear();
            itemViews.clear();
        }
        ((ViewGroup) this.container).removeAllViews();
        MessageDispatcher.removeListener(this);
        this.imageLoader = null;
    }

    /**
     * Runs when a slide-out ends. It frees the slot and forgets the key. The show message is
     * handled after this returns, so it sees the lowered showingCount, which is clamped at zero.
     * If the target rose past what was displayed, the same info is enqueued again.
     */
    public void onShowFinished(String uniqueId) {
        GiftComboInfo info = comboInfos.get(uniqueId);
        pendingKeys.remove(uniqueId);
        comboInfos.remove(uniqueId);
        if (pendingKeys.size() > 0) {
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
        showingCount--;
        LiveLog.logDebug("combo", "remove:" + showingCount);
        if (showingCount < 0) {
            showingCount = 0;
        }
        if (info != null) {
            if (info.count < info.comboCount) {
                LiveLog.logError("live-gift", "gift is not show finish; retry -> " + uniqueId + "  " + info.count);
                enqueueGift(info);
            }
        }
    }
}
