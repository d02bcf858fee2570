/*
 * The anchor's live room while pushing: it enters the room over the long connection (through
 * LiveFeedMessageConnectorDispatcher), turns each feed push into a QLiveDataBundle and keeps its
 * messages (feeds in a queue, gifts in a pool), polls the live server for the viewer count, and
 * reports to its listeners on the main thread. The first enter-room ack is the room entry; a lost
 * connection is reconnected up to MAX_RECONNECT times in a row, then reported as
 * OutOfReconnectLimitException. Server errors are reported as they come.
 */
package com.kwai.opensdk.gamelive.live;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.QLiveMessage;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.data.QLiveWatchingUsersBundle;
import com.kwai.opensdk.gamelive.data.UserInfo;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LiveMessageListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.OnConnectionExceptionListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ChannelException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ClientException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.OutOfReconnectLimitException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class LiveInstantViewsController {
    private static final String TAG = "LiveInstantViews";
    /**
     * This is how many reconnects in a row are allowed before giving up; a received enter-room ack
     * resets the count to zero.
     */
    static final int MAX_RECONNECT = 3;
    /**
     * Sets the wait between an interrupt and the reconnect it schedules, so a failing server is
     * not retried in a tight loop.
     */
    static final long RECONNECT_DELAY_MS = 1000L;
    /**
     * The viewer-count poll repeats every 10 seconds, and the first query is made 10 seconds after
     * resume, not at once.
     */
    static final long WATCHERS_QUERY_INTERVAL_MS = 10000L;
    /**
     * Sets the capacity of the feed queue; when the queue is full, toBundle drops the oldest
     * entries to make room for new ones.
     */
    static final int MAX_KEPT_MESSAGES = 500;

    private final LiveStreamInfoDelegate mDelegate;
    private final LiveFeedMessageConnectorDispatcher mDispatcher;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LongConnectionListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Bounded to MAX_KEPT_MESSAGES. It is filled on the thread that delivers feeds and read by
     * whoever holds the reference from getLiveMessageQueue.
     */
    private final LinkedBlockingQueue<QLiveMessageWrapper> mLiveMessageQueue = new LinkedBlockingQueue<>(MAX_KEPT_MESSAGES);
    /**
     * Synchronized because toBundle adds to it on the feed thread while readers use it elsewhere.
     * Nothing in this class removes entries.
     */
    private final List<GiftMessage> mGiftMessagePool = Collections.synchronizedList(new ArrayList<GiftMessage>());
    /**
     * Starts true, so nothing posted before resume is delivered. It is volatile so a write in stop
     * or resume is seen by every thread that checks it.
     */
    private volatile boolean mStopped = true;
    /**
     * mEntered and mReconnects are changed only in stop and in runnables that run on the main
     * looper.
     */
    private boolean mEntered;
    private int mReconnects;

    /**
     * Creates its own dispatcher for the delegate and attaches both listeners at once, so the
     * dispatcher has them before any resume calls connect.
     */
    public LiveInstantViewsController(LiveStreamInfoDelegate delegate) {
        mDelegate = delegate;
        mDispatcher = new LiveFeedMessageConnectorDispatcher(delegate);
        mDispatcher.setMessageListener(new MessageListener());
        mDispatcher.setExceptionListener(new OnConnectionExceptionListener() {
            @Override
            public void onServerException(ServerException exception) {
                notifyError(exception);
            }

            @Override
            public void onChannelException(ChannelException exception) {
                // Channel exceptions are only logged; listeners hear nothing of them, unlike
                // server and client exceptions.
                Log.w(TAG, "channel: " + exception.getCause());
            }

            @Override
            public void onClientException(ClientException exception) {
                notifyError(exception);
            }
        });
    }

    /**
     * Clears mStopped before connecting, so callbacks that arrive right after connect are not
     * dropped by post.
     */
    public void resume() {
        mStopped = false;
        mDispatcher.connect();
        // Removing any pending query first keeps a second resume from starting a second polling
        // loop.
        mHandler.removeCallbacks(mWatchersQuery);
        mHandler.postDelayed(mWatchersQuery, WATCHERS_QUERY_INTERVAL_MS);
    }

    public void stop() {
        mStopped = true;
        // Passing null removes every pending runnable on this handler: queued listener callbacks,
        // the watcher query and any delayed reconnect.
        mHandler.removeCallbacksAndMessages(null);
        // Reset so that, after a later resume, the first ack is again reported as room entry and
        // the reconnect budget starts full.
        mEntered = false;
        mReconnects = 0;
        mDispatcher.exit();
    }

    public void sendVoipSignal(byte[] data) {
        mDispatcher.sendVoipSignal(data);
    }

    public void addLongConnectionListener(LongConnectionListener listener) {
        mListeners.add(listener);
    }

    public LinkedBlockingQueue<QLiveMessageWrapper> getLiveMessageQueue() {
        return mLiveMessageQueue;
    }

    public List<GiftMessage> getGiftMessagePool() {
        return mGiftMessagePool;
    }

    private final Runnable mWatchersQuery = new Runnable() {
        @Override
        public void run() {
            // Checked again here because a query could be running when stop comes; returning
            // without re-posting ends the loop.
            if (mStopped) {
                return;
            }
            // The request runs on LiveApi's pool, so success is posted back to the main thread. A
            // failed query is only logged, and the loop goes on.
            LiveApi.getWatchingCount(mDelegate.getLiveStreamId(), new ApiListener<QLiveWatchingUsersBundle>() {
                @Override
                public void onSuccess(final QLiveWatchingUsersBundle data) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (LongConnectionListener listener : mListeners) {
                                listener.onWatchersLoopQuerySuccess(data);
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.w(TAG, "watchers query " + errorCode + " " + errorMessage);
                }
            });
            // Scheduled right after the request is sent, not after it answers, so queries stay 10
            // seconds apart even when one is slow or fails.
            mHandler.postDelayed(this, WATCHERS_QUERY_INTERVAL_MS);
        }
    };

    /**
     * Every listener call goes through here. It moves the work to the main thread and drops it if
     * stop has run by the time it executes.
     */
    private void post(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStopped) {
                    runnable.run();
                }
            }
        });
    }

    private void notifyError(final Throwable throwable) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LongConnectionListener listener : mListeners) {
                    listener.onError(throwable);
                }
            }
        });
    }

    /**
     * A null sender still yields an empty UserInfo, so messages never carry a null mUser.
     */
    private static UserInfo toUser(LiveStreamMessages.UserInfo user) {
        UserInfo info = new UserInfo();
        if (user != null) {
            info.mId = user.userId;
            info.mName = user.userName;
            info.mHeadUrl = user.headUrl;
        }
        return info;
    }

    private static QLiveMessage message(LiveStreamMessages.UserInfo user, String content) {
        QLiveMessage message = new QLiveMessage();
        message.mUser = toUser(user);
        message.mContent = content;
        return message;
    }

    /**
     * Runs on the thread that delivers the feed, not on the main thread, and does not check
     * mStopped, so the queue and gift pool are filled even after stop. Listeners are notified
     * separately through post. Feeds are ordered by kind: entries, comments, likes, gifts, then
     * notices.
     */
    QLiveDataBundle toBundle(LiveStreamMessages.SCFeedPush push) {
        List<QLiveMessageWrapper> feeds = new ArrayList<>();
        for (LiveStreamMessages.EnterRoomFeed feed : push.enterRoomFeeds) {
            feeds.add(QLiveMessageWrapper.enter(message(feed.user, "")));
        }
        for (LiveStreamMessages.CommentFeed feed : push.commentFeeds) {
            feeds.add(QLiveMessageWrapper.comment(message(feed.user, feed.content)));
        }
        for (LiveStreamMessages.LikeFeed feed : push.likeFeeds) {
            feeds.add(QLiveMessageWrapper.like(message(feed.user, "")));
        }
        for (LiveStreamMessages.GiftFeed feed : push.giftFeeds) {
            GiftMessage gift = new GiftMessage();
            gift.mUser = toUser(feed.user);
            gift.mGiftId = feed.giftId;
            gift.mCount = feed.count;
            // getGift may return null for an unknown id; then the content is an empty string and
            // mGift stays null.
            gift.mGift = mDelegate.getGift(feed.giftId);
            gift.mContent = gift.mGift != null ? gift.mGift.mName : "";
            feeds.add(QLiveMessageWrapper.gift(gift));
            mGiftMessagePool.add(gift);
        }
        for (LiveStreamMessages.SystemNoticeFeed feed : push.systemNoticeFeeds) {
            feeds.add(QLiveMessageWrapper.notice(message(feed.user, feed.content)));
        }
        for (QLiveMessageWrapper wrapper : feeds) {
            // offer fails only when the queue is full, and each failed try removes the oldest
            // entry. For example, with 500 queued and a push of three feeds, the three oldest go
            // and the three new ones land at the tail.
            while (!mLiveMessageQueue.offer(wrapper)) {
                mLiveMessageQueue.poll();
            }
        }
        // The counts are passed through from the push as they are; feeds holds only this push's
        // messages, not the whole queue.
        return new QLiveDataBundle(push.displayWatchingCount, push.likeCount, push.watchingCount, feeds);
    }

    private class MessageListener implements LiveMessageListener {
        @Override
        public void onConnectionStart() {
        }

        @Override
        public void onConnectionEstablished() {
            post(new Runnable() {
                @Override
                public void run() {
                    for (LongConnectionListener listener : mListeners) {
                        listener.onConnectionEstablished();
                    }
                }
            });
        }

        @Override
        public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck enterRoomAck) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Any ack, including one after a reconnect, resets the count. MAX_RECONNECT
                    // therefore limits failures in a row, not failures over the whole session.
                    mReconnects = 0;
                    // Acks after a reconnect do not report entry again; only the first one since
                    // resume or stop does.
                    if (mEntered) {
                        return;
                    }
                    mEntered = true;
                    for (LongConnectionListener listener : mListeners) {
                        listener.onEnterRoomSuccess();
                    }
                }
            });
        }

        @Override
        public void onFeedReceived(LiveStreamMessages.SCFeedPush feedPush) {
            // Converted before posting, so the queue is updated at once while listeners hear of it
            // later on the main thread.
            final QLiveDataBundle bundle = toBundle(feedPush);
            post(new Runnable() {
                @Override
                public void run() {
                    for (LongConnectionListener listener : mListeners) {
                        listener.onFeedReceived(bundle);
                    }
                }
            });
        }

        @Override
        public void onConnectionInterrupt() {
            post(new Runnable() {
                @Override
                public void run() {
                    // With MAX_RECONNECT at 3, the first three interrupts without an ack between
                    // them each schedule a reconnect. The fourth reports
                    // OutOfReconnectLimitException with the message gave up after 3 reconnects and
                    // schedules nothing, and so does every later interrupt until an ack resets the
                    // count.
                    if (mReconnects >= MAX_RECONNECT) {
                        for (LongConnectionListener listener : mListeners) {
                            listener.onError(new OutOfReconnectLimitException("gave up after " + mReconnects + " reconnects"));
                        }
                        return;
                    }
                    mReconnects++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // stop may come during the one-second wait. Its handler sweep removes
                            // this runnable, and the flag covers a stop that lands while it is
                            // already running.
                            if (!mStopped) {
                                mDispatcher.reconnect();
                            }
                        }
                    }, RECONNECT_DELAY_MS);
                }
            });
        }

        /**
         * This and the following empty callbacks ignore those events; nothing reaches the
         * listeners for them.
         */
        @Override
        public void onAuthorPause(LiveStreamMessages.SCAuthorPause scAuthorPause) {
        }

        @Override
        public void onAuthorNetworkBad(LiveStreamMessages.SCAuthorPushTrafficZero scAuthorPushTrafficZero) {
        }

        @Override
        public void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus scAssistantStatus) {
        }

        @Override
        public void onAuthorResume(LiveStreamMessages.SCAuthorResume scAuthorResume) {
        }

        @Override
        public void onLiveChatCall(LiveStreamMessages.SCLiveChatCall scLiveChatCall) {
        }

        @Override
        public void onLiveChatCallAccepted(LiveStreamMessages.SCLiveChatCallAccepted scLiveChatCallAccepted) {
        }

        @Override
        public void onLiveChatCallRejected(LiveStreamMessages.SCLiveChatCallRejected scLiveChatCallRejected) {
        }

        @Override
        public void onLiveChatReady(LiveStreamMessages.SCLiveChatReady scLiveChatReady) {
        }

        @Override
        public void onLiveChatGuestEndCall(LiveStreamMessages.SCLiveChatGuestEndCall scLiveChatGuestEndCall) {
        }

        @Override
        public void onLiveChatEnded() {
        }

        @Override
        public void onRenderingMagicFaceDisable() {
        }

        @Override
        public void onRenderingMagicFaceEnable() {
        }

        @Override
        public void onVoipSignal(final LiveStreamMessages.SCVoipSignal scVoipSignal) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (LongConnectionListener listener : mListeners) {
                        listener.onVoipSignal(scVoipSignal);
                    }
                }
            });
        }

        @Override
        public void onRedPackFeedReceived(LiveStreamMessages.SCCurrentRedPackFeed feed) {
        }

        @Override
        public void onGuessClosed(LiveStreamMessages.SCGuessClosed feed) {
        }
    }

    /**
     * Every method is called on the main thread through post, and only while the controller is not
     * stopped.
     */
    public interface LongConnectionListener {
        void onConnectionEstablished();

        void onVoipSignal(LiveStreamMessages.SCVoipSignal scVoipSignal);

        void onFeedReceived(QLiveDataBundle qLiveDataBundle);

        void onEnterRoomSuccess();

        void onWatchersLoopQuerySuccess(QLiveWatchingUsersBundle qLiveWatchingUsersBundle);

        void onError(Throwable throwable);
    }
}
