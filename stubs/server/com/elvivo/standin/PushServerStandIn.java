/*
 * Stand-in for the live push server (the far end of the live long connection), which can't be had
 * here. It binds 127.0.0.1 on a free port and speaks the program's long connection framing
 * (LongConnection.frame): a 4-byte big-endian length, then a SocketMessage carrying one of
 * LiveStreamMessages (LiveStreamMessages.PayloadType). Rooms are keyed by live stream id. A
 * client enters with CSEnterRoom and gets SCEnterRoomAck, or SCError 601 when the room is closed or
 * unknown; CSHeartbeat gets SCHeartbeatAck, CS_PING gets SC_PING_ACK, CSUserExit leaves the room,
 * and an author's CSUserPause reaches the room's viewers as SCAuthorPause. What else a room sends
 * (feed pushes, watching lists, assistant changes, pauses, errors, kicks, drops) the caller asks for
 * through Room;
 * counts and lists are computed from the room's state.
 */
package com.elvivo.standin;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kuaishou.livestream.message.nano.LiveStreamMessages.PayloadType;
import com.kuaishou.socket.nano.SocketMessages;
import com.yxcorp.livestream.longconnection.LongConnection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServerStandIn {
    /** Heartbeat interval the acks give. */
    public long heartbeatIntervalMs = 20000;
    /** Every CSEnterRoom received, in order. */
    public final List<LiveStreamMessages.CSEnterRoom> enters = new CopyOnWriteArrayList<>();
    /** The payload type of every frame received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    public PushServerStandIn start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Connection connection = new Connection(serverSocket.accept());
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    /** "127.0.0.1:port", as the play config's socketHostPorts lists it. */
    public String hostPort() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Room room : rooms.values()) {
            room.drop();
        }
    }

    /** Opens (or reopens) the room of a live stream. */
    public Room openRoom(String liveStreamId) {
        Room room = rooms.computeIfAbsent(liveStreamId, id -> new Room());
        room.open = true;
        return room;
    }

    /** Null for a room never opened. */
    public Room room(String liveStreamId) {
        return rooms.get(liveStreamId);
    }

    /** A live stream's room: its clients, its feed so far and its counters. */
    public class Room {
        public volatile boolean open;
        public long likeCount;
        /** Every viewer that entered, by user id. */
        public final Set<String> everWatching = new LinkedHashSet<>();
        final List<Connection> connections = new CopyOnWriteArrayList<>();
        private final List<LiveStreamMessages.CommentFeed> comments = new ArrayList<>();
        private final List<LiveStreamMessages.LikeFeed> likes = new ArrayList<>();
        private final List<LiveStreamMessages.GiftFeed> gifts = new ArrayList<>();
        private int feedIds;

        /** Viewers connected now (authors not counted). */
        public int watchingCount() {
            return viewers().size();
        }

        /** The viewers connected now (authors left out), in the order they entered. */
        private List<LiveStreamMessages.UserInfo> viewers() {
            List<LiveStreamMessages.UserInfo> viewers = new ArrayList<>();
            for (Connection c : connections) {
                if (!c.enter.isAuthor) {
                    viewers.add(c.user());
                }
            }
            return viewers;
        }

        public synchronized void comment(LiveStreamMessages.UserInfo user, String content) {
            LiveStreamMessages.CommentFeed feed = new LiveStreamMessages.CommentFeed();
            feed.id = String.valueOf(++feedIds);
            feed.user = user;
            feed.content = content;
            feed.time = System.currentTimeMillis();
            comments.add(feed);
        }

        public synchronized void like(LiveStreamMessages.UserInfo user) {
            LiveStreamMessages.LikeFeed feed = new LiveStreamMessages.LikeFeed();
            feed.id = String.valueOf(++feedIds);
            feed.user = user;
            feed.time = System.currentTimeMillis();
            likes.add(feed);
            likeCount++;
        }

        /** A gift continues the combo of the user's last gift of the same kind. */
        public synchronized void gift(LiveStreamMessages.UserInfo user, int giftId, int count) {
            LiveStreamMessages.GiftFeed feed = new LiveStreamMessages.GiftFeed();
            feed.id = String.valueOf(++feedIds);
            feed.user = user;
            feed.giftId = giftId;
            feed.count = count;
            feed.mergeKey = user.userId + "_" + giftId;
            feed.comboCount = 1;
            for (LiveStreamMessages.GiftFeed earlier : gifts) {
                if (earlier.mergeKey.equals(feed.mergeKey)) {
                    feed.comboCount = earlier.comboCount + 1;
                }
            }
            feed.time = System.currentTimeMillis();
            gifts.add(feed);
        }

        /** Sends the feed gathered since the last push, with the room's counters, and clears it. */
        public synchronized LiveStreamMessages.SCFeedPush flushFeed() {
            LiveStreamMessages.SCFeedPush push = new LiveStreamMessages.SCFeedPush();
            push.watchingCount = watchingCount();
            push.displayWatchingCount = String.valueOf(push.watchingCount);
            push.likeCount = likeCount;
            push.displayLikeCount = String.valueOf(likeCount);
            push.commentFeeds = comments.toArray(new LiveStreamMessages.CommentFeed[0]);
            push.likeFeeds = likes.toArray(new LiveStreamMessages.LikeFeed[0]);
            push.pendingLikeCount = likes.size();
            push.giftFeeds = gifts.toArray(new LiveStreamMessages.GiftFeed[0]);
            comments.clear();
            likes.clear();
            gifts.clear();
            send(PayloadType.SC_FEED_PUSH, push, true);
            return push;
        }

        /** Sends the viewers connected now, in the order they entered, with their count. */
        public void sendWatchingList() {
            List<LiveStreamMessages.UserInfo> viewers = viewers();
            LiveStreamMessages.SCLiveWatchingList list = new LiveStreamMessages.SCLiveWatchingList();
            list.watchingUser = viewers.toArray(new LiveStreamMessages.UserInfo[0]);
            list.watchingCount = viewers.size();
            list.displayWatchingCount = String.valueOf(list.watchingCount);
            send(PayloadType.SC_LIVE_WATCHING_LIST, list, true);
        }

        /** Sends a user's assistant status as given. */
        public void assistant(LiveStreamMessages.UserInfo user, boolean isAdmin, int liveAssistantType) {
            LiveStreamMessages.SCAssistantStatus status = new LiveStreamMessages.SCAssistantStatus();
            status.user = user;
            status.isAdmin = isAdmin;
            status.liveAssistantType = liveAssistantType;
            send(PayloadType.SC_ASSISTANT_STATUS, status, true);
        }

        /** pauseType: 0 leave, 1 bad network, 2 share. */
        public void pauseAuthor(int pauseType) {
            LiveStreamMessages.SCAuthorPause pause = new LiveStreamMessages.SCAuthorPause();
            pause.pauseType = pauseType;
            pause.time = System.currentTimeMillis();
            send(PayloadType.SC_AUTHOR_PAUSE, pause, false);
        }

        public void resumeAuthor() {
            LiveStreamMessages.SCAuthorResume resume = new LiveStreamMessages.SCAuthorResume();
            resume.time = System.currentTimeMillis();
            send(PayloadType.SC_AUTHOR_RESUME, resume, false);
        }

        /** Sends SCError to every client and closes them (e.g. 606/607: kicked out). */
        public void kick(int code, int subCode, String msg) {
            for (Connection c : connections) {
                c.error(code, subCode, msg);
            }
        }

        /** Closes the room: every client hears SCError 601 and later enters are refused. */
        public void close() {
            open = false;
            kick(601, 0, "live ended");
        }

        /** Closes every client's socket without a word. */
        public void drop() {
            for (Connection c : connections) {
                c.close();
            }
        }

        void send(int payloadType, MessageNano message, boolean toAuthor) {
            for (Connection c : connections) {
                if (toAuthor || !c.enter.isAuthor) {
                    c.send(payloadType, message);
                }
            }
        }
    }

    /** One client socket. */
    private class Connection extends Thread {
        private final Socket socket;
        private OutputStream out;
        LiveStreamMessages.CSEnterRoom enter = new LiveStreamMessages.CSEnterRoom();
        private Room room;

        Connection(Socket socket) {
            super("push-stand-in-connection");
            setDaemon(true);
            this.socket = socket;
        }

        LiveStreamMessages.UserInfo user() {
            LiveStreamMessages.UserInfo user = new LiveStreamMessages.UserInfo();
            user.userId = enter.userId != 0 ? String.valueOf(enter.userId) : enter.deviceId;
            user.userName = user.userId;
            return user;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    SocketMessages.SocketMessage message = SocketMessages.SocketMessage.parseFrom(frame);
                    received.add(message.payloadType);
                    handle(message.payloadType, message.payload);
                }
            } catch (IOException e) {
                close();
            }
        }

        private void handle(int payloadType, byte[] payload) throws IOException {
            switch (payloadType) {
                case PayloadType.CS_ENTER_ROOM: {
                    enter = LiveStreamMessages.CSEnterRoom.parseFrom(payload);
                    enters.add(enter);
                    Room target = rooms.get(enter.liveStreamId);
                    if (target == null || !target.open) {
                        error(601, 0, "live ended");
                        return;
                    }
                    room = target;
                    if (!enter.isAuthor) {
                        synchronized (target) {
                            target.everWatching.add(user().userId);
                        }
                    }
                    LiveStreamMessages.SCEnterRoomAck ack = new LiveStreamMessages.SCEnterRoomAck();
                    ack.heartbeatIntervalMs = heartbeatIntervalMs;
                    send(PayloadType.SC_ENTER_ROOM_ACK, ack);
                    target.connections.add(this);
                    break;
                }
                case PayloadType.CS_HEARTBEAT: {
                    LiveStreamMessages.SCHeartbeatAck ack = new LiveStreamMessages.SCHeartbeatAck();
                    ack.timestamp = LiveStreamMessages.CSHeartbeat.parseFrom(payload).timestamp;
                    send(PayloadType.SC_HEARTBEAT_ACK, ack);
                    break;
                }
                case PayloadType.CS_PING:
                    send(PayloadType.SC_PING_ACK, new LiveStreamMessages.SCHeartbeatAck());
                    break;
                case PayloadType.CS_USER_EXIT:
                    close();
                    break;
                case PayloadType.CS_USER_PAUSE:
                    if (room != null && enter.isAuthor) {
                        room.pauseAuthor(LiveStreamMessages.CSUserPause.parseFrom(payload).pauseType);
                    }
                    break;
                default:
                    break;
            }
        }

        synchronized void send(int payloadType, MessageNano message) {
            try {
                out.write(LongConnection.frame(payloadType, message));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void error(int code, int subCode, String msg) {
            LiveStreamMessages.SCError error = new LiveStreamMessages.SCError();
            error.code = code;
            error.subCode = subCode;
            error.msg = msg;
            send(PayloadType.SC_ERROR, error);
            close();
        }

        void close() {
            if (room != null) {
                room.connections.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
