/*
 * The anchor's long connection over netty. connect opens a channel to one of the room's
 * "host:port" servers (the next one on each reconnect), enters the room with the params and,
 * once the server acks, sends heartbeats at the interval it gives. Frames from the server go to
 * the message listener by payload type; an SCError goes to the exception listener as a
 * ServerException and ends the connection. A channel that closes or fails to open while wanted is
 * reported as an interrupt; what to do then (reconnect or give up) is the caller's choice.
 */
package com.kwai.opensdk.gamelive.live;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.common.netty.function.Supplier;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kuaishou.livestream.message.nano.LiveStreamMessages.PayloadType;
import com.kuaishou.socket.nano.SocketMessages;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LiveMessageListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LongConnectionParams;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.OnConnectionExceptionListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ChannelException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ClientException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ServerException;
import com.kwai.opensdk.gamelive.live.netty.NanoSocketMessageUtil;
import com.kwai.opensdk.gamelive.live.netty.client.ChannelInitializer;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * One instance serves one room's server list. connect, disconnect, exit and the heartbeat methods
 * synchronize on the instance. Netty callbacks run on the shared event-loop thread, and before
 * acting they check that their channel is still mChannel.
 */
public class DefaultLiveFeedMessageConnectorImpl implements LiveFeedMessageConnector {
    private static final String TAG = "LiveFeedConnector";
    /**
     * All connectors share this single-thread loop, so their channel I/O, handler callbacks and
     * heartbeat ticks run one at a time on one daemon thread.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup(1, new DefaultThreadFactory("live-feed", true));

    /**
     * These are wire values carried in CSUserPause.pauseType, so changing a number changes what
     * the server is told.
     */
    private static final int PAUSE_TYPE_AUDIENCE = 0;
    private static final int PAUSE_TYPE_ANCHOR = 1;
    private static final int PAUSE_TYPE_SHARE = 2;
    private static final int PAUSE_TYPE_PHONE_CALL = 3;

    private final List<String> mSocketHostPorts;
    /**
     * It starts at -1 so the first connect picks index 0. Each later connect advances by one and
     * wraps, so with 3 servers the order is 0, 1, 2, 0.
     */
    private int mHostIndex = -1;
    /**
     * The last "host:port" picked. close leaves it in place, so getCurrentServerUriInfo still
     * names it after a disconnect.
     */
    private String mCurrentHostPort;
    /**
     * Params of the last connect, reused by notifyBadNetworkEvent and read by buildEnterRoom when
     * the channel becomes active.
     */
    private LongConnectionParams mParams;
    /**
     * The only channel this connector wants. It is volatile because netty threads read it. It is
     * set to null before any wanted close, so callbacks from that channel see a mismatch and
     * report nothing.
     */
    private volatile Channel mChannel;
    /**
     * Only touched inside the synchronized startHeartbeat and stopHeartbeat.
     */
    private ScheduledFuture<?> mHeartbeat;
    private volatile LiveMessageListener mMessageListener;
    private volatile OnConnectionExceptionListener mExceptionListener;

    public DefaultLiveFeedMessageConnectorImpl(List<String> socketHostPorts) {
        mSocketHostPorts = socketHostPorts;
    }

