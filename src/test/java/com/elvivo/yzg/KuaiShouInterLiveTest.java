/*
 * Drives KuaiShouInter's live-room entry points from AppActivity and checks the answer chunks sent
 * back to the script's handler. setUp builds fresh HTTP and push servers, resets the bridge and
 * SYNative.chunks, and launches the activity. It then points LivePlaySDK at the HTTP server, runs
 * the script's start and a visitor login, and opens one live for anchor1. Each test enters, closes
 * or lists rooms and reads the answers with chunk(type). tearDown leaves the room and stops both
 * servers.
 */
package com.elvivo.yzg;

import static com.elvivo.yzg.Script.chunk;
import static com.elvivo.yzg.Script.find;
import static com.elvivo.yzg.Script.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvivo.core.SYNative;
import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.LivePlayStandIn;
import com.elvivo.standin.LiveRoomStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.ui.LiveListView;
import com.kwai.opensdk.liveroom.ui.LiveRoomWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** The script's live-room jobs, run from AppActivity through KuaiShouInter's entry points. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouInterLiveTest {
    /**
     * Each of these is rebuilt in every setUp, so no test sees another test's servers or activity.
     */
    private StandInServer http;
    private PushServerStandIn push;
    private LivePlayStandIn live;
    private LiveRoomStandIn roomService;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * The live opened in setUp; its liveStreamId is the room the tests enter.
     */
    private LivePlayStandIn.Live anchor;

    @Before
    public void setUp() throws Exception {
        http = new StandInServer();
        AccountStandIn.install(http);
        roomService = LiveRoomStandIn.install(http);
        push = new PushServerStandIn().start();
        live = LivePlayStandIn.install(http, push);
        http.start();
        // The bridge instance and the chunk list are both static, so they are cleared here to keep
        // earlier tests from leaking into this one.
        KuaiShouInter.s_Instance = null;
        SYNative.chunks.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The live play API's hosts are placeholders: point the SDK's own host setting at the stand-in.
        LivePlaySDKConfig config = LivePlaySDK.get().getConfig();
        LivePlaySDK.get().startWithConfig(RuntimeEnvironment.getApplication(), LivePlaySDKConfig.builder()
                .agent(config.agent()).channel(config.channel()).deviceId(config.deviceId())
                .platform(config.platform()).productName(config.productName()).debugMode(config.debugMode())
                .hosts(Arrays.asList(http.url().substring("http://".length()))).httpsRequest(false).build());
        // This follows the script's start order: handler id 1, then InitSDK, whose type 0 chunk is
        // taken before the login.
        KuaiShouInter.setMessageListener(1);
        KuaiShouInter.InitSDK("");
        chunk(0);
        Script.visitorLogin(controller);
        anchor = live.startLive("anchor1", "Anchor One");
        // The room service offers this live in three qualities.
        roomService.serveLive(anchor.liveStreamId, "anchor1", "standard", "high", "super");
        // Enter accepts one call per 2 s of uptime.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        // The next test is a new game process: no bridge left from this one.
        KuaiShouInter.s_Instance = null;
        // Leaves the room, as the game does before it goes, so no room outlives its test.
        LiveRoomApi.getInstance().stop();
        // A short real-time wait lets work started by stop run before the main looper is drained
        // and the servers are stopped.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        push.stop();
        http.stop();
    }

    /**
     * Returns enterLiveRoom's immediate answer. The room's actual outcome arrives later as a
     * chunk.
     */
    private String enter(String userId, String liveStreamId) {
        return KuaiShouInter.enterLiveRoom("{\"userId\":\"" + userId + "\",\"liveStreamId\":\"" + liveStreamId + "\"}");
    }

    /**
     * Returns the view with the given tag inside the first LiveRoomWidget in the window, or null
     * when that widget has no such view.
     */
    private View tagged(String tag) {
        return find(activity.getWindow().getDecorView(), LiveRoomWidget.class, null).findViewWithTag(tag);
    }

    @Test
    public void initLiveRoomsShowGiftDecidesTheGiftPanel() throws Exception {
        // With showGift set to '0', the room must show no gift view and must never request the
        // gift panel path; the loop checks every request the HTTP server recorded.
        assertEquals("1", KuaiShouInter.initLiveRoom("{'showGift':'0','showOnLive':'1'}"));
        enter("anchor1", anchor.liveStreamId);
        chunk(104);
        // A real-time wait followed by draining the main looper gives a late gift panel time to
        // appear before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tagged("gift"));
        for (okhttp3.mockwebserver.RecordedRequest request : http.requests) {
            assertFalse(request.getPath().startsWith("/game/live/gifts/panel"));
        }
    }

    @Test
    public void aggregationListsStartLiveAnswers103() throws Exception {
        assertEquals("1", KuaiShouInter.showAggregationList(""));
        shadowOf(Looper.getMainLooper()).idle();
        LiveListView list = find(activity.getWindow().getDecorView(), LiveListView.class, null);
        // The list shows a WebView whose last URL holds the live page path with an app_id query.
        assertTrue(shadowOf(find(list, WebView.class, null)).getLastLoadedUrl().contains("/gamecenter/live?app_id="));
        // The button is found by its text, taken from the string resource, and clicking it must
        // send type 103.
        find(list, TextView.class, activity.getString(R.string.liveroom_want_start)).performClick();
        assertEquals("return {type = 103 }", chunk(103));
    }

    @Test
    public void enteredRoomAnswers104AndGivesItsIdsItsShare107AndItsEnd106() throws Exception {
        // "1" means the call was accepted; entry itself is confirmed by chunk 104, after which
        // both id getters name this room.
        assertEquals("1", enter("anchor1", anchor.liveStreamId));
        assertEquals("return {type = 104 }", chunk(104));
        assertEquals(anchor.liveStreamId, KuaiShouInter.getCurLiveRoomId(""));
        assertEquals("anchor1", KuaiShouInter.getCurLiveRoomAnchorId(""));
        // Ending the live must make the room answer 106, and the share tag must still respond
        // afterwards with 107 carrying both ids.
        live.endLive(anchor);
        assertEquals("return {type = 106 }", chunk(106));
        tagged("share").performClick();
        assertEquals("return {type = 107,param = { roomId = '" + anchor.liveStreamId + "', anchorId = 'anchor1' }}", chunk(107));
    }

    @Test
    public void closingTheRoomAnswers106Once() throws Exception {
        enter("anchor1", anchor.liveStreamId);
        chunk(104);
        // Closing through the tag answers 106 once; chunk took that first 106, so after the wait
        // none may remain. The room id then reads as an empty string.
        tagged("closes").performClick();
        assertEquals("return {type = 106 }", chunk(106));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SYNative.chunks.toString().contains("type = 106"));
        assertEquals("", KuaiShouInter.getCurLiveRoomId(""));
    }

    @Test
    public void enteringAnUnknownRoomAnswers105() throws Exception {
        // An unknown anchor and stream get 105 instead of 104, and both getters answer an empty
        // string, not null.
        enter("nobody", "ls-none");
        assertEquals("return {type = 105 }", chunk(105));
        assertEquals("", KuaiShouInter.getCurLiveRoomId(""));
        assertEquals("", KuaiShouInter.getCurLiveRoomAnchorId(""));
    }
}
