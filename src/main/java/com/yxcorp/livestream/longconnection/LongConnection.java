/*
 * The client of a live room's long connection to the push server. One TCP socket at a time, to the
 * first of the "host:port" list that answers. Each frame on the socket is a 4-byte big-endian
 * length and a socket message {int32 payloadType = 1; bytes payload = 2} whose payload is one of
 * LiveStreamMessages (LiveStreamMessages.PayloadType names them). The client enters the room with
 * CSEnterRoom, beats at the interval the SCEnterRoomAck gives and reads the server's messages on a
 * thread of its own; every event reaches the listeners on the main thread, after the call that
 * started the connect has returned. A connect or reconnect replaces the socket before it, and the
 * replaced one reports nothing more.
 */
package com.yxcorp.livestream.longconnection;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kuaishou.livestream.message.nano.LiveStreamMessages.PayloadType;
import com.kuaishou.socket.nano.SocketMessages;
import com.yxcorp.livestream.longconnection.exception.ChannelException;
import com.yxcorp.livestream.longconnection.exception.ClientChannelClosedException;
import com.yxcorp.livestream.longconnection.exception.ClientConnectException;
import com.yxcorp.livestream.longconnection.exception.ClientException;
import com.yxcorp.livestream.longconnection.exception.ClientHandshakeException;
import com.yxcorp.livestream.longconnection.exception.ClientTimeoutException;
import com.yxcorp.livestream.longconnection.exception.ServerException;
import com.yxcorp.livestream.longconnection.exception.ServerPush;
import com.yxcorp.livestream.longconnection.listener.LiveFeedListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The listener fields are read only inside runnables posted to the main thread, while the Session
 * thread reads hostPorts, hostIndex, tcpNoDelay, session and handlers, which are therefore
 * volatile or concurrent.
 */
public class LongConnection {
  /** How long a connect, and the enter that follows it, may take. */
  public static final int CONNECT_TIMEOUT_MS = 10000;
  /** The heartbeat interval until the server's ack gives one. */
  public static final long DEFAULT_HEARTBEAT_INTERVAL_MS = 20000;
  /** Pause before a reconnect opens its socket. */
  public static final long RECONNECT_DELAY_MS = 200;
  /**
   * 16 << 20 is 16,777,216 bytes; a header outside 0 to this value is treated as a bad message and
   * ends the session with a channel exception.
   */
  private static final int MAX_FRAME_LENGTH = 16 << 20;
  /**
   * Socket read timeout: a read that waits this long without data returns control to readFully,
   * which checks the ack and idle deadlines and sends any due heartbeat, so those checks run at
   * most about 500 ms late.
   */
  private static final int READ_TICK_MS = 500;
  /**
   * Shared by every LongConnection in the process; each Session takes the next value, starting at
   * 1, so its ConnectionInfo and progress reports can be told apart.
   */
  private static final AtomicLong CHANNEL_IDS = new AtomicLong();

  /** The server a connection uses. */
  public static class ConnectionInfo {
    private final String serverUri;
    private final long channelId;

    ConnectionInfo(String serverUri, long channelId) {
      this.serverUri = serverUri;
      this.channelId = channelId;
    }

    /** "host:port" of the server. */
    public String getServerUri() {
      return serverUri;
    }

    @Override
    public String toString() {
      // For example "host:80#3" for the third Session created in the process.
      return serverUri + "#" + channelId;
    }
  }

  /**
   * Ties the class a payload is parsed into to the handler of that same type, so deliver can hand
   * over the parsed message without a cast.
   */
  private static class Registration<T extends MessageNano> {
    final Class<T> messageClass;
    final MessageHandler<T> handler;