    @Override
    public synchronized void connect(LongConnectionParams params) {
        // Params are stored before the empty-list check, so a later notifyBadNetworkEvent still
        // has them.
        mParams = params;
        // The old channel is dropped silently: its channelInactive finds a different mChannel, and
        // onLost returns early.
        close();
        // A null or empty server list is reported as a ClientException and no channel is opened.
        // With no exception listener set, nobody is told.
        if (mSocketHostPorts == null || mSocketHostPorts.isEmpty()) {
            if (mExceptionListener != null) {
                mExceptionListener.onClientException(new ClientException(new IllegalStateException("no socket host")));
            }
            return;
        }
        mHostIndex = (mHostIndex + 1) % mSocketHostPorts.size();
        mCurrentHostPort = mSocketHostPorts.get(mHostIndex);
        // Splitting at the last colon turns "host:8080" into host "host" and port 8080. A value
        // with no colon makes substring throw, and a non-numeric port makes parseInt throw; either
        // exception reaches the caller.
        int colon = mCurrentHostPort.lastIndexOf(':');
        String host = mCurrentHostPort.substring(0, colon);
        int port = Integer.parseInt(mCurrentHostPort.substring(colon + 1));
        // The listener hears the start before the socket opens, while this lock is still held.
        if (mMessageListener != null) {
            mMessageListener.onConnectionStart();
        }
        // Each channel gets its own Handler from the supplier. connect returns a future at once,
        // and the socket opens later on the event loop.
        ChannelFuture future = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer(new Supplier<SimpleChannelInboundHandler<SocketMessages.SocketMessage>>() {
                    @Override
                    public SimpleChannelInboundHandler<SocketMessages.SocketMessage> get() {
                        return new Handler();
                    }
                }))
                .connect(host, port);
        // The new channel becomes the wanted one right away; a failed open is reported later
        // through the listener below.
        mChannel = future.channel();
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) {
                // A failed open goes to onLost with its cause. It is reported as a
                // ChannelException plus an interrupt, unless a newer connect has already replaced
                // the channel.
                if (!f.isSuccess()) {
                    onLost(f.channel(), f.cause());
                }
            }
        });
    }

    /**
     * Same as connect. The server index moves on, so a reconnect tries the next server in the
     * list; with a single entry it retries that one.
     */
    @Override
    public void reconnect(LongConnectionParams params) {
        connect(params);
    }

    /**
     * Nothing is reported to the listeners, because close clears mChannel before closing.
     */
    @Override
    public synchronized void disconnect() {
        close();
    }

    /**
     * mChannel is cleared before the write, so the channel's later close is not reported as an
     * interrupt. An active channel is sent a CSUserExit and closed once the write completes. An
     * inactive one is just closed.
     */
    @Override
    public synchronized void exit() {
        LiveStreamMessages.CSUserExit exit = new LiveStreamMessages.CSUserExit();
        exit.time = System.currentTimeMillis();
        Channel channel = mChannel;
        mChannel = null;
        stopHeartbeat();
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(NanoSocketMessageUtil.pack(exit)).addListener(ChannelFutureListener.CLOSE);
        } else if (channel != null) {
            channel.close();
        }
    }

    /**
     * True once the socket is open. It does not wait for the enter-room ack.
     */
    @Override
    public boolean isConnected() {
        Channel channel = mChannel;
        return channel != null && channel.isActive();
    }

    @Override
    public void anchorPause() {
        pause(PAUSE_TYPE_ANCHOR);
    }

    @Override
    public void anchorPauseForShare() {
        pause(PAUSE_TYPE_SHARE);
    }

    @Override
    public void anchorPauseForPhoneCall() {
        pause(PAUSE_TYPE_PHONE_CALL);
    }

    @Override
    public void audiencePause() {
        pause(PAUSE_TYPE_AUDIENCE);
    }

    /**
     * A bad network is left for the next server: the connection moves on at once.
     */
    @Override
    public void notifyBadNetworkEvent() {
        if (mParams != null) {
            reconnect(mParams);
        }
    }

    @Override
    public void sendVoipSignal(byte[] data) {
        LiveStreamMessages.CSVoipSignal signal = new LiveStreamMessages.CSVoipSignal();
        signal.signal = data;
        send(signal);
    }

    @Override
    public void setMessageListener(LiveMessageListener listener) {
        mMessageListener = listener;
    }

    @Override
    public void setExceptionListener(OnConnectionExceptionListener listener) {
        mExceptionListener = listener;
    }

    @Override
    public LongConnectionParams.ServerUriInfo getCurrentServerUriInfo() {
        return mCurrentHostPort == null ? null : new LongConnectionParams.ServerUriInfo(mCurrentHostPort);
    }

    private void pause(int pauseType) {
        LiveStreamMessages.CSUserPause pause = new LiveStreamMessages.CSUserPause();
        pause.time = System.currentTimeMillis();
        pause.pauseType = pauseType;
        send(pause);
    }

    /**
     * Messages sent while connecting or after a loss are dropped, not queued.
     */
    private void send(MessageNano message) {
        Channel channel = mChannel;
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(NanoSocketMessageUtil.pack(message));
        }
    }

    /**
     * Drops the current channel without reporting it.
     */
    private void close() {
        stopHeartbeat();
        Channel channel = mChannel;
        mChannel = null;
        if (channel != null) {
            channel.close();
        }
    }

    /**
     * Synchronized, and reentrant from the locked callers. cancel(false) lets a tick that is
     * already running finish.
     */
    private synchronized void stopHeartbeat() {
        if (mHeartbeat != null) {
            mHeartbeat.cancel(false);
            mHeartbeat = null;
        }
    }

    /**
     * Replaces any running schedule. A zero or negative interval from the ack means no heartbeat.
     * Ticks run on the channel's own event loop: with 5000 ms, the first heartbeat goes 5 s after
     * the ack, then one every 5 s.
     */
    private synchronized void startHeartbeat(final Channel channel, long intervalMs) {
        stopHeartbeat();
        if (intervalMs <= 0) {
            return;
        }
        mHeartbeat = channel.eventLoop().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LiveStreamMessages.CSHeartbeat heartbeat = new LiveStreamMessages.CSHeartbeat();
                heartbeat.timestamp = System.currentTimeMillis();
                channel.writeAndFlush(NanoSocketMessageUtil.pack(heartbeat));
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * A channel this connector still wants was lost: it is forgotten and the loss reported.
     */
    private void onLost(Channel channel, Throwable cause) {
        // The check and the clearing happen under the lock; the listeners are called after it is
        // released.
        synchronized (this) {
            // A channel already dropped by close, exit, an SCError or a newer connect is ignored,
            // so only unwanted losses reach the listeners.
            if (channel != mChannel) {
                return;
            }
            mChannel = null;
            stopHeartbeat();
        }
        // Only a failed open carries a cause. A plain close is reported as an interrupt alone.
        if (cause != null && mExceptionListener != null) {
            mExceptionListener.onChannelException(new ChannelException(cause));
        }
        if (mMessageListener != null) {
            mMessageListener.onConnectionInterrupt();
        }
    }

    private LiveStreamMessages.CSEnterRoom buildEnterRoom() {
        LiveStreamMessages.CSEnterRoom enter = new LiveStreamMessages.CSEnterRoom();
        // Reads the params stored by connect. Each string field falls back to "" when null, so the
        // message never carries a null string.
        LongConnectionParams p = mParams;
        enter.liveStreamId = nonNull(p.getLiveStreamId());
        enter.token = nonNull(p.getToken());
        enter.deviceId = nonNull(p.getDeviceId());
        enter.isAuthor = p.isAuthor();
        enter.appVer = nonNull(p.getAppVer());
        enter.locale = nonNull(p.getLocale());
        enter.latitude = p.getLatitude();
        enter.longitude = p.getLongitude();
        enter.attach = nonNull(p.getAttach());
        enter.userId = p.getUserId();
        enter.operator = nonNull(p.getOperator());
        enter.firstEnterRoom = p.isFirstEnterRoom();
        enter.retryCount = p.getRetryCount();
        enter.lastErrorCode = p.getLastErrorCode();
        enter.expTag = nonNull(p.getExpTag());
        return enter;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * connect's supplier creates one per channel, and its callbacks run on the event-loop thread.
     */
    private class Handler extends SimpleChannelInboundHandler<SocketMessages.SocketMessage> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // connect holds the lock until it has kept the channel, which may become active first.
            synchronized (DefaultLiveFeedMessageConnectorImpl.this) {
                // A channel from an earlier connect that becomes active after being replaced is
                // closed at once and never enters the room.
                if (ctx.channel() != mChannel) {
                    ctx.close();
                    return;
                }
            }
            if (mMessageListener != null) {
                mMessageListener.onConnectionEstablished();
            }
            // The enter-room request is the first frame sent. The server's SC_ENTER_ROOM_ACK then
            // starts the heartbeat.
            ctx.writeAndFlush(NanoSocketMessageUtil.pack(buildEnterRoom()));
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Fires for every close, wanted ones included. onLost filters those out by comparing
            // the channel with mChannel.
            onLost(ctx.channel(), null);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // The cause is only logged here. The channelInactive that follows reports the
            // interrupt, without the cause.
            Log.e(TAG, String.valueOf(cause));
            ctx.close();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, SocketMessages.SocketMessage message) throws Exception {
            // The listener is read once per frame, so a concurrent setMessageListener cannot clear
            // it between the check and the call.
            LiveMessageListener listener = mMessageListener;
            byte[] payload = message.payload;
            // Unknown payload types are ignored. A payload that fails to parse throws out of
            // channelRead0 into exceptionCaught, which closes the channel.
            switch (message.payloadType) {
                case PayloadType.SC_ENTER_ROOM_ACK: {
                    LiveStreamMessages.SCEnterRoomAck ack = LiveStreamMessages.SCEnterRoomAck.parseFrom(payload);
                    // The heartbeat starts only after the ack, at the interval the server chooses.
                    startHeartbeat(ctx.channel(), ack.heartbeatIntervalMs);
                    if (listener != null) {
                        listener.onEnterRoomAckReceived(ack);
                    }
                    break;
                }
                case PayloadType.SC_ERROR: {
                    LiveStreamMessages.SCError error = LiveStreamMessages.SCError.parseFrom(payload);
                    // The channel is forgotten before it is closed. The channelInactive that
                    // follows is then ignored, and the server error is the only report, with no
                    // interrupt.
                    synchronized (DefaultLiveFeedMessageConnectorImpl.this) {
                        if (ctx.channel() == mChannel) {
                            mChannel = null;
                            stopHeartbeat();
                        }
                    }
                    ctx.close();
                    if (mExceptionListener != null) {
                        mExceptionListener.onServerException(new ServerException(error.code, error.msg));
                    }
                    break;
                }
                // Each remaining type parses its payload and hands it to the matching listener
                // method. With no listener set, the frame is skipped without parsing.
                case PayloadType.SC_FEED_PUSH:
                    if (listener != null) {
                        listener.onFeedReceived(LiveStreamMessages.SCFeedPush.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_VOIP_SIGNAL:
                    if (listener != null) {
                        listener.onVoipSignal(LiveStreamMessages.SCVoipSignal.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_AUTHOR_PAUSE:
                    if (listener != null) {
                        listener.onAuthorPause(LiveStreamMessages.SCAuthorPause.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_AUTHOR_RESUME:
                    if (listener != null) {
                        listener.onAuthorResume(LiveStreamMessages.SCAuthorResume.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_AUTHOR_PUSH_TRAFFIC_ZERO:
                    if (listener != null) {
                        listener.onAuthorNetworkBad(LiveStreamMessages.SCAuthorPushTrafficZero.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_ASSISTANT_STATUS:
                    if (listener != null) {
                        listener.onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_LIVE_CHAT_CALL:
                    if (listener != null) {
                        listener.onLiveChatCall(LiveStreamMessages.SCLiveChatCall.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_LIVE_CHAT_CALL_ACCEPTED:
                    if (listener != null) {
                        listener.onLiveChatCallAccepted(LiveStreamMessages.SCLiveChatCallAccepted.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_LIVE_CHAT_CALL_REJECTED:
                    if (listener != null) {
                        listener.onLiveChatCallRejected(LiveStreamMessages.SCLiveChatCallRejected.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_LIVE_CHAT_READY:
                    if (listener != null) {
                        listener.onLiveChatReady(LiveStreamMessages.SCLiveChatReady.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_LIVE_CHAT_GUEST_END_CALL:
                    if (listener != null) {
                        listener.onLiveChatGuestEndCall(LiveStreamMessages.SCLiveChatGuestEndCall.parseFrom(payload));
                    }
                    break;
                // These types carry nothing to parse; the listener is only told that the event
                // happened.
                case PayloadType.SC_LIVE_CHAT_ENDED:
                    if (listener != null) {
                        listener.onLiveChatEnded();
                    }
                    break;
                case PayloadType.SC_RENDERING_MAGIC_FACE_DISABLE:
                    if (listener != null) {
                        listener.onRenderingMagicFaceDisable();
                    }
                    break;
                case PayloadType.SC_RENDERING_MAGIC_FACE_ENABLE:
                    if (listener != null) {
                        listener.onRenderingMagicFaceEnable();
                    }
                    break;
                case PayloadType.SC_CURRENT_RED_PACK_FEED:
                    if (listener != null) {
                        listener.onRedPackFeedReceived(LiveStreamMessages.SCCurrentRedPackFeed.parseFrom(payload));
                    }
                    break;
                case PayloadType.SC_GUESS_CLOSED:
                    if (listener != null) {
                        listener.onGuessClosed(LiveStreamMessages.SCGuessClosed.parseFrom(payload));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
