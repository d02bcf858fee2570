/*
 * Drives the live-play SDK end to end against an HTTP server and a push server that the test runs
 * locally. setUp starts both servers, opens a live for one anchor, points the SDK at the HTTP
 * server, prepares a room for that live and registers a recording listener. Each listener callback
 * becomes a list in events. await and awaitTrue poll those events or the servers' state while
 * pumping the main looper, so callbacks posted there get to run.
 */
package com.kwai.gzone.live.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvivo.standin.LivePlayStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.gzone.live.opensdk.api.ApiException;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKAgent;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKListener;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.Location;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.CommentMessage;
import com.kwai.gzone.live.opensdk.model.message.GiftMessage;
import com.kwai.gzone.live.opensdk.model.message.LikeMessage;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.yxcorp.livestream.longconnection.LongConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LivePlaySDKTest {
    private StandInServer http;
    private PushServerStandIn push;
    private LivePlayStandIn live;
    private LivePlayStandIn.Live anchor;
    private RoomHandler room;
    /** Each listener call: its name and arguments. */
    private final List<List<Object>> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        http = new StandInServer().start();
        push = new PushServerStandIn().start();
        live = LivePlayStandIn.install(http, push);
        anchor = live.startLive("anchor1", "Anchor One");
        // The agent gives no location and a fixed token, the same token passed to prepareRoom and
        // later checked on the push server's enter record. hosts takes host:port, so the scheme is
        // cut off the server url, and httpsRequest(false) keeps requests on plain HTTP.
        LivePlaySDK.get().startWithConfig(RuntimeEnvironment.getApplication(), LivePlaySDKConfig.builder()
                .agent(new LivePlaySDKAgent() {
                    @Override
                    public Location location() {
                        return null;
                    }

                    @Override
                    public String accessToken() {
                        return "token1";
                    }
                })
                .deviceId("device1")
                .debugMode(true)
                .hosts(Arrays.asList(http.url().substring("http://".length())))
                .httpsRequest(false)
                .build());
        room = LivePlaySDK.get().prepareRoom("token1",
                LivePrepareInfo.builder().authorId("anchor1").liveStreamId(anchor.liveStreamId).build());
        // The listener is registered before any test calls enterRoom, so no early callback is
        // missed.
        listen(room);
    }

    @After
    public void tearDown() throws Exception {
        push.stop();
        http.stop();
    }

    @Test
    public void enterRoomHearsThePlayConfig() {
        room.enterRoom();
        List<Object> success = await("onPreConnectSuccess");
        // Index 0 of an event is the callback name and later indices are its arguments, so get(1)
        // is the first argument.
        RoomHandler.LiveRoomInfo info = (RoomHandler.LiveRoomInfo) success.get(1);
        assertEquals(anchor.liveStreamId, info.getLiveStreamId());
        assertEquals("Anchor One", info.getAuthorInfo().mName);
        assertEquals("1", info.getWatchCount());
        assertEquals("0", info.getLikeCount());
        // Copying the key set into a list also checks the map's iteration order: standard, high,
        // super.
        assertEquals(Arrays.asList(ILivePlaySDK.ResolutionType.STANDARD, ILivePlaySDK.ResolutionType.HIGH,
                ILivePlaySDK.ResolutionType.SUPER), new ArrayList<>(info.getLivePlayUrls().keySet()));
        assertTrue(info.getLivePlayUrls().get(ILivePlaySDK.ResolutionType.HIGH).get(0).mUrl
                .endsWith(anchor.liveStreamId + "_high.flv"));
        await("onConnectionEstablished");
        // A watching count of 1 is this device's enter on the push server, and that enter record
        // carries the configured token.
        awaitTrue(() -> push.room(anchor.liveStreamId).watchingCount() == 1);
        assertEquals("token1", push.enters.get(0).token);
    }

    @Test
    public void feedPausesAndResumesReachTheListener() {
        enterAndWaitForAck();
        PushServerStandIn.Room server = push.room(anchor.liveStreamId);
        LiveStreamMessages.UserInfo viewer = new LiveStreamMessages.UserInfo();
        viewer.userId = "viewer9";
        viewer.userName = "Nine";
        server.comment(viewer, "hello");
        server.like(viewer);
        server.gift(viewer, 7, 2);
        // The comment, like and gift queued on the server go out together on flush and must arrive
        // as one bundle, in the order they were queued.
        server.flushFeed();
        QLiveDataBundle bundle = (QLiveDataBundle) await("onFeedReceived").get(1);
        assertEquals(3, bundle.getLiveStreamFeeds().size());
        assertTrue(bundle.getLiveStreamFeeds().get(0) instanceof CommentMessage);
        assertEquals("hello", bundle.getLiveStreamFeeds().get(0).getContent());
        assertEquals("Nine", bundle.getLiveStreamFeeds().get(0).getUser().mName);
        assertTrue(bundle.getLiveStreamFeeds().get(1) instanceof LikeMessage);
        GiftMessage gift = (GiftMessage) bundle.getLiveStreamFeeds().get(2);
        assertEquals(7, gift.mGiftId);
        assertEquals(2, gift.mCount);
        // The watching count arrives as 1L, and the like change passes both 1L and the string "1".
        assertEquals(Arrays.asList("onWatchingCountChanged", 1L), await("onWatchingCountChanged"));
        assertEquals(Arrays.asList("onLikeCountChanged", 1L, "1"), await("onLikeCountChanged"));

        // The server-side pause reason constant must reach the listener as the matching
        // AuthorPauseReason value.
        server.pauseAuthor(ILivePlaySDK.AUTHOR_PAUSE_REASON_BAD_NETWORK);
        assertEquals(ILivePlaySDK.AuthorPauseReason.BAD_NETWORK, await("onAuthorPause").get(1));
        server.resumeAuthor();
        await("onAuthorResume");
    }

    @Test
    public void watchingListAndAssistantChangesReachTheListener() throws Exception {
        enterAndWaitForAck();
        LiveStreamMessages.CSEnterRoom enter = new LiveStreamMessages.CSEnterRoom();
        enter.liveStreamId = anchor.liveStreamId;
        enter.deviceId = "device2";
        // A raw socket to the push server's port, parsed from its host:port string, sends a framed
        // enter for a second device. try-with-resources keeps that socket open for the rest of the
        // checks.
        try (Socket second = new Socket("127.0.0.1", Integer.parseInt(push.hostPort().split(":")[1]))) {
            second.getOutputStream().write(LongConnection.frame(LiveStreamMessages.PayloadType.CS_ENTER_ROOM, enter));
            PushServerStandIn.Room server = push.room(anchor.liveStreamId);
            awaitTrue(() -> server.watchingCount() == 2);
            server.sendWatchingList();
            List<String> ids = new ArrayList<>();
            // The ids are expected in the order the two devices entered.
            for (Object user : (List<?>) await("onTopUserChanged").get(1)) {
                ids.add(((UserInfo) user).mId);
            }
            assertEquals(Arrays.asList("device1", "device2"), ids);

            LiveStreamMessages.UserInfo helper = new LiveStreamMessages.UserInfo();
            helper.userId = "helper1";
            // Three changes for one user, granted with 1, granted with 2 and revoked with 1, must
            // map in the third listener argument to SUPER_ADMIN, ADMIN and AUDIENCE.
            server.assistant(helper, true, 1);
            server.assistant(helper, true, 2);
            server.assistant(helper, false, 1);
            List<Object> types = new ArrayList<>();
            awaitTrue(() -> {
                // Each poll rescans all events, so types is cleared first, or earlier scans would
                // pile up duplicates.
                types.clear();
                synchronized (events) {
                    for (List<Object> event : events) {
                        if (event.get(0).equals("onAssistantStatusChange")) {
                            types.add(event.get(2));
                        }
                    }
                }
                return types.size() == 3;
            });
            assertEquals(ILivePlaySDK.AssistantType.SUPER_ADMIN, types.get(0));
            assertEquals(ILivePlaySDK.AssistantType.ADMIN, types.get(1));
            assertEquals(ILivePlaySDK.AssistantType.AUDIENCE, types.get(2));
        }
    }

    @Test
    public void kickEndsTheRoomWithItsMessage() {
        enterAndWaitForAck();
        // After a kick the room must end exactly once and must not come back. The 600 ms idle
        // gives any retry time to show up as a second enter.
        push.room(anchor.liveStreamId).kick(606, 0, "kicked by admin");
        RoomHandler.LiveRoomEndInfo end = (RoomHandler.LiveRoomEndInfo) await("onLiveStop").get(1);
        assertEquals(ILivePlaySDK.StopReason.KICKED_OUT, end.getStopReason());
        assertEquals("kicked by admin", end.getDescription());
        assertEquals("Anchor One", end.getAuthorInfo().mName);
        await("onConnectionInterrupt");
        idleFor(600);
        assertEquals("a kicked viewer does not come back", 1, push.enters.size());
        synchronized (events) {
            assertEquals("the kick ends the room once", 1, events.stream().filter(e -> e.get(0).equals("onLiveStop")).count());
        }
    }

    @Test
    public void dropsReconnectUpToTheRetryLimit() {
        enterAndWaitForAck();
        // Each drop must bring exactly one more enter. The first drop gives two enters, with
        // enters.get(1).retryCount == 1 and error code 1051.
        for (int retry = 1; retry <= 9; retry++) {
            final int enters = retry + 1;
            push.room(anchor.liveStreamId).drop();
            awaitTrue(() -> push.enters.size() == enters && push.room(anchor.liveStreamId).watchingCount() == 1);
            assertEquals(retry, push.enters.get(retry).retryCount);
            assertEquals(1051, push.enters.get(retry).lastErrorCode);
        }
        // The tenth drop is past the limit, so the count stays at 10: the first enter plus nine
        // reconnects.
        push.room(anchor.liveStreamId).drop();
        idleFor(600);
        assertEquals(10, push.enters.size());
    }

    @Test
    public void beatsWhileTheServerTalksEveryTenthOfASecond() {
        // With a 300 ms interval, the test waits for one heartbeat and clears the record. It then
        // has the server send feed about every 100 ms for up to 1.5 s, and a new heartbeat must
        // still arrive while that traffic flows.
        push.heartbeatIntervalMs = 300;
        enterAndWaitForAck();
        awaitTrue(() -> push.received.contains(LiveStreamMessages.PayloadType.CS_HEARTBEAT));
        push.received.clear();
        long end = System.currentTimeMillis() + 1500;
        while (!push.received.contains(LiveStreamMessages.PayloadType.CS_HEARTBEAT) && System.currentTimeMillis() < end) {
            push.room(anchor.liveStreamId).flushFeed();
            idleFor(100);
        }
        assertTrue(push.received.contains(LiveStreamMessages.PayloadType.CS_HEARTBEAT));
    }

    @Test
    public void exitRoomStopsPlayAndLiveEndBringsTheSummary() {
        enterAndWaitForAck();
        // Exit must stop play for device1, drop the watching count to 0 and send CS_USER_EXIT over
        // the push connection.
        room.exitRoom();
        awaitTrue(() -> anchor.stopped.contains("device1") && push.room(anchor.liveStreamId).watchingCount() == 0);
        assertTrue(push.received.contains(LiveStreamMessages.PayloadType.CS_USER_EXIT));

        // The second room is prepared by author id alone, without a live stream id.
        RoomHandler second = LivePlaySDK.get().prepareRoom("token1",
                LivePrepareInfo.builder().authorId("anchor1").build());
        // Events are cleared before the new listener is added, because await returns the first
        // match and would otherwise find the first room's callbacks.
        events.clear();
        listen(second);
        second.enterRoom();
        awaitTrue(() -> push.room(anchor.liveStreamId).watchingCount() == 1);
        push.room(anchor.liveStreamId).like(new LiveStreamMessages.UserInfo());
        // The one viewer and one like from before the live ended show up in the summary as the
        // strings "1" and "1".
        live.endLive(anchor);
        RoomHandler.LiveRoomEndInfo end = (RoomHandler.LiveRoomEndInfo) await("onLiveStop").get(1);
        assertEquals(ILivePlaySDK.StopReason.AUTHOR_STOP, end.getStopReason());
        assertEquals("live ended", end.getLiveStreamEndReason());
        assertEquals("1", end.getWatchingUserCount());
        assertEquals("1", end.getLikeUserCount());
        assertTrue(end.getTotalWatchingDuration() >= 0);
    }

    @Test
    public void startPlayErrorsEndOrFailTheRoom() {
        // Ending the live before entry makes enterRoom report onLiveStop with AUTHOR_STOP instead
        // of an error.
        live.endLive(anchor);
        room.enterRoom();
        RoomHandler.LiveRoomEndInfo end = (RoomHandler.LiveRoomEndInfo) await("onLiveStop").get(1);
        assertEquals(ILivePlaySDK.StopReason.AUTHOR_STOP, end.getStopReason());
        assertEquals("live ended", end.getLiveStreamEndReason());

        // An author with no live fails before any push connection: onPreConnectError carries
        // ApiException code 2, and the push server saw no enter at all.
        RoomHandler unknown = LivePlaySDK.get().prepareRoom("token1", LivePrepareInfo.builder().authorId("nobody").build());
        listen(unknown);
        unknown.enterRoom();
        assertEquals(2, ((ApiException) await("onPreConnectError").get(1)).getCode());
        assertEquals(0, push.enters.size());
    }

    @Test
    public void aListenerThatLeavesOnLiveStopLetsTheNextHearIt() {
        // The recording listener is removed and then added back after the leaver. During
        // onLiveStop the leaver removes itself, and the listener registered after it must still be
        // called.
        room.removeListener("test");
        room.addListener("leaver", (LivePlaySDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePlaySDKListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLiveStop")) {
                        room.removeListener("leaver");
                    }
                    return null;
                }));
        listen(room);
        live.endLive(anchor);
        room.enterRoom();
        RoomHandler.LiveRoomEndInfo end = (RoomHandler.LiveRoomEndInfo) await("onLiveStop").get(1);
        assertEquals("live ended", end.getLiveStreamEndReason());
    }

    @Test
    public void racedPushServerIsReportedAndUsed() {
        // With racing on, live.races must get one entry naming the push server's host:port as
        // winner and this stream's id.
        live.race = true;
        enterAndWaitForAck();
        awaitTrue(() -> live.races.size() == 1);
        assertEquals(push.hostPort(), live.races.get(0).winner);
        assertEquals(anchor.liveStreamId, live.races.get(0).liveStreamId);
    }

    /** Records each call of the room's listener in events. */
    private void listen(RoomHandler handler) {
        // A dynamic proxy implements every listener method at once. args is null for methods
        // without parameters, hence the check.
        handler.addListener("test", (LivePlaySDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePlaySDKListener.class}, (proxy, method, args) -> {
                    List<Object> event = new ArrayList<>();
                    event.add(method.getName());
                    if (args != null) {
                        event.addAll(Arrays.asList(args));
                    }
                    events.add(event);
                    return null;
                }));
    }

    /**
     * Waits for both sides before a test goes on: onConnectionEstablished from the SDK and one
     * watcher on the server.
     */
    private void enterAndWaitForAck() {
        room.enterRoom();
        await("onConnectionEstablished");
        awaitTrue(() -> push.room(anchor.liveStreamId).watchingCount() == 1);
    }

    /** The first event of that name, once it has come. */
    private List<Object> await(String name) {
        // The one-slot array lets the lambda hand back the match. Only the first event with that
        // name is returned, even if more arrive later.
        List<Object>[] found = new List[1];
        awaitTrue(() -> {
            synchronized (events) {
                for (List<Object> event : events) {
                    if (event.get(0).equals(name)) {
                        found[0] = event;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void awaitTrue(BooleanSupplier condition) {
        // Gives up after 10 s of wall time and pumps the main looper for about 10 ms between
        // checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idleFor(10);
        }
    }

    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles the looper at least once even for a tiny ms. The real sleeps let
        // threads other than the main one make progress in the meantime.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