    Registration(Class<T> messageClass, MessageHandler<T> handler) {
      this.messageClass = messageClass;
      this.handler = handler;
    }
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Keyed by payloadType; registering a type again replaces its earlier handler.
   */
  private final Map<Integer, Registration<?>> handlers = new ConcurrentHashMap<>();
  /**
   * Copied on set, so later changes to the caller's list have no effect; each openSocket works on
   * the list it read at its start.
   */
  private volatile List<String> hostPorts = new ArrayList<>();
  /** The host tried first: the last one that answered. */
  private volatile int hostIndex;
  /**
   * Applied to each new socket before it connects; an open socket keeps the value it got.
   */
  private volatile boolean tcpNoDelay;
  /**
   * The current Session, or null after disconnect; post compares against it, so a replaced
   * Session's events are dropped.
   */
  private volatile Session session;
  private LiveFeedListener feedListener;
  private ConnectionExceptionListener exceptionListener;
  private ServerPushListener pushListener;
  private ProgressListener progressListener;

  public void setHostPorts(List<String> hostPorts) {
    // An empty list makes the next openSocket try no host and fail with ClientConnectException.
    this.hostPorts = new ArrayList<>(hostPorts);
    // The next socket tries the first host of the new list; a Session already running keeps
    // rotating from its own snapshot.
    hostIndex = 0;
  }

  public void setTcpNoDelay(boolean tcpNoDelay) {
    this.tcpNoDelay = tcpNoDelay;
  }

  public void setFeedListener(LiveFeedListener listener) {
    feedListener = listener;
  }

  public void setExceptionListener(ConnectionExceptionListener listener) {
    exceptionListener = listener;
  }

  public void setServerPushListener(ServerPushListener listener) {
    pushListener = listener;
  }

  public void setProgressListener(ProgressListener listener) {
    progressListener = listener;
  }

  /**
   * Messages of payloadType also go, parsed into messageClass, to handler.
   */
  public <T extends MessageNano> void registerHandler(int payloadType, Class<T> messageClass, MessageHandler<T> handler) {
    // The handler runs on the main thread on top of the built-in handling of that type, before it,
    // on its own separately parsed copy; messageClass needs a constructor without parameters
    // reachable by reflection.
    handlers.put(payloadType, new Registration<>(messageClass, handler));
  }

  public void connect(LongConnectionParams params) {
    // Opens at once; a Session already running is closed without sending CSUserExit.
    open(params, 0);
  }

  public void reconnect(LongConnectionParams params) {
    // The old Session closes at once, while the new one waits 200 ms on its own thread before
    // connecting.
    open(params, RECONNECT_DELAY_MS);
  }

  /** Leaves the room and closes the socket; nothing is reported after it. */
  public void disconnect() {
    Session old = session;
    // Cleared before the close so events the old Session has already posted are dropped when they
    // reach the main thread.
    session = null;
    if (old != null) {
      old.close(true);
    }
  }

  public boolean isConnected() {
    Session current = session;
    // True from the moment CSEnterRoom has been written, before the ack arrives, until the Session
    // ends.
    return current != null && current.established && !current.ended;
  }

  /** Null until a socket is open. */
  public ConnectionInfo getConnectionInfo() {
    Session current = session;
    // info is set when a socket opens and never cleared, so an ended Session still reports its
    // server until it is replaced; during a reconnect's pause this is null.
    return current == null ? null : current.info;
  }

  private void open(LongConnectionParams params, long delayMs) {
    Session old = session;
    if (old != null) {
      old.close(false);
    }
    // Stored before start so the new thread's first post already matches session.
    session = new Session(params, delayMs);
    session.start();
  }

  /** One socket: connect, enter, then read until it ends. */
  private class Session extends Thread {
    private final LongConnectionParams params;
    private final long delayMs;
    /**
     * Taken when the Session is built, so even a Session that never opens a socket uses up one id.
     */
    private final long channelId = CHANNEL_IDS.incrementAndGet();
    /**
     * socket and out are only touched under this Session's lock, shared by openSocket, write and
     * end.
     */
    private Socket socket;
    private OutputStream out;
    /**
     * Set by close under the same lock openSocket checks, so a socket that connects after a close
     * is closed at once instead of kept.
     */
    private boolean closed;
    /**
     * Both flags are volatile because isConnected reads them on the main thread and close reads
     * them on its own thread.
     */
    volatile boolean established;
    volatile boolean ended;
    volatile ConnectionInfo info;
    /**
     * Until the ack, no heartbeat is sent and the connect deadline applies; after it, the idle
     * deadline does.
     */
    private boolean acked;
    private long heartbeatIntervalMs = DEFAULT_HEARTBEAT_INTERVAL_MS;
    /**
     * The ack deadline counts from here.
     */
    private long openedAt;
    private long lastReadAt;
    private long lastBeatAt;

