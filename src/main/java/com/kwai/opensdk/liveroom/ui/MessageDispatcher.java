/*
 * Process-wide static hub for live-room messages. Observers register with addListener, and
 * incoming batches are filtered and handed to every listener whose accepts returns true. A second
 * set of listeners receives count updates. All methods synchronize on the class, so registration
 * and dispatch happen one at a time, and listeners run on the caller's thread while the lock is
 * held.
 */
package com.kwai.opensdk.liveroom.ui;

import com.kwai.gzone.live.opensdk.model.message.CommentMessage;
import com.kwai.gzone.live.opensdk.model.message.LikeMessage;
import com.kwai.gzone.live.opensdk.model.message.QLiveMessage;
import com.kwai.opensdk.liveroom.LiveRoomApi;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageDispatcher {

    public interface MessageListener {
        public boolean accepts(QLiveMessage message);

        public void handle(QLiveMessage message);
    }

    public interface CountListener {
        public void onCountChanged(int count);
    }

    /**
     * These are sets, so registering the same listener twice keeps one entry, and the calling
     * order of listeners is unspecified.
     */
    public static final Set<MessageListener> listeners = new HashSet<>(2);

    public static final Set<CountListener> countListeners = new HashSet<>(1);

    /**
     * 添加一个观察者者
     */
    synchronized public static void addListener(MessageListener listener) {
        if (listener == null) return;
        listeners.add(listener);
    }

    /**
     * 移除一个观察者
     */
    synchronized public static void removeListener(MessageListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    /**
     * 添加观察者数量变化的Listener
     */
    synchronized public static void addCountListener(CountListener listener) {
        if (listener == null) return;
        countListeners.add(listener);
    }

    /**
     * 移除观察者数量变化的Listener
     */
    synchronized public static void removeCountListener(CountListener listener) {
        if (listener == null) return;
        countListeners.remove(listener);
    }

    /**
     * 直播消息的派发
     */
    synchronized public static void dispatchMessages(List<QLiveMessage> messages) {
        // Null or empty batches are ignored.
        if (messages == null || messages.size() <= 0) return;
        for (QLiveMessage message : messages) {
            // A message counts as already handled when it is a like or a comment whose sender
            // mKwaiId equals the logged-in uid.
            boolean hasHandled = message.getUser() != null && message.getUser().mKwaiId != null
                    && message.getUser().mKwaiId.equals(LiveRoomApi.getInstance().getLoginInfo().getUid())
                    && (message instanceof LikeMessage || message instanceof CommentMessage);
            //跳过自己发出的点赞、评论消息，以及所有点赞消息
            if (hasHandled || message instanceof LikeMessage) continue;

            deliver(message);
        }
    }

    /**
     * 更新观察者的数量变化
     */
    synchronized public static void notifyCount(int count) {
        // Zero or negative counts are never forwarded.
        if (count > 0) {
            for (CountListener listener : countListeners) {
                if (listener != null) listener.onCountChanged(count);
            }
        }
    }

    /**
     * 单独的消息的派发
     */
    synchronized public static void dispatchMessage(QLiveMessage message) {
        // A single message skips the filtering of own and like messages that dispatchMessages
        // applies.
        deliver(message);
    }

    /**
     * 消息的分发
     */
    private synchronized static void deliver(QLiveMessage message) {
        for (MessageListener listener : listeners) {
            if(listener==null){
                continue;
            }
            // One message can reach several listeners, since each decides for itself through
            // accepts.
            if (listener.accepts(message)) {
                listener.handle(message);
            }
        }
    }

}
