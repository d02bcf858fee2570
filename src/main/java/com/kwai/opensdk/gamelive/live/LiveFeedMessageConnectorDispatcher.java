/*
 * Fronts a lazily created long-connection message connector for a live stream room, so callers can
 * issue commands before a connection exists. Until the first connect(), commands such as pause,
 * disconnect, exit, reconnect and VoIP sends are queued as Runnables; connect() then builds the
 * connector, attaches two wrapper listeners, connects, and replays the queue in order. The
 * wrappers record connection state in a shared ConnectionSumStatistics before forwarding each
 * event to the caller's listener, if one is set. That statistics object in turn feeds the retry
 * count and last error code into every LongConnectionParams built for connect and reconnect.
 */
package com.kwai.opensdk.gamelive.live;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.common.DeviceIDUtil;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.ConnectionSumStatistics;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LiveMessageListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LongConnectionParams;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.OnConnectionExceptionListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ChannelException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ClientException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ServerException;
import com.kwai.opensdk.livecommon.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveFeedMessageConnectorDispatcher {

    /**
     * Commands issued while mConnectorImpl is null, in call order; they are run and emptied by
     * connect(), which sets the connector before replaying, so their dereferences of
     * mConnectorImpl see a non-null value.
     */
    final List<Runnable> mPendingRunnables = new ArrayList<>();

    /**
     * Null until the first connect(); the shown code never sets it back to null, so later
     * connect() calls reuse the same instance.
     */
    LiveFeedMessageConnector mConnectorImpl;

    /**
     * Shared by both wrapper listeners and buildLongConnectionParams: events write into it, and
     * the next connect or reconnect reads the retry count and last error code from it.
     */
    ConnectionSumStatistics mConnectionSumStatistics = new ConnectionSumStatistics();

    private OnConnectionExceptionListener mExceptionListener;
    private LiveMessageListener mLiveMessageListener;

    /**
     * Supplies the socket host ports used once when the connector is created, plus the per-room
     * fields read each time params are built.
     */
    private final LiveStreamInfoDelegate mLiveStreamInfoDelegate;

    public LiveFeedMessageConnectorDispatcher(LiveStreamInfoDelegate liveStreamInfo) {
        mLiveStreamInfoDelegate = liveStreamInfo;
    }

    public ConnectionSumStatistics getConnectionStatistics() {
        return mConnectionSumStatistics;
    }

    /**
     * Returns null before the first connect(), so callers must handle a missing URI.
     */
    public LongConnectionParams.ServerUriInfo getCurrentServerUriInfo() {
        if (mConnectorImpl == null) {
            return null;
        }
        return mConnectorImpl.getCurrentServerUriInfo();
    }

    /**
     * A no-op before connect() or when the connector reports no current URI; otherwise the URI is
     * added to the failed host/port list in the shared statistics.
     */
    public void markCurrentServerUriFailed() {
        LongConnectionParams.ServerUriInfo currentServerUriInfo = getCurrentServerUriInfo();
        if (currentServerUriInfo != null) {
            mConnectionSumStatistics.addFailedHostPort(currentServerUriInfo.getServerUri());
        }
    }

    /**
     * Like the other command methods below, this runs immediately once a connector exists and is
     * deferred to connect() otherwise.
     */
    public void anchorPause() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.anchorPause();
                }
            });
        } else {
            mConnectorImpl.anchorPause();
        }
    }

    public void anchorPauseForShare() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.anchorPauseForShare();
                }
            });
        } else {
            mConnectorImpl.anchorPauseForShare();
        }
    }

    public void anchorPauseForPhoneCall() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.anchorPauseForPhoneCall();
                }
            });
        } else {
            mConnectorImpl.anchorPauseForPhoneCall();
        }
    }

    public void audiencePause() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.audiencePause();
                }
            });
        } else {
            mConnectorImpl.audiencePause();
        }
    }

    /**
     * False before the first connect(), whatever state was requested.
     */
    public boolean isConnected() {
        return (mConnectorImpl != null
                && mConnectorImpl.isConnected() );
    }

    /**
     * When queued, this disconnect is replayed right after the connect() call that creates the
     * connector, so the connection is opened and then closed in that same call.
     */
    public void disconnect() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.disconnect();
                }
            });
        } else {
            mConnectorImpl.disconnect();
        }
    }

    public void exit() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.exit();
                }
            });
        } else {
            mConnectorImpl.exit();
        }
    }

    /**
     * The retry count is bumped before the params are built, so the params carry the count that
     * already includes this attempt.
     */
    public void reconnect() {
        mConnectionSumStatistics.getRetryCount();
        mConnectionSumStatistics.addRetryCount();
        //重连
        if (mConnectorImpl == null) {
            // A queued reconnect builds its params when it is replayed, not when it is queued, so
            // it sees the statistics and location as they are at replay time.
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.reconnect(buildLongConnectionParams(mLiveStreamInfoDelegate));
                }
            });
        } else {
            mConnectorImpl.reconnect(buildLongConnectionParams(mLiveStreamInfoDelegate));
        }
    }

    /**
     * Replaces any earlier listener; the wrapper reads this field on each event, so changes take
     * effect for later events without reconnecting.
     */
    public void setExceptionListener(OnConnectionExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    /**
     * Read on every forwarded event; null is allowed and only suppresses forwarding, while
     * statistics are still updated.
     */
    public void setMessageListener(LiveMessageListener liveMessageListener) {
        mLiveMessageListener = liveMessageListener;
    }

    public LiveMessageListener getLiveMessageListener() {
        return mLiveMessageListener;
    }

    public void notifyBadNetworkEvent() {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.notifyBadNetworkEvent();
                }
            });
        } else {
            mConnectorImpl.notifyBadNetworkEvent();
        }
    }

    /**
     * Only the first call creates the connector, using the host ports the delegate returns at that
     * moment; later calls reconnect the same instance with freshly built params.
     */
    public void connect() {
        if (mConnectorImpl == null) {
            mConnectorImpl = new DefaultLiveFeedMessageConnectorImpl(mLiveStreamInfoDelegate.getSocketHostPorts());
            // Listeners are attached before connect() so that events raised during the connect
            // attempt already pass through the statistics wrappers.
            mConnectorImpl.setExceptionListener(new OnExceptionListenerWrapper());
            mConnectorImpl.setMessageListener(new OnMessageListenerWrapper());
        }

        mConnectorImpl.connect(buildLongConnectionParams(mLiveStreamInfoDelegate));

        // Replay comes after connect, so queued commands act on a connection that has at least
        // been started; clearing afterwards keeps them from running twice on a later connect().
        if (!mPendingRunnables.isEmpty()) {
            for (Runnable runnable : mPendingRunnables) {
                runnable.run();
            }
            mPendingRunnables.clear();
        }
    }

    /**
     * The byte array is captured by reference when queued, so changes the caller makes to it
     * before connect() are what gets sent.
     */
    public void sendVoipSignal(final byte[] data) {
        if (mConnectorImpl == null) {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mConnectorImpl.sendVoipSignal(data);
                }
            });
        } else {
            mConnectorImpl.sendVoipSignal(data);
        }
    }

    /**
     * Gathers identity, account, network and room fields into one params object; it is rebuilt on
     * every connect and reconnect, so token, network type and location are read fresh each time.
     */
    private LongConnectionParams buildLongConnectionParams(LiveStreamInfoDelegate descriptor) {
        // Both coordinates stay 0.0 when there is no live listener or it returns no location; for
        // example, a listener whose getLocation() returns null gives latitude 0.0 and longitude
        // 0.0.
        double latitude = 0.0, longitude = 0.0;
        if (GameLive.getInstance().getLiveListener() != null
                && GameLive.getInstance().getLiveListener().getLocation() != null) {
            latitude = GameLive.getInstance().getLiveListener().getLocation().mLatitude;
        }
        if (GameLive.getInstance().getLiveListener() != null
                && GameLive.getInstance().getLiveListener().getLocation() != null) {
            longitude = GameLive.getInstance().getLiveListener().getLocation().mLongitude;
        }
        // The user id goes through Long.parseLong, so a uid string that is not a decimal long
        // throws NumberFormatException and the connect or reconnect never reaches the connector.
        return new LongConnectionParams()
                .setLiveStreamId(descriptor.getLiveStreamId())//直播房间ID
                .setDeviceId(DeviceIDUtil.getDeviceId(GameLive.getInstance().getContext()))
                .setToken(GameLive.getInstance().getAccountInfo().getServiceToken())
                .setIsAuthor(descriptor.isPusher())//是不是主播
                .setAppVer(GameLive.getInstance().getAppVersion())
                .setLocale(descriptor.getLocale())
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAttach(descriptor.getAttach())
                .setUserId(Long.parseLong(GameLive.getInstance().getAccountInfo().getUid()))
                .setOperator(Utils.getNetWorkType(GameLive.getInstance().getContext()))
                .setFirstEnterRoom(descriptor.isFirstEnterRoom())
                .setRetryCount(mConnectionSumStatistics.getRetryCount())
                .setLastErrorCode(mConnectionSumStatistics.getLastErrorCode())
                .setExpTag(descriptor.getExpTag());
    }

    /**
     * Sits between the connector and the caller's listener: connection lifecycle events update the
     * shared statistics before forwarding, and every other event is forwarded only when a listener
     * is set.
     */
    class OnMessageListenerWrapper implements LiveMessageListener {

        @Override
        public void onConnectionStart() {
            mConnectionSumStatistics.onStartConnect();
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onConnectionStart();
            }
        }

        @Override
        public void onConnectionEstablished() {
            // Stores the URI now in use so that statistics name the server that actually answered.
            mConnectionSumStatistics.setCurrentServerUriInfo(mConnectorImpl.getCurrentServerUriInfo());
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onConnectionEstablished();
            }
        }

        @Override
        public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck enterRoomAck) {
            mConnectionSumStatistics.setCurrentServerUriInfo(mConnectorImpl.getCurrentServerUriInfo());
            // A successful room entry resets the last error code to 0, so the next built params
            // report 0 until another failure sets a new code.
            mConnectionSumStatistics.setLastErrorCode(0);
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onEnterRoomAckReceived(enterRoomAck);
            }
        }

        @Override
        public void onFeedReceived(LiveStreamMessages.SCFeedPush feedPush) {
            mConnectionSumStatistics.setCurrentServerUriInfo(mConnectorImpl.getCurrentServerUriInfo());
            // Called on every feed push; the statistics object decides whether this one counts as
            // the first.
            mConnectionSumStatistics.onFirstFeedReceived();
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onFeedReceived(feedPush);
            }
        }

        @Override
        public void onConnectionInterrupt() {
            // Stores 1051 as the last error code; it is sent as lastErrorCode in the next params
            // built for reconnect.
            mConnectionSumStatistics.setLastErrorCode(1051);
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onConnectionInterrupt();
            }
        }

        @Override
        public void onAuthorPause(LiveStreamMessages.SCAuthorPause scAuthorPause) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAuthorPause(scAuthorPause);
            }
        }

        @Override
        public void onAuthorNetworkBad(LiveStreamMessages.SCAuthorPushTrafficZero scAuthorPushTrafficZero) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAuthorNetworkBad(scAuthorPushTrafficZero);
            }
        }

        @Override
        public void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus scAssistantStatus) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAssistantStatusChange(scAssistantStatus);
            }
        }

        @Override
        public void onAuthorResume(LiveStreamMessages.SCAuthorResume scAuthorResume) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAuthorResume(scAuthorResume);
            }
        }

        @Override
        public void onLiveChatCall(LiveStreamMessages.SCLiveChatCall scLiveChatCall) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatCall(scLiveChatCall);
            }
        }

        @Override
        public void onLiveChatCallAccepted(LiveStreamMessages.SCLiveChatCallAccepted scLiveChatCallAccepted) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatCallAccepted(scLiveChatCallAccepted);
            }
        }

        @Override
        public void onLiveChatCallRejected(LiveStreamMessages.SCLiveChatCallRejected scLiveChatCallRejected) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatCallRejected(scLiveChatCallRejected);
            }
        }

        @Override
        public void onLiveChatReady(LiveStreamMessages.SCLiveChatReady scLiveChatReady) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatReady(scLiveChatReady);
            }
        }

        @Override
        public void onLiveChatGuestEndCall(LiveStreamMessages.SCLiveChatGuestEndCall scLiveChatGuestEndCall) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatGuestEndCall(scLiveChatGuestEndCall);
            }
        }

        @Override
        public void onLiveChatEnded() {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onLiveChatEnded();
            }
        }

        @Override
        public void onRenderingMagicFaceDisable() {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onRenderingMagicFaceDisable();
            }
        }

        @Override
        public void onRenderingMagicFaceEnable() {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onRenderingMagicFaceEnable();
            }
        }

        @Override
        public void onVoipSignal(LiveStreamMessages.SCVoipSignal scVoipSignal) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onVoipSignal(scVoipSignal);
            }
        }

        @Override
        public void onRedPackFeedReceived(LiveStreamMessages.SCCurrentRedPackFeed feed) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onRedPackFeedReceived(feed);
            }
        }

        @Override
        public void onGuessClosed(LiveStreamMessages.SCGuessClosed feed) {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onGuessClosed(feed);
            }
        }

    }

    /**
     * Gives each exception kind its own last error code before forwarding: a server exception
     * passes its own errorCode, a channel exception stores -1, and a client exception stores -2.
     */
    class OnExceptionListenerWrapper implements OnConnectionExceptionListener {

        @Override
        public void onServerException(ServerException exception) {
            // The server-supplied code is stored as is, so the next connect or reconnect sends it
            // as lastErrorCode.
            mConnectionSumStatistics.setLastErrorCode(exception.errorCode);
            if (mExceptionListener != null) {
                mExceptionListener.onServerException(exception);
            }
        }

        @Override
        public void onChannelException(ChannelException exception) {
            mConnectionSumStatistics.setLastErrorCode(-1);
            if (mExceptionListener != null) {
                mExceptionListener.onChannelException(exception);
            }
        }

        @Override
        public void onClientException(ClientException exception) {
            mConnectionSumStatistics.setLastErrorCode(-2);
            if (mExceptionListener != null) {
                mExceptionListener.onClientException(exception);
            }
        }

    }
}