    Session(LongConnectionParams params, long delayMs) {
      super("long-connection");
      // A daemon thread, so a Session blocked in read does not keep the process alive.
      setDaemon(true);
      this.params = params;
      this.delayMs = delayMs;
    }

    @Override
    public void run() {
      if (delayMs > 0) {
        try {
          Thread.sleep(delayMs);
        } catch (InterruptedException e) {
          // An interrupt during the pause ends the Session without any event.
          return;
        }
      }
      // Posted for every attempt, before any host is tried, so it comes even when no host answers.
      post(new Runnable() {
        @Override
        public void run() {
          if (feedListener != null) {
            feedListener.onConnectionStart();
          }
        }
      });
      // openSocket reports its own failure, so nothing more is needed here.
      if (!openSocket()) {
        return;
      }
      try {
        write(PayloadType.CS_ENTER_ROOM, params.toEnterRoom());
        // Set only after the write succeeded; a failed write goes to the IOException branch with
        // established still false.
        established = true;
        post(new Runnable() {
          @Override
          public void run() {
            if (feedListener != null) {
              feedListener.onConnectionEstablished();
            }
          }
        });
        // readLoop never returns normally; it leaves only by throwing.
        readLoop(socket.getInputStream());
      } catch (ClientFailure failure) {
        fail(failure.exception);
      } catch (EOFException e) {
        // A stream the server ended cleanly is an interrupt, not an exception.
        end();
        post(new Runnable() {
          @Override
          public void run() {
            if (feedListener != null) {
              feedListener.onConnectionInterrupt();
            }
          }
        });
      } catch (final InvalidProtocolBufferNanoException e) {
        // The channel exception and the interrupt share one runnable, so listeners always see them
        // in that order.
        end();
        post(new Runnable() {
          @Override
          public void run() {
            if (exceptionListener != null) {
              exceptionListener.onChannelException(new ChannelException("bad message from " + info, e));
            }
            if (feedListener != null) {
              feedListener.onConnectionInterrupt();
            }
          }
        });
      } catch (IOException e) {
        // Also reached when close shuts the socket from another thread, but by then session points
        // elsewhere and post drops the event.
        fail(new ClientChannelClosedException("socket to " + info + " failed", e));
      }
    }

    /** Tries each host once, the last one that answered first. */
    private boolean openSocket() {
      List<String> hosts = hostPorts;
      IOException last = null;
      for (int i = 0; i < hosts.size(); i++) {
        // With three hosts and hostIndex 2, the order is 2, 0, 1.
        int index = (hostIndex + i) % hosts.size();
        String hostPort = hosts.get(index);
        Socket candidate = new Socket();
        try {
          // The port is what follows the last colon; with no colon, substring throws a
          // RuntimeException, which is caught below and skips that host, as a bad port number
          // does.
          int colon = hostPort.lastIndexOf(':');
          candidate.setTcpNoDelay(tcpNoDelay);
          // Each host may take up to CONNECT_TIMEOUT_MS, so a list of three can take about 30 s
          // before failing.
          candidate.connect(new InetSocketAddress(hostPort.substring(0, colon),
              Integer.parseInt(hostPort.substring(colon + 1))), CONNECT_TIMEOUT_MS);
          candidate.setSoTimeout(READ_TICK_MS);
          // Either close has already run and the candidate is dropped here, or the socket is
          // stored and close's end will close it.
          synchronized (this) {
            if (closed) {
              closeQuietly(candidate);
              return false;
            }
            socket = candidate;
            out = candidate.getOutputStream();
          }
          // The next Session starts its rotation at this host.
          hostIndex = index;
          info = new ConnectionInfo(hostPort, channelId);
          // Starts both the ack deadline and the idle clock.
          openedAt = lastReadAt = now();
          return true;
        } catch (IOException | RuntimeException e) {
          closeQuietly(candidate);
          last = e instanceof IOException ? (IOException) e : new IOException(e);
        }
      }
      // last is null when the list was empty.
      fail(new ClientConnectException("no push server of " + hosts + " answered", last));
      return false;
    }

