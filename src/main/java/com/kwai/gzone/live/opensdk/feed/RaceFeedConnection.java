/*
 * A feed connection that first races the push servers: round by round, the hosts of a round are
 * connected to at the same time and the first to answer wins; a round in which none answers
 * passes on to the next. The connection then enters the room on the winner (the other hosts after
 * it), and reportStatistics runs with buildRace ready to describe the race. Later connects skip
 * the race.
 */
package com.kwai.gzone.live.opensdk.feed;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.livestream.nano.LiveStreamRace;
import com.kwai.gzone.live.opensdk.model.Race;
import com.yxcorp.livestream.longconnection.LongConnection;
import com.yxcorp.livestream.longconnection.LongConnectionParams;
import com.yxcorp.livestream.longconnection.MessageHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RaceFeedConnection extends LiveFeedConnection {
  private final Race race;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final LiveStreamRace statistics = new LiveStreamRace();
  private boolean raced;

  /** A handler waiting to be registered on a connection. */
  static class Registration<T extends MessageNano> {
    int messageType;
    Class<T> messageClass;
    MessageHandler<T> handler;
  }

  public RaceFeedConnection(Race race, boolean lowLatency) {
    this.race = race;
    longConnection.setTcpNoDelay(lowLatency);
  }

  @Override
  public void connect(final LongConnectionParams params) {
    if (raced) {
      longConnection.connect(params);
      return;
    }
    raced = true;
    statistics.liveStreamId = params.getLiveStreamId();
    new Thread(new Runnable() {
      @Override
      public void run() {
        final List<String> hosts = runRace();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            longConnection.setHostPorts(hosts);
            longConnection.connect(params);
            reportStatistics();
          }
        });
      }
    }, "feed-race").start();
  }

  /** Called on the main thread after each race. */
  protected void reportStatistics() {
  }

  /** The statistics of the last race. */
  protected LiveStreamRace buildRace() {
    return statistics;
  }

  /** Every host of the race, the winner first. */
  private List<String> runRace() {
    long start = System.nanoTime();
    List<String> hosts = new ArrayList<>();
    List<LiveStreamRace.Round> rounds = new ArrayList<>();
    String winner = "";
    for (Race.Round round : race.mRounds) {
      hosts.addAll(round.mHostPorts);
      if (winner.isEmpty()) {
        LiveStreamRace.Round result = runRound(round);
        rounds.add(result);
        // hosts are listed in the order they finished
        for (LiveStreamRace.Host host : result.hosts) {
          if (host.success) {
            winner = host.hostPort;
            break;
          }
        }
      }
    }
    if (!winner.isEmpty()) {
      hosts.remove(winner);
      hosts.add(0, winner);
    }
    statistics.rounds = rounds.toArray(new LiveStreamRace.Round[0]);
    statistics.winner = winner;
    statistics.costMs = (System.nanoTime() - start) / 1000000;
    return hosts;
  }

  /** Connects to every host of the round at once and waits for the first to answer. */
  private LiveStreamRace.Round runRound(Race.Round round) {
    final long timeout = round.mTimeout > 0 ? round.mTimeout : LongConnection.CONNECT_TIMEOUT_MS;
    final long start = System.nanoTime();
    final CountDownLatch firstOrAll = new CountDownLatch(1);
    final List<LiveStreamRace.Host> results = new ArrayList<>();
    final int total = round.mHostPorts.size();
    for (final String hostPort : round.mHostPorts) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          LiveStreamRace.Host result = new LiveStreamRace.Host();
          result.hostPort = hostPort;
          try (Socket socket = new Socket()) {
            int colon = hostPort.lastIndexOf(':');
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon),
                Integer.parseInt(hostPort.substring(colon + 1))), (int) timeout);
            result.success = true;
          } catch (IOException | RuntimeException e) {
            result.error = String.valueOf(e.getMessage());
          }
          result.costMs = (System.nanoTime() - start) / 1000000;
          synchronized (results) {
            results.add(result);
            if (result.success || results.size() == total) {
              firstOrAll.countDown();
            }
          }
        }
      }, "feed-race-" + hostPort).start();
    }
    try {
      if (total > 0) {
        firstOrAll.await(timeout, TimeUnit.MILLISECONDS);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    LiveStreamRace.Round result = new LiveStreamRace.Round();
    synchronized (results) {
      result.hosts = results.toArray(new LiveStreamRace.Host[0]);
    }
    result.costMs = (System.nanoTime() - start) / 1000000;
    return result;
  }
}
