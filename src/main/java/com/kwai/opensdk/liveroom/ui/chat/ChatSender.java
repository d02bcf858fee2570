/*
 * Sends the current user's comments, likes and gifts for a live room. Each is first shown locally
 * through MessageDispatcher. Comments and likes are then sent through the controller's room
 * handler on a ThreadUtil worker thread. The controller is held weakly, so every use rechecks it
 * and quietly skips the work once it is gone. Likes share a class-wide five-second throttle on the
 * network send, but the local like is shown on every call.
 */
package com.kwai.opensdk.liveroom.ui.chat;

import android.text.TextUtils;

import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.CommentMessage;
import com.kwai.gzone.live.opensdk.model.message.GiftMessage;
import com.kwai.gzone.live.opensdk.model.message.LikeMessage;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.service.LiveStats;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.ui.MessageDispatcher;
import com.kwai.opensdk.liveroom.ui.LiveRoomController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChatSender {

    /**
     * Weak so queued background tasks do not keep the controller alive; get() may return null at
     * any later point, hence the repeated checks.
     */
    public WeakReference<LiveRoomController> roomRef;

    public ChatSender(LiveRoomController controller) {
        this.roomRef = new WeakReference<>(controller);
    }

    /**
     * 发送文本消息
     */
    public void sendComment(final String text) {
        // Null or empty text returns before anything is shown or sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CommentMessage message = new CommentMessage();
                message.mContent = text;
                message.mTime = System.currentTimeMillis();

                UserInfo userInfo = new UserInfo();
                userInfo.mKwaiId = LiveRoomApi.getInstance().getLoginInfo().getUid();
                userInfo.mHeadUrl = LiveRoomApi.getInstance().getLoginInfo().getUserIcon();
                message.setUser(userInfo);
                //本地消息显示
                MessageDispatcher.dispatchMessage(message);
                //重试三次
                for (int i = 0; i < 3; i++) {
                    // Up to three attempts. An attempt with no controller or handler still uses up
                    // one of the three without sending, and only a response code of "1" stops
                    // early. The comment shown locally stays either way.
                    if (roomRef == null || roomRef.get() == null || roomRef.get().getRoomHandler() == null) {
                        continue;
                    }
                    HttpResponse response = roomRef.get().getRoomHandler().sendComment(text);
                    if (response != null && response.getCode().equals(String.valueOf(1))) {
                        return;
                    }
                }
            }
        });
    }


    /**
     * Static, so every ChatSender instance shares one throttle; starting at zero lets the first
     * like always send.
     */
    private static long lastLikeTime = 0;

    /**
     * 发送点赞消息
     */
    public void sendLike() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LikeMessage message = new LikeMessage();
                message.mTime = System.currentTimeMillis();

                UserInfo userInfo = new UserInfo();
                userInfo.mKwaiId = LiveRoomApi.getInstance().getLoginInfo().getUid();
                userInfo.mHeadUrl = LiveRoomApi.getInstance().getLoginInfo().getUserIcon();
                message.setUser(userInfo);
                //本地消息显示
                MessageDispatcher.dispatchMessage(message);

            }
        });

        // Sends a network like at most once per 5000 ms. After a send at t=0, a call at t=3000
        // returns here, and one at t=5000 sends again because 5000 - 0 is not below 5000. When
        // throttled, the report and flag below are skipped too.
        if (System.currentTimeMillis() - lastLikeTime < 5000) {
            return;
        }
        // Set on the calling thread before the send is queued, so a send dropped for a missing
        // controller still starts a new window.
        lastLikeTime = System.currentTimeMillis();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (roomRef == null || roomRef.get() == null || roomRef.get().getRoomHandler() == null) {
                    return;
                }
                roomRef.get().getRoomHandler().sendLike();
            }
        });

        LiveStats.report("wwp_like", null);
        LiveStats.likeSuppressed = false;
    }

    /**
     * 打赏，发送消息
     */
    public void sendGift(final Gift gift, final int giftCount, int userCurrency) { // 扣除金额
        //余额不足以支付礼物
        if (userCurrency <= gift.getUnitPrice()) {
            // A balance equal to the unit price also counts as too low. The tip appears only while
            // the controller is alive, and the method returns in both cases.
            if (roomRef != null && roomRef.get() != null) {
                roomRef.get().showTip(ResUtil.getStringFromID(LiveRoomApi.getInstance().getContext(), "liveroom_tip_money"));
            }
            return;
        }

        if (roomRef != null && roomRef.get() != null) {
            // Passes the balance minus one unit price to setLiveType as a string, on the calling
            // thread.
            roomRef.get().setLiveType(String.valueOf(userCurrency - gift.getUnitPrice()));
        }
        showGiftMessage(gift, giftCount);

        // Reporting runs on a worker thread while onSendGift is posted to the UI thread, so their
        // order is not fixed.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map extra = new HashMap();
                extra.put("gid", "" + gift.getId());
                extra.put("count", "" + giftCount);
                LiveStats.report("wwp_send_gift", extra);
            }
        });

        //本地赠送
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (roomRef != null && roomRef.get() != null) {
                    roomRef.get().onSendGift(gift, giftCount);
                }
            }
        });
    }

    public void showGiftMessage(final Gift gift, final int giftCount) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                GiftMessage message = new GiftMessage();
                message.mTime = System.currentTimeMillis();

                UserInfo userInfo = new UserInfo();
                userInfo.mKwaiId = LiveRoomApi.getInstance().getLoginInfo().getUid();
                userInfo.mHeadUrl = LiveRoomApi.getInstance().getLoginInfo().getUserIcon();
                userInfo.mName = LiveRoomApi.getInstance().getLoginInfo().getUserName();
                message.setUser(userInfo);

                message.mGiftId = gift.getId();
                message.mComboCount = 1;
                message.mContent = "" + giftCount;
                // Uses the current millisecond, so each local gift gets its own merge key unless
                // two are made within the same millisecond.
                message.mMergeKey = "self_" + System.currentTimeMillis();

                //本地消息显示
                MessageDispatcher.dispatchMessage(message);

            }
        });
    }


}