    private void readLoop(InputStream in) throws IOException {
      byte[] header = new byte[4];
      while (true) {
        readFully(in, header);
        // Big-endian: bytes 00 00 01 02 give 258.
        int length = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
        // A header with its top bit set decodes as negative.
        if (length < 0 || length > MAX_FRAME_LENGTH) {
          throw new InvalidProtocolBufferNanoException("frame length " + length);
        }
        // A zero length reads no bytes and parses an empty socket message.
        byte[] frame = new byte[length];
        readFully(in, frame);
        // Counts the 4-byte header, so a 258-byte body reports 262.
        final int frameLength = length + 4;
        // Posted before parsing, so a frame that fails to parse is still counted.
        post(new Runnable() {
          @Override
          public void run() {
            if (progressListener != null) {
              progressListener.onProgress(channelId, frameLength);
            }
          }
        });
        SocketMessages.SocketMessage message = SocketMessages.SocketMessage.parseFrom(frame);
        dispatch(message.payloadType, message.payload);
      }
    }

    /**
     * Reads buf whole. It beats whenever a heartbeat is due, and it fails when the ack or any data
     * is overdue.
     */
    private void readFully(InputStream in, byte[] buf) throws IOException {
      int pos = 0;
      while (pos < buf.length) {
        try {
          // Blocks for at most READ_TICK_MS.
          int n = in.read(buf, pos, buf.length - pos);
          if (n < 0) {
            throw new EOFException();
          }
          pos += n;
          // Any byte resets the idle clock.
          lastReadAt = now();
          // Checked after data too, so a steady stream from the server does not hold back
          // heartbeats.
          beatIfDue(lastReadAt);
        } catch (SocketTimeoutException e) {
          long now = now();
          // Before the ack: with the socket opened at 0, the first timeout tick at or after 10000
          // ms fails the handshake.
          if (!acked && now - openedAt >= CONNECT_TIMEOUT_MS) {
            throw new ClientFailure(new ClientHandshakeException("no enter ack from " + info));
          }
          // After the ack: with the default 20000 ms interval, 60 s without a single byte fails
          // the Session.
          if (acked && now - lastReadAt >= 3 * heartbeatIntervalMs) {
            throw new ClientFailure(new ClientTimeoutException("nothing from " + info + " for " + (now - lastReadAt) + " ms"));
          }
          beatIfDue(now);
        }
      }
    }

    private void beatIfDue(long now) throws IOException {
      // Spaced by the monotonic clock, while the message itself carries wall-clock time.
      if (acked && now - lastBeatAt >= heartbeatIntervalMs) {
        LiveStreamMessages.CSHeartbeat beat = new LiveStreamMessages.CSHeartbeat();
        beat.timestamp = System.currentTimeMillis();
        // A failed write propagates up to run and ends the Session as a closed channel.
        write(PayloadType.CS_HEARTBEAT, beat);
        lastBeatAt = now;
      }
    }

