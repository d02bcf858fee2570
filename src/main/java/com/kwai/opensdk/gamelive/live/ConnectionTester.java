/*
 * Measures how fast each long-connection server answers a ping and keeps one verdict per server.
 * addServer or addServers puts a fresh ServerInfo into the shared map and queues a TestRunnable.
 * The runnable opens a one-off netty channel, sends a CSPing and waits up to 5 s on a lock that
 * the inbound handler notifies after writing FAST, SLOW or FAIL into that same ServerInfo.
 * getServerInfo reads the result, isOutOfDate makes addServer retest after 30 minutes, and
 * onNetworkTypeChange replaces every entry on a network type switch. Tests only run after
 * enable(), and disable() drops the results and the queued tasks.
 */
package com.kwai.opensdk.gamelive.live;

import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.kuaishou.common.netty.function.Supplier;
import com.kuaishou.socket.nano.SocketMessages;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.common.DeviceIDUtil;
import com.kwai.opensdk.gamelive.live.netty.NanoSocketMessageUtil;
import com.kwai.opensdk.gamelive.live.netty.client.ChannelInitializer;
import com.kwai.opensdk.livecommon.Utils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class ConnectionTester {

    /**
     * Minimum gap in milliseconds (5 minutes) between two network-change reactions;
     * onNetworkTypeChange ignores calls that come inside it.
     */
    public static final int NETWORK_CHANGE_ACTION_INTERVAL = 5 * 60 * 1000;

    /**
     * Age in milliseconds (30 minutes) after which a finished result is stale and addServer tests
     * the server again.
     */
    public static final int EXPIRED_DURATION = 30 * 60 * 1000;

    private static ConnectionTester sConnectionTester;

    /**
     * Creates the shared instance lazily; synchronized so two first callers cannot each create
     * one.
     */
    public static synchronized ConnectionTester getInstance() {
        if (sConnectionTester == null) {
            sConnectionTester = new ConnectionTester();
        }
        return sConnectionTester;
    }


    /**
     * WAIT holds until a test writes a verdict; FAST and SLOW come from the reply latency, and
     * FAIL comes from errors, timeouts or a wrong reply type.
     */
    public enum ServerState {
        WAIT,
        FAST,
        SLOW,
        FAIL
    }

    /**
     * Result holder shared by the map and the TestRunnable that fills it; replacing the map entry
     * leaves a running test writing into the old, detached object.
     */
    public static class ServerInfo {

        public String mGroupId;

        private ServerState mServerState = ServerState.WAIT;

        /**
         * elapsedRealtime of the last verdict; 0 means no verdict has been written yet.
         */
        private long mLastUpdateTime;

        public ServerState getServerState() {
            return mServerState;
        }

        /**
         * Never stale while untested (time 0), so a pending test is not resubmitted; a verdict at
         * 1,000,000 ms becomes stale at 2,800,000 ms.
         */
        public boolean isOutOfDate() {
            return mLastUpdateTime != 0 && SystemClock.elapsedRealtime() - mLastUpdateTime >= EXPIRED_DURATION;
        }
    }


    static final String TAG = "ConnectionTester";

    /**
     * Kept as a field so that disable and onNetworkTypeChange can drop tests that have not
     * started; tests already running are not affected.
     */
    private static final LinkedBlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * With core size 0 and an unbounded queue, ThreadPoolExecutor starts only one worker, so tests
     * run one after another; the queue never rejects, so the maximum of 5 is never reached, and
     * with keep-alive 0 the worker exits once the queue is empty.
     */
    private static final ExecutorService TEST_THREAD_POOL
            = new ThreadPoolExecutor(0, 5, 0L, TimeUnit.MILLISECONDS
            , sWorkQueue, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "longconn-test-thread");
            // Daemon threads do not keep the process alive while a test is blocked.
            thread.setDaemon(true);

            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(t.getName(), e.getMessage());
                }
            });
            return thread;
        }
    }) {
    };

    /**
     * Each TestRunnable checks this when it starts; tests submitted while it is false end at once
     * and leave their ServerInfo in WAIT.
     */
    AtomicBoolean mTestEnabled = new AtomicBoolean(false);
    private Map<String, ServerInfo> mServerInfoMap = new ConcurrentHashMap<String, ServerInfo>();
    /**
     * -1 means no known network; any real type differs from it, so the first call that sees a
     * network retests every server.
     */
    private int mLastNetworkType = -1;
    private long mLastNetworkChangeTime = -1;


    /**
     * 开启测试
     */
    public void enable() {
        mTestEnabled.set(true);
        Log.d(TAG, "enable ConnectionTester");
    }

    /**
     * 关闭测试，并清除所有测试任务
     */
    public void disable() {
        mTestEnabled.set(false);
        // After this, getServerInfo returns null for every server until the server is added again.
        mServerInfoMap.clear();
        // Removes only queued tests; a running test finishes and writes into its detached
        // ServerInfo.
        sWorkQueue.clear();
        Log.d(TAG, "disable ConnectionTester");
    }

    /**
     * 添加一批需要测试的server，同一批server共享一个随机生成的groupid
     */
    public void addServers(List<String> servers) {
        if (servers == null || servers.isEmpty()) {
            return;
        }
        // One random id per call, so all servers from the same list share one mGroupId.
        String groupId = UUID.randomUUID().toString();
        for (String server : servers) {
            // Null and empty entries are skipped instead of failing the whole batch.
            if (server != null && !server.isEmpty()) {
                addServer(server, groupId);
            }
        }
    }

    /**
     * @param server  servername:port
     * @param groupId 同一批server共享的分组id
     */
    public void addServer(@NonNull String server, String groupId) {
        //已有且未过期的测试结果直接复用，过期则重新测试
        if (mServerInfoMap.containsKey(server) && !mServerInfoMap.get(server).isOutOfDate()) {
            // A server whose result is pending (time 0) or fresh is not resubmitted, so adding it
            // again does not queue a duplicate test.
            return;
        }

        // A new object rather than a reset of the old one, so a test still running on the old
        // entry cannot overwrite this result.
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.mGroupId = groupId;
        mServerInfoMap.put(server, serverInfo);
        TEST_THREAD_POOL.submit(new TestRunnable(server, serverInfo));
        Log.d(TAG, String.format("test server:%s", server));
    }

    /**
     * 通过server获取对应的测试信息
     *
     * @param server servername:port
     * @return null 表示该server没有被测试过
     */
    public ServerInfo getServerInfo(String server) {
        // An entry in WAIT means the test is queued or running, or the entry was reset by a
        // network change.
        return mServerInfoMap.get(server);
    }

    /**
     * 过滤掉短时间内频繁的网络切换；网络类型变化时重新测试所有server，
     * 网络不可用时清空测试任务并重置状态
     */
    public void onNetworkTypeChange() {
        long currentTime = SystemClock.elapsedRealtime();
        // Debounce: with the last change at 100,000 ms and now 250,000 ms, the gap of 150,000 is
        // below 300,000, so the call is dropped.
        if (currentTime - mLastNetworkChangeTime < NETWORK_CHANGE_ACTION_INTERVAL && mLastNetworkChangeTime >= 0) {
            Log.d(TAG, "eat onNetworkTypeChange action");
            return;
        }

        // Null means there is no active network; that branch resets state without starting tests.
        NetworkInfo networkInfo = Utils.getActiveNetworkInfo(GameLive.getInstance().getContext());

        if (networkInfo != null) {
            int lastNetworkType = mLastNetworkType;
            mLastNetworkType = networkInfo.getType();
            // Only a real type switch, such as -1 to the first known type, starts retests; the
            // same type only refreshes mLastNetworkType.
            if (lastNetworkType != mLastNetworkType) {
                mLastNetworkChangeTime = SystemClock.elapsedRealtime();
                // Queued tests belong to the old network, so they are dropped before the new ones
                // are queued.
                sWorkQueue.clear();
                for (String server : mServerInfoMap.keySet()) {
                    // Replacing the value for an existing key while iterating a ConcurrentHashMap
                    // key set is allowed and does not throw.
                    ServerInfo serverInfo = new ServerInfo();
                    ServerInfo oldInfo = mServerInfoMap.get(server);
                    serverInfo.mGroupId = oldInfo != null ? oldInfo.mGroupId : null;
                    mServerInfoMap.put(server, serverInfo);
                    TEST_THREAD_POOL.submit(new TestRunnable(server, serverInfo));
                    Log.d(TAG, String.format("retest server:%s", server));
                }
            }
        } else {
            Log.d(TAG, "network invalid");
            mLastNetworkChangeTime = SystemClock.elapsedRealtime();
            // Reset so that the next available network of any type counts as a change and retests
            // everything.
            mLastNetworkType = -1;
            //当网络失效，需要清除测试线程池里所有的任务，来减少系统开销
            sWorkQueue.clear();
            //网络失效时不进行测试，但重置每个server的状态记录
            for (String server : mServerInfoMap.keySet()) {
                // Entries go back to WAIT with time 0, which isOutOfDate never treats as stale, so
                // addServer will not queue them until a network change retests them.
                ServerInfo serverInfo = new ServerInfo();
                ServerInfo oldInfo = mServerInfoMap.get(server);
                serverInfo.mGroupId = oldInfo != null ? oldInfo.mGroupId : null;
                mServerInfoMap.put(server, serverInfo);
            }
        }

    }


    /**
     * 仅用于连接测试的netty客户端
     */
    private static class TestConnectClientBootstrap {

        private EventLoopGroup group;
        private Bootstrap bootstrap;

        /**
         * Must run before connect; every call builds its own event loop group, and
         * shutdownGracefully releases it.
         */
        public void bootstrap(@NonNull Supplier<SimpleChannelInboundHandler<SocketMessages.SocketMessage>> channelInboundHandlerSupplier) {
            group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            ChannelInitializer channelInitializer =
                    new ChannelInitializer(channelInboundHandlerSupplier);
            bootstrap
                    .group(group)
                    .channel(NioSocketChannel.class)
                    .handler(channelInitializer);
        }

        public void shutdownGracefully() {
            group.shutdownGracefully();
        }


        public Channel connect(String host, int port) throws InterruptedException {
            // sync blocks until the TCP connect completes and rethrows a failure, which run()
            // turns into FAIL.
            return bootstrap.connect(host, port).sync().channel();
        }
    }

    /**
     * Tests one server: the handler callbacks run on the netty event loop while run() waits on
     * mLocker in the pool thread.
     */
    private class TestRunnable implements Runnable {

        String mServer;

        ServerInfo mServerInfo;

        /**
         * Taken from the parsed URL; URL.getPort gives -1 when the server string has no port.
         */
        String mHostPort;

        /**
         * Monitor that the handler notifies once a verdict is written, which wakes run() before
         * its 5 s timeout.
         */
        final Object mLocker = new Object();

        public TestRunnable(String server, ServerInfo serverInfo) {
            mServerInfo = serverInfo;
            mServer = server;
        }

        @Override
        public void run() {
            Channel channel = null;
            TestConnectClientBootstrap testConnectClientBootstrap = null;
            try {
                // Checked only at the start; disabling later does not stop a test in progress.
                if (!mTestEnabled.get()) {
                    return;
                }
                // Waits 50 ms before every test, which spaces out queued tests on the single
                // worker.
                SystemClock.sleep(50);

                // Monotonic start for the latency verdict; startTime is wall-clock time and only
                // goes to logTestConnectionError.
                final long testStartTime = SystemClock.elapsedRealtime();
                final long startTime = System.currentTimeMillis();
                testConnectClientBootstrap = new TestConnectClientBootstrap();
                Log.d(TAG, "bootstrap:" + mServer);
                testConnectClientBootstrap.bootstrap(new Supplier<SimpleChannelInboundHandler<SocketMessages.SocketMessage>>() {
                    @Override
                    public SimpleChannelInboundHandler<SocketMessages.SocketMessage> get() {
                        return new SimpleChannelInboundHandler<SocketMessages.SocketMessage>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext channelHandlerContext, SocketMessages.SocketMessage socketMessage) throws Exception {
                                mServerInfo.mLastUpdateTime = SystemClock.elapsedRealtime();
                                // Latency counts from before bootstrap, so it covers setup,
                                // connect and the ping round trip.
                                long costTime = SystemClock.elapsedRealtime() - testStartTime;
                                Log.d(TAG, String.format("costtime %s type %s", String.valueOf(costTime), String.valueOf(socketMessage.payloadType)));
                                // Only payload type 104 can give a good verdict: 320 ms gives
                                // FAST, 1,200 ms gives SLOW and 6,000 ms gives FAIL; any other
                                // type is FAIL.
                                if (socketMessage.payloadType == 104) {
                                    if (costTime < 500) {
                                        mServerInfo.mServerState = ServerState.FAST;
                                    } else if (costTime < 5000) {
                                        mServerInfo.mServerState = ServerState.SLOW;
                                    } else {
                                        mServerInfo.mServerState = ServerState.FAIL;
                                    }
                                } else {
                                    mServerInfo.mServerState = ServerState.FAIL;
                                }
                                long closeStartTime = SystemClock.elapsedRealtime();
                                try {
                                    // Closing here means the finally block in run() finds the
                                    // channel closed and skips its timeout branch.
                                    channelHandlerContext.close().sync();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, String.format("costtime close %s", String.valueOf(SystemClock.elapsedRealtime() - closeStartTime)));
                                // The state is written before notifying, and run() takes this lock
                                // again on waking, so it sees the verdict instead of WAIT.
                                synchronized (mLocker) {
                                    mLocker.notifyAll();
                                }
                            }

                            @Override
                            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                                Log.d(TAG, "exceptionCaught:" + mServer);
                                logTestConnectionError(startTime, cause);
                                // Passes the exception to the next handler in the pipeline before
                                // closing.
                                super.exceptionCaught(ctx, cause);
                                try {
                                    ctx.close().sync();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mServerInfo.mLastUpdateTime = SystemClock.elapsedRealtime();
                                mServerInfo.mServerState = ServerState.FAIL;
                                synchronized (mLocker) {
                                    mLocker.notifyAll();
                                }
                            }


                        };
                    }
                });

                URL serverUrl = null;
                try {
                    // The http scheme lets URL split the host:port string; the scheme itself is
                    // never used.
                    serverUrl = new URL("http://" + mServer);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mServerInfo.mLastUpdateTime = SystemClock.elapsedRealtime();
                    mServerInfo.mServerState = ServerState.FAIL;
                    logTestConnectionError(System.currentTimeMillis(), e);
                    // The finally block still runs after this return and shuts down the event loop
                    // group.
                    return;
                }
                Log.d(TAG, String.format("connect %s", mServer));
                mHostPort = serverUrl.getHost() + ":" + serverUrl.getPort();
                channel = testConnectClientBootstrap.connect(serverUrl.getHost(), serverUrl.getPort());
                //由于只是接入层的ping pong测试，此处需要填写id
                SocketMessages.CSPing csPing = new SocketMessages.CSPing();
                csPing.clientId = 22;
                csPing.appVer = Utils.getNoNullString(GameLive.getInstance().getAppVersion());
                csPing.deviceId = Utils.getNoNullString(DeviceIDUtil.getDeviceId(GameLive.getInstance().getContext()));
                // The reply to this ping arrives in channelRead0 on the event loop.
                channel.writeAndFlush(NanoSocketMessageUtil.pack(csPing));

                //这样建链未知的情况下，需要有个超时时间
                synchronized (mLocker) {
                    //最多等待5s
                    mLocker.wait(5000);
                }
                // If the handler notified before this wait started, the wait lasts the full 5 s
                // but the verdict already set is kept; on a real timeout the FAIL is stamped with
                // the current time, so it expires like any other verdict.
                if (mServerInfo.mServerState == ServerState.WAIT) {
                    mServerInfo.mLastUpdateTime = SystemClock.elapsedRealtime();
                    mServerInfo.mServerState = ServerState.FAIL;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                mServerInfo.mLastUpdateTime = SystemClock.elapsedRealtime();
                mServerInfo.mServerState = ServerState.FAIL;
                logTestConnectionError(System.currentTimeMillis(), e);
            } finally {
                // A channel still open here means no callback closed it, which happens on a
                // timeout or an error in run().
                if (channel != null && channel.isOpen()) {
                    Log.d(TAG, "time out");
                    try {
                        channel.close().sync();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (testConnectClientBootstrap != null) {
                    // Releases the event loop threads on every path, including the early return.
                    testConnectClientBootstrap.shutdownGracefully();
                }
            }

        }

        void logTestConnectionError(long startTime, Throwable e) {
        }
    }


}
