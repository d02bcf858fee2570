/*
 * Robolectric tests that drive LiveRoomApi on a real AppActivity, as the game bridge does, against
 * local HTTP and push servers. setUp starts the servers, repoints the live play SDK's hosts at the
 * local HTTP server, logs a visitor in, starts a live for anchor1 and moves the clock past the
 * enter throttle; tearDown stops the room before it stops the servers. Server replies arrive
 * asynchronously, so each test calls LiveRoomApi and then polls with awaitTrue, which idles the
 * main looper between checks. Listener callbacks land in the shared events list as text, and views
 * are found by walking the decor view tree by type, text or tag.
 */
package com.kwai.opensdk.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.LivePlayStandIn;
import com.elvivo.standin.LiveRoomStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.live.LiveLaunchRequest;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveConfig;
import com.kwai.opensdk.liveroom.model.BarrageItem;
import com.kwai.opensdk.liveroom.ui.EndLiveView;
import com.kwai.opensdk.liveroom.ui.GiftPanelView;
import com.kwai.opensdk.liveroom.ui.LiveListView;
import com.kwai.opensdk.liveroom.ui.LiveRoomWidget;
import com.kwai.opensdk.liveroom.ui.LiveTextureView;
import com.kwai.opensdk.liveroom.ui.VoiceRoomView;
import com.kwai.opensdk.liveroom.ui.overlay.BarrageRenderer;
import com.kwai.opensdk.liveroom.ui.overlay.LikeStarRenderer;
import com.kwai.opensdk.liveroom.ui.popup.TipLabel;
import com.kwai.opensdk.liveroom.ui.video.DefaultRenderView;
import com.kwai.opensdk.liveroom.ui.video.LiveVideoView;
import com.kwai.video.ksliveplayer.KSLivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live-room jobs, called on LiveRoomApi as the game bridge calls them, on the real activity. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    /**
     * All servers are created fresh in setUp; http records each request it receives, which paths()
     * reads.
     */
    private StandInServer http;
    private PushServerStandIn push;
    private LivePlayStandIn live;
    /**
     * Collects the comments and likes the room service receives, keyed by stream id, for the chat
     * test.
     */
    private LiveRoomStandIn roomService;
    private AccountStandIn accounts;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * The live started in setUp; its liveStreamId names the room every test enters.
     */
    private LivePlayStandIn.Live anchor;
    /**
     * A thread-safe list, since listener callbacks write to it while the polling loops read it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The bridge's watch listener: what it would push to the script, as text. */
    private final LiveRoomSimpleListener watcher = new LiveRoomSimpleListener() {
        @Override
        public void onEnterRoomSuccess(String id, LiveRoomHandler handler) {
            // Entries are short strings such as "success anchor1" or "error 104", so tests match
            // whole entries with contains.
            events.add("success " + id);
        }

        @Override
        public void onEnterRoomError(String id, String code, String msg) {
            events.add("error " + code);
        }

        @Override
        public void onLiveEnd(RoomHandler.LiveRoomEndInfo endInfo) {
            events.add("end");
        }

        @Override
        public void onShareClick() {
            // Reads the current room info at the moment of the click, so the entry records which
            // stream was current then.
            events.add("share " + LiveRoomApi.getInstance().getCurrentRoomInfo().liveStreamId);
        }

        @Override
        public void onSendGift(Gift gift, int number) {
            // One Rose sent once is recorded as "gift Rose x1".
            events.add("gift " + gift.getName() + " x" + number);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Routes are installed on http before it starts, and push is started before the live play
        // routes, which are given it.
        http = new StandInServer();
        accounts = AccountStandIn.install(http);
        roomService = LiveRoomStandIn.install(http);
        push = new PushServerStandIn().start();
        live = LivePlayStandIn.install(http, push);
        http.start();
        // The activity is built only after the servers are listening.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The live play API's hosts are placeholders: point the SDK's own host setting at the stand-in.
        LivePlaySDKConfig config = LivePlaySDK.get().getConfig();
        LivePlaySDK.get().startWithConfig(RuntimeEnvironment.getApplication(), LivePlaySDKConfig.builder()
                .agent(config.agent()).channel(config.channel()).deviceId(config.deviceId())
                .platform(config.platform()).productName(config.productName()).debugMode(config.debugMode())
                .hosts(Arrays.asList(http.url().substring("http://".length()))).httpsRequest(false).build());
        // The game account is logged in before any test calls LiveRoomApi.
        visitorLogin();
        anchor = live.startLive("anchor1", "Anchor One");
        // The three resolution names become stream URL suffixes: enter plays _standard.flv, and
        // the HD clarity choice switches to _high.flv.
        roomService.serveLive(anchor.liveStreamId, "anchor1", "standard", "high", "super");
        // Enter accepts one call per 2 s of uptime.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        // Leaves the room, as the game does before it goes, so no room outlives its test.
        idleFor(100);
        LiveRoomApi.getInstance().stop();
        // The second idle lets work posted by stop run while the servers can still answer.
        idleFor(100);
        push.stop();
        http.stop();
    }

    @Test
    public void aggregationListEntersLinkedRoomsStartsLiveAndClosesOnBack() {
        initLiveRoom();
        LiveListView list = showList();
        // Tapping the "want start" text calls the start-live listener and removes the list from
        // the window.
        find(list, TextView.class, activity.getString(com.elvivo.yzg.R.string.liveroom_want_start)).performClick();
        assertEquals("[start live]", events.toString());
        assertNull(find(activity.getWindow().getDecorView(), LiveListView.class, null));

        list = showList();
        WebView page = find(list, WebView.class, null);
        // A second list loads the game center live page for this app.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/gamecenter/live?app_id="));
        // Simulates the page navigating to an OpenGameLive link; the anchorId and liveStreamId in
        // its query make the list enter that room, reported as "success anchor1".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://game.example/OpenGameLive?anchorId=anchor1&liveStreamId=" + anchor.liveStreamId);
        awaitTrue(() -> events.contains("success anchor1"));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(find(activity.getWindow().getDecorView(), LiveListView.class, null));
    }

    @Test
    public void closedAggregationListsLeaveNoWebViewBehind() throws Exception {
        initLiveRoom();
        showList().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The closed list's WebView is destroyed ten seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // cachedWebViews is static, hence get(null); 11 s is just past the ten-second delay, and
        // an empty list shows the closed list's WebView was released.
        Field parked = LiveListView.class.getDeclaredField("cachedWebViews");
        parked.setAccessible(true);
        assertTrue(((List<?>) parked.get(null)).isEmpty());
    }

    @Test
    public void enterLogsInForWatchingPlaysTheStreamAndHoldsTheRoomUntilLeaving() throws Exception {
        // There is no live-room login before the first enter; enter obtains one through
        // /game/live/auth, and its uid equals the game id.
        assertNull(LiveRoomApi.getInstance().getLoginInfo());
        LiveRoomWidget widget = enter();
        assertTrue(paths().contains("/game/live/auth"));
        assertEquals(AllInSDKClient.getGameId(), LiveRoomApi.getInstance().getLoginInfo().getUid());
        assertEquals(anchor.liveStreamId, LiveRoomApi.getInstance().getCurrentRoomInfo().liveStreamId);
        assertEquals("anchor1", LiveRoomApi.getInstance().getCurrentRoomInfo().anchorId);
        // The first stream played is the "standard" one.
        assertTrue(playerUrl(widget).endsWith("/live/" + anchor.liveStreamId + "_standard.flv"));
        // The player started once prepared (state 3, playing).
        Object player = find(widget, LiveVideoView.class, null).getIjkPlayer();
        awaitTrue(() -> (int) field(player, "mState") == 3);

        // The "closes" tag marks the close button; after it, the room info's ids are reset to
        // empty strings and the widget leaves the window.
        tagged(widget, "closes").performClick();
        idleFor(300);
        assertEquals("", LiveRoomApi.getInstance().getCurrentRoomInfo().liveStreamId);
        assertNull(find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null));

        // A further 3 s of uptime lets the next enter pass the throttle; the unknown ids make it
        // report "error 104".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        LiveRoomApi.getInstance().enter(activity, "nobody", "ls-none", watcher);
        awaitTrue(() -> events.contains("error 104"));
    }

    @Test
    public void stoppingBeforeTheRoomConnectsLeavesNoRoomBehind() {
        // A first entry is closed so that the push room sees no watcher before the counted part
        // starts.
        tagged(enter(), "closes").performClick();
        awaitTrue(() -> push.room(anchor.liveStreamId).watchingCount() == 0);
        // The exit count is taken before the second entry, so the later comparison sees only the
        // exit it causes.
        long exits = exits();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));

        LiveRoomApi.getInstance().enter(activity, "anchor1", anchor.liveStreamId, watcher);
        // stop is called right after enter, before the room has connected.
        LiveRoomApi.getInstance().stop();
        // The entry still connects, and is exited as soon as it does.
        awaitTrue(() -> exits() > exits);
        idleFor(100);
        // Both ids of the current room info end up empty.
        assertEquals("", LiveRoomApi.getInstance().getCurrentRoomInfo().anchorId);
        assertEquals("", LiveRoomApi.getInstance().getCurrentRoomInfo().liveStreamId);
    }

    @Test
    public void refusedWatchLiveHandsOverToThePlatformAppsViewer() {
        // With no accounts on the local account service, the watch-live login is refused.
        accounts.accounts.clear();
        LiveRoomApi.getInstance().enter(activity, "anchor1", anchor.liveStreamId, watcher);
        // The refused login starts an activity with ACTION_LIVE, the game id and extra_is_anchor
        // false; no login info is kept and the listener gets no event.
        awaitTrue(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveLaunchRequest.ACTION_LIVE, intent.getAction());
        assertEquals(AllInSDKClient.getGameId(), intent.getStringExtra("extra_game_id"));
        assertFalse(intent.getBooleanExtra("extra_is_anchor", true));
        assertNull(LiveRoomApi.getInstance().getLoginInfo());
        assertTrue(events.isEmpty());
    }

    @Test
    public void chatAndFeedReachTheServiceAndTheRoom() throws Exception {
        initLiveRoom();
        LiveRoomWidget widget = enter();
        EditText input = find(widget, EditText.class, null);
        input.setText("hi there");
        // The IME send action on the input posts its text as a comment.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        long now = SystemClock.uptimeMillis();
        // Two down events at the same point and time are the touches that produce the like the
        // room service records.
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        awaitTrue(() -> roomService.comments.containsKey(anchor.liveStreamId));
        awaitTrue(() -> roomService.likes.containsKey(anchor.liveStreamId));
        // The comment reaches the service with its text unchanged.
        assertEquals("[hi there]", roomService.comments.get(anchor.liveStreamId).toString());

        // Gift banners name the gift from the room's gift list, which arrives after entering.
        PushServerStandIn.Room room = push.room(anchor.liveStreamId);
        awaitTrue(() -> tagged(widget, "gift") != null);
        LiveStreamMessages.UserInfo viewer = new LiveStreamMessages.UserInfo();
        viewer.userId = "v9";
        viewer.userName = "Nine";
        // Comment, like and gift 2 from viewer Nine are queued on the room, and flushFeed pushes
        // them to the watcher; the banner names gift 2 as Rocket from the room's gift list.
        room.comment(viewer, "hello");
        room.like(viewer);
        room.gift(viewer, 2, 1);
        room.flushFeed();
        awaitTrue(() -> find(widget, TextView.class, "Nine 送出 Rocket") != null);
        awaitTrue(() -> barrage(widget).contains("hello"));
        TextView likes = widget.findViewById(id("like_count"));
        // The like counter shows "1" after this feed.
        assertEquals("1", likes.getText().toString());
        awaitTrue(() -> stars(widget) > 0);
    }

    @Test
    public void giftPanelListsTheServiceGiftsAndSendingChecksTheBalance() {
        initLiveRoom();
        LiveRoomWidget widget = enter();
        awaitTrue(() -> tagged(widget, "gift") != null);
        tagged(widget, "gift").performClick();
        GiftPanelView panel = find(widget, GiftPanelView.class, null);
        ListView list = find(panel, ListView.class, null);
        // populateItems lays out the list's rows so that find can see them; Rose and Rocket must
        // appear, Old hat must not.
        shadowOf(list).populateItems();
        assertNotNull(find(list, TextView.class, "Rose"));
        assertNotNull(find(list, TextView.class, "Rocket"));
        assertNull(find(list, TextView.class, "Old hat"));
        View rose = (View) find(list, TextView.class, "Rose").getParent();
        // The gift icon loads asynchronously, so the test waits for its drawable.
        awaitTrue(() -> ((android.widget.ImageView) rose.findViewById(id("iv_gift_icon"))).getDrawable() != null);

        rose.performClick();
        TextView send = panel.findViewById(id("tv_send"));
        // The first send, with no balance set, shows the liveroom_tip_money tip and records no
        // gift event.
        send.performClick();
        idleFor(200);
        assertEquals(activity.getString(com.elvivo.yzg.R.string.liveroom_tip_money),
                find(widget, TipLabel.class, null).getText().toString());
        assertFalse(events.toString().contains("gift"));

        // After updateUserInfo("100") the same send goes through and is reported as "gift Rose
        // x1".
        LiveRoomApi.getInstance().updateUserInfo("100");
        send.performClick();
        awaitTrue(() -> events.contains("gift Rose x1"));
    }

    @Test
    public void aGiftPickedBeforeTheRoomIsRebuiltLosesItsHighlightWhenAnotherIsPicked() {
        initLiveRoom();
        LiveRoomWidget widget = enter();
        awaitTrue(() -> tagged(widget, "gift") != null);
        tagged(widget, "gift").performClick();
        ListView list = find(find(widget, GiftPanelView.class, null), ListView.class, null);
        shadowOf(list).populateItems();
        ((View) find(list, TextView.class, "Rose").getParent()).performClick();

        // Voice mode and back builds a new room view and gift panel; Rose stays picked.
        tagged(widget, "voice").performClick();
        idleFor(300);
        VoiceRoomView voice = find(activity.getWindow().getDecorView(), VoiceRoomView.class, null);
        long now = SystemClock.uptimeMillis();
        // A tap in the voice view, a down and an up 50 ms later, returns to a new live room
        // widget.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(300);
        LiveRoomWidget rebuilt = find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null);
        awaitTrue(() -> tagged(rebuilt, "gift") != null);
        tagged(rebuilt, "gift").performClick();
        ListView rebuiltList = find(find(rebuilt, GiftPanelView.class, null), ListView.class, null);
        shadowOf(rebuiltList).populateItems();
        View rose = (View) find(rebuiltList, TextView.class, "Rose").getParent();
        // In the rebuilt panel Rose keeps the 0x24FFFFFF highlight; picking Rocket resets Rose to
        // transparent.
        assertEquals(0x24FFFFFF, ((ColorDrawable) rose.getBackground()).getColor());

        ((View) find(rebuiltList, TextView.class, "Rocket").getParent()).performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) rose.getBackground()).getColor());
    }

    @Test
    public void resolutionPopupSwitchesThePlayUrlAndVoiceModeGoesAndComesBack() throws Exception {
        LiveRoomWidget widget = enter();
        tagged(widget, "clarity").performClick();
        // The clarity button opens a popup, fetched as the application's latest one; picking its
        // HD entry switches the stream to _high.flv.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), TextView.class, activity.getString(com.elvivo.yzg.R.string.liveroom_hd_clarity)).performClick();
        idleFor(300);
        assertTrue(playerUrl(widget).endsWith("_high.flv"));

        // Voice mode removes the room widget, and a tap in the voice view brings it back.
        tagged(widget, "voice").performClick();
        idleFor(300);
        assertNull(find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null));
        VoiceRoomView voice = find(activity.getWindow().getDecorView(), VoiceRoomView.class, null);
        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(300);
        assertNull(find(activity.getWindow().getDecorView(), VoiceRoomView.class, null));
        assertNotNull(find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null));
    }

    @Test
    public void liveEndShowsTheSummaryAndTellsTheListener() {
        LiveRoomWidget widget = enter();
        LiveStreamMessages.UserInfo viewer = new LiveStreamMessages.UserInfo();
        viewer.userId = "v9";
        // One like is pushed before the live ends; the summary's live_num_tv then reads "1" and
        // name_tv shows the anchor's name.
        push.room(anchor.liveStreamId).like(viewer);
        live.endLive(anchor);
        awaitTrue(() -> events.contains("end"));
        EndLiveView end = find(widget, EndLiveView.class, null);
        idleFor(300);
        assertEquals("1", ((TextView) end.findViewById(id("live_num_tv"))).getText().toString());
        assertEquals("Anchor One", ((TextView) end.findViewById(id("name_tv"))).getText().toString());

        // The summary's share button calls onShareClick, whose entry shows the room info still
        // holds the stream after the end.
        tagged(widget, "share").performClick();
        assertTrue(events.contains("share " + anchor.liveStreamId));
    }

    /** The calls of the bridge's initLiveRoom. */
    private void initLiveRoom() {
        // Gifts are shown through the config, and the start and watch listeners are set; the tests
        // that skip this enter with only the listener passed to enter.
        LiveConfig config = new LiveConfig();
        config.setShowGift(true);
        LiveRoomApi.getInstance().setLiveConfig(config);
        LiveRoomApi.getInstance().setupStartLiveListener(() -> events.add("start live"));
        LiveRoomApi.getInstance().setupWatchLiveListener(watcher);
    }

    /** Enters the anchor's room as the bridge does and waits for the room widget and its player. */
    private LiveRoomWidget enter() {
        LiveRoomApi.getInstance().enter(activity, "anchor1", anchor.liveStreamId, watcher);
        awaitTrue(() -> events.contains("success anchor1"));
        LiveRoomWidget widget = find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null);
        // The texture views get no surface on their own here, so each listener is told by hand of
        // a 320x480 surface; the player is awaited only after that.
        for (TextureView view : all(widget, TextureView.class)) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        }
        awaitTrue(() -> find(widget, LiveVideoView.class, null).getIjkPlayer() != null);
        // The room's feed goes to the viewers the push server has seen enter.
        awaitTrue(() -> push.room(anchor.liveStreamId).watchingCount() == 1);
        return widget;
    }

    /**
     * Counts the CS_USER_EXIT payloads the push server has received so far.
     */
    private long exits() {
        return push.received.stream().filter(type -> type == LiveStreamMessages.PayloadType.CS_USER_EXIT).count();
    }

    private LiveListView showList() {
        // Opens the list for the DEFAULT type and idles 50 ms so it is attached; returns null if
        // none is found.
        LiveRoomApi.getInstance().showAggregationList(activity, new LiveRoomType[]{LiveRoomType.DEFAULT});
        idleFor(50);
        return find(activity.getWindow().getDecorView(), LiveListView.class, null);
    }

    /** A visitor logs in to the game, as the account jobs do. */
    private void visitorLogin() throws Exception {
        // The listener only records "login", which the last step waits for.
        AllInSDKClient.login(new AllInUserListener() {
            @Override
            public void onSuccess(AccountModel m) {
                events.add("login");
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onQueryResult(String result) {
            }

            @Override
            public void onSwitchAccount(AccountModel m) {
            }
        });
        idleFor(50);
        // Taps the tourist login button and confirms the dialog; the login then starts another
        // activity.
        activity.getWindow().getDecorView().findViewById(id("tourit_login_tv")).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause();
        // The started intent is handled by KwaiHandlerActivity while AppActivity is paused, and
        // AppActivity is resumed afterwards.
        Robolectric.buildActivity(KwaiHandlerActivity.class, intent).setup();
        controller.resume();
        // remove returns true only once "login" is present and also removes it, so each test
        // starts with an empty events list.
        awaitTrue(() -> events.remove("login"));
    }

    /**
     * The encoded path of every request the HTTP server recorded, in order.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (okhttp3.mockwebserver.RecordedRequest request : http.requests) {
            paths.add(request.getRequestUrl().encodedPath());
        }
        return paths;
    }

    /**
     * Resolves a view id by name at runtime; the result is 0 when no such id exists.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * getIjkPlayer returns an adapter; its private mKsLivePlayer field holds the player whose data
     * source is the stream URL being played.
     */
    private static String playerUrl(LiveRoomWidget widget) throws Exception {
        Object adapter = find(widget, LiveVideoView.class, null).getIjkPlayer();
        Field player = adapter.getClass().getDeclaredField("mKsLivePlayer");
        player.setAccessible(true);
        return ((KSLivePlayer) player.get(adapter)).getDataSource();
    }

    /** The texts the barrage layer holds, queued or on screen. */
    @SuppressWarnings("unchecked")
    private static List<String> barrage(LiveRoomWidget widget) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Object layer : (List<Object>) field(find(widget, LiveTextureView.class, null), "layers")) {
            if (layer instanceof BarrageRenderer) {
                for (String name : new String[]{"pendingQueue", "row1Items", "row2Items", "row3Items"}) {
                    for (BarrageItem item : (Collection<BarrageItem>) field(layer, name)) {
                        texts.add(item.getText());
                    }
                }
            }
        }
        return texts;
    }

    /** The like stars the star layer holds, counted or flying. */
    @SuppressWarnings("unchecked")
    private static int stars(LiveRoomWidget widget) throws Exception {
        int stars = 0;
        for (Object layer : (List<Object>) field(find(widget, LiveTextureView.class, null), "layers")) {
            if (layer instanceof LikeStarRenderer) {
                stars += (int) field(layer, "pendingCount") + ((Collection<?>) field(layer, "pendingStars")).size()
                        + ((Collection<?>) field(layer, "activeStars")).size();
            }
        }
        return stars;
    }

    /**
     * getDeclaredField looks only at the owner's own runtime class, not its superclasses, so the
     * field must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the first view in pre-order whose tag equals the given string, or null; tags that
     * are not strings never match.
     */
    private static View tagged(View root, String tag) {
        for (View view : all(root, View.class)) {
            if (tag.equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    /** The first view of the type under root, with the text when one is given. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        for (T view : all(root, type)) {
            if (text == null || text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Pre-order walk: the root comes before its children, and children come in index order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Lets a condition throw checked exceptions; awaitTrue turns them into assertion failures.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Polls the check with about 10 ms of idling between tries, up to 20 s of wall-clock time.
     * Assertion errors, the timeout included, pass through unchanged, and any other exception is
     * wrapped in one.
     */
    private static void awaitTrue(Check check) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!check.holds()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out");
                }
                idleFor(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses wall-clock time, not the shadow clock: it runs the main looper's due tasks, then sleeps
     * 5 ms so other threads can post. It always makes at least one pass, even for 0 ms; 10 ms
     * gives about two passes.
     */
    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