    private void dispatch(int payloadType, byte[] payload) throws IOException {
      // A registered handler's message is posted before the built-in events for the same frame, so
      // it runs first on the main thread.
      final Registration<?> registration = handlers.get(payloadType);
      if (registration != null) {
        deliver(registration, payload);
      }
      switch (payloadType) {
        case PayloadType.SC_ENTER_ROOM_ACK: {
          final LiveStreamMessages.SCEnterRoomAck ack = LiveStreamMessages.SCEnterRoomAck.parseFrom(payload);
          // Any parseFrom here that throws ends the Session as a channel exception.
          acked = true;
          // Zero or a negative value keeps the current interval.
          if (ack.heartbeatIntervalMs > 0) {
            heartbeatIntervalMs = ack.heartbeatIntervalMs;
          }
          post(new Runnable() {
            @Override
            public void run() {
              if (feedListener != null) {
                feedListener.onEnterRoomAckReceived(ack);
              }
            }
          });
          break;
        }
        case PayloadType.SC_FEED_PUSH: {
          final LiveStreamMessages.SCFeedPush message = LiveStreamMessages.SCFeedPush.parseFrom(payload);
          // postFeed checks the feed listener when the runnable runs, so these calls need no null
          // check of their own.
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onFeedPush(message);
            }
          });
          break;
        }
        case PayloadType.SC_LIVE_WATCHING_LIST: {
          final LiveStreamMessages.SCLiveWatchingList message = LiveStreamMessages.SCLiveWatchingList.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onLiveWatchingList(message);
            }
          });
          break;
        }
        case PayloadType.SC_AUTHOR_PAUSE: {
          final LiveStreamMessages.SCAuthorPause message = LiveStreamMessages.SCAuthorPause.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onAuthorPause(message);
            }
          });
          break;
        }
        case PayloadType.SC_AUTHOR_RESUME: {
          final LiveStreamMessages.SCAuthorResume message = LiveStreamMessages.SCAuthorResume.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onAuthorResume(message);
            }
          });
          break;
        }
        case PayloadType.SC_AUTHOR_PUSH_TRAFFIC_ZERO: {
          final LiveStreamMessages.SCAuthorPushTrafficZero message = LiveStreamMessages.SCAuthorPushTrafficZero.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onAuthorPushTrafficZero(message);
            }
          });
          break;
        }
        case PayloadType.SC_ASSISTANT_STATUS: {
          final LiveStreamMessages.SCAssistantStatus message = LiveStreamMessages.SCAssistantStatus.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onAssistantStatusChange(message);
            }
          });
          break;
        }
        case PayloadType.SC_SUSPECTED_VIOLATION: {
          final LiveStreamMessages.SCSuspectedViolation message = LiveStreamMessages.SCSuspectedViolation.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onSuspectedViolation(message);
            }
          });
          break;
        }
        case PayloadType.SC_VOIP_SIGNAL: {
          final LiveStreamMessages.SCVoipSignal message = LiveStreamMessages.SCVoipSignal.parseFrom(payload);
          postFeed(new Runnable() {
            @Override
            public void run() {
              feedListener.onVoipSignal(message);
            }
          });
          break;
        }
        case PayloadType.SC_ERROR: {
          final LiveStreamMessages.SCError error = LiveStreamMessages.SCError.parseFrom(payload);
          // The error is reported, but the Session keeps reading.
          post(new Runnable() {
            @Override
            public void run() {
              if (exceptionListener != null) {
                exceptionListener.onServerException(new ServerException(error.code, error.subCode, error.msg));
              }
            }
          });
          break;
        }
        case PayloadType.SC_INFO: {
          final LiveStreamMessages.SCInfo notice = LiveStreamMessages.SCInfo.parseFrom(payload);
          post(new Runnable() {
            @Override
            public void run() {
              if (pushListener != null) {
                pushListener.onServerPush(new ServerPush(notice.code, notice.msg));
              }
            }
          });
          break;
        }
        default:
          // heartbeat acks, and messages only a registered handler wants
          break;
      }
    }

    private <T extends MessageNano> void deliver(final Registration<T> registration, byte[] payload) throws IOException {
      final T message;
      try {
        // A new message instance for each frame, merged from the payload bytes.
        message = MessageNano.mergeFrom(registration.messageClass.getDeclaredConstructor().newInstance(), payload);
      } catch (ReflectiveOperationException e) {
        // Reflection failures are not IOExceptions, so none of run's catch branches handles them.
        throw new IllegalStateException(e);
      }
      post(new Runnable() {
        @Override
        public void run() {
          registration.handler.onMessage(message);
        }
      });
    }

    private void write(int payloadType, MessageNano message) throws IOException {
      // Built outside the lock; the lock only orders writers, the Session thread and a close
      // thread, so their frames never interleave.
      byte[] frame = frame(payloadType, message);
      synchronized (this) {
        if (out == null) {
          // Before a socket has opened, out is null.
          throw new IOException("not connected");
        }
        out.write(frame);
        out.flush();
      }
      final long sent = frame.length;
      post(new Runnable() {
        @Override
        public void run() {
          if (progressListener != null) {
            // Sent bytes use the one-argument onProgress, while received bytes use the overload
            // that carries the channel id.
            progressListener.onProgress(sent);
          }
        }
      });
    }

    private void fail(final ClientException exception) {
      // Ended before posting, so isConnected is already false when the listener runs.
      end();
      post(new Runnable() {
        @Override
        public void run() {
          if (exceptionListener != null) {
            exceptionListener.onClientException(exception);
          }
        }
      });
    }

    private void end() {
      // Set before closing, so isConnected turns false even while the close is waiting for the
      // lock.
      ended = true;
      synchronized (this) {
        // Closing the socket also wakes a read blocked on the Session thread, which then throws.
        closeQuietly(socket);
      }
    }

    /** Closes the socket from any thread; with leave, the server first hears CSUserExit. */
    void close(final boolean leave) {
      // Taken under the lock openSocket uses, so a socket that connects afterwards is dropped.
      synchronized (this) {
        closed = true;
      }
      // The I/O runs on its own thread, so a caller on the main thread never writes to the socket.
      new Thread(new Runnable() {
        @Override
        public void run() {
          // CSUserExit goes out only if CSEnterRoom was sent and the Session has not already
          // ended.
          if (leave && established && !ended) {
            try {
              LiveStreamMessages.CSUserExit exit = new LiveStreamMessages.CSUserExit();
              exit.time = System.currentTimeMillis();
              write(PayloadType.CS_USER_EXIT, exit);
            } catch (IOException ignored) {
              // closing anyway
            }
          }
          end();
        }
      }, getName() + "-close").start();
    }

    /** Runs r on the main thread while this is still the connection's socket. */
    private void post(final Runnable r) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // Checked when the runnable runs, not when it was posted, so events queued before a
          // replace or disconnect are dropped.
          if (session == Session.this) {
            r.run();
          }
        }
      });
    }

    private void postFeed(final Runnable r) {
      post(new Runnable() {
        @Override
        public void run() {
          // Read when the runnable runs, so a listener removed in the meantime is not called.
          if (feedListener != null) {
            r.run();
          }
        }
      });
    }
  }

  /** A message as one frame on the socket: its length, then the socket message that carries it. */
  public static byte[] frame(int payloadType, MessageNano message) {
    SocketMessages.SocketMessage socketMessage = new SocketMessages.SocketMessage();
    socketMessage.payloadType = payloadType;
    socketMessage.payload = MessageNano.toByteArray(message);
    byte[] body = MessageNano.toByteArray(socketMessage);
    // ByteBuffer is big-endian, which matches readLoop's decode; a 10-byte body gives 14 bytes
    // starting 00 00 00 0A.
    return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
  }

  /** Carries a client failure out of the read loop. */
  private static class ClientFailure extends IOException {
    final ClientException exception;

    ClientFailure(ClientException exception) {
      super(exception.getMessage());
      this.exception = exception;
    }
  }

  /** Milliseconds of a monotonic clock. */
  private static long now() {
    // System.nanoTime is not affected by wall-clock changes, and only differences between its
    // values mean anything.
    return System.nanoTime() / 1000000;
  }

  private static void closeQuietly(Socket socket) {
    // socket is null when end runs before any socket has opened.
    if (socket == null) {
      return;
    }
    try {
      socket.close();
    } catch (IOException ignored) {
      // already closed
    }
  }
}
