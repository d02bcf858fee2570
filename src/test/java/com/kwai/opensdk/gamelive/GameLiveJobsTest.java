/*
 * Drives live streaming end to end under Robolectric. setUp starts a PushServerStandIn and a
 * StandInServer with account and live routes, builds AppActivity, grants audio, storage and
 * overlay permissions and logs in by phone before every test. Tests open the settings panel
 * through GameLiveApi.startLive, start a live through LivePanel, then watch the session in
 * GameLive, the frames the Arya engine encodes, the room entries the push server sees, the barrage
 * on screen and the stat batches the log collector receives. The listener records starts, failures
 * and ends as text in events; tearDown stops any live and clears the UI state LiveUIController
 * keeps.
 */
package com.kwai.opensdk.gamelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.GameLiveStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.gamelive.arya.AryaConfig;
import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kwai.opensdk.gamelive.common.PreferenceUtil;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.util.LocationUtil;
import com.kwai.opensdk.live.GameLiveApi;
import com.kwai.video.arya.Arya;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** The game-live jobs through GameLiveApi/GameLive as KuaiShouInter calls them, on the real activity. */
@RunWith(RobolectricTestRunner.class)
public class GameLiveJobsTest {
    private StandInServer server;
    private PushServerStandIn push;
    private GameLiveStandIn lives;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Filled from SDK callbacks on other threads and polled by waitUntil.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** What KuaiShouInter hands over: the game's GL view, and the live's outcome as events. */
    private final GameLiveListener listener = new GameLiveListener() {
        @Override
        public void onLiveStartSuccess() {
            events.add("start");
        }

        @Override
        public void onLiveStartFail(String errCode, String errMsg) {
            // Kept with its code so tests can wait for one GameLiveErrorCode value.
            events.add("fail " + errCode);
        }

        @Override
        public boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle) {
            return false;
        }

        @Override
        public void onLiveEnd(String code) {
            // Tests wait for end 30 after stopLive and end -100016 after the server closes the
            // room.
            events.add("end " + code);
        }

        @Override
        public BufferData getFrameBufferData() {
            return null;
        }

        @Override
        public SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler() {
            return null;
        }

        @Override
        public GLSurfaceView getGLSurfaceView() {
            // The game's own GL view, whose frames the tests expect the engine to encode.
            return activity.getGLSurfaceView();
        }

        @Override
        public View getViewRootWithoutSurfaceView() {
            return null;
        }

        @Override
        public Location getLocation() {
            return null;
        }

        @Override
        public void showTipDialog(String title, String desc) {
        }

        @Override
        public void onStatisticsEvent(String status, String desc) {
        }
    };

    @Before
    public void setUp() throws Exception {
        push = new PushServerStandIn().start();
        server = new StandInServer();
        AccountStandIn accounts = AccountStandIn.install(server);
        lives = GameLiveStandIn.install(server, push);
        server.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Granted up front so starting a live does not stop at a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // Tips go to the game's listener, as a game that shows its own would have them.
        GameLive.getInstance().setNeedToast(false);
        login(accounts);
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (GameLive.getInstance().getSession() != null) {
                // Stops a live still running and waits for its session to clear, so the next test
                // can start its own.
                GameLive.getInstance().stopLive();
                waitUntil(() -> GameLive.getInstance().getSession() == null);
            }
        } finally {
            // The panel and the barrage the controller keeps belong to this test's activity.
            LiveUIController.getController().settingView = null;
            LiveUIController.closeBarrage();
            server.stop();
            push.stop();
        }
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 3000 rounds of idle plus a 10 ms sleep, about 30 seconds; this one does not
        // advance the looper clock, so tests that need timers move it themselves.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private View view(String id) {
        return activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** A phone login through the account SDK's pages, as the account jobs do it. */
    private void login(AccountStandIn accounts) throws Exception {
        AllInSDKClient.login(new AllInUserListener() {
            @Override
            public void onSuccess(AccountModel m) {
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
        shadowOf(Looper.getMainLooper()).idle();
        view("phone_kwai_tv").performClick();
        final ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        // Skips the web page: answers the login request with RESULT_OK and an intent carrying a
        // code issued for a fixed phone number.
        AllInSDKClient.onActivityResult(activity, page.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("code", accounts.issueCode("13800000009")));
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent handler = shadow.getNextStartedActivity();
        controller.pause();
        // The handler runs while the game is paused, then the game resumes.
        Robolectric.buildActivity(KwaiHandlerActivity.class, handler).setup();
        controller.resume();
        // Returns only once the login has produced a game token.
        waitUntil(() -> KwaiAPIFactory.getGameToken() != null);
    }

    /** startLive as KuaiShouInter calls it, then the settings panel: cover, start, capture consent. */
    private void startFromPanel() throws Exception {
        openPanel();
        LivePanel.start(activity);
    }

    private void openPanel() throws Exception {
        GameLiveApi.getInstance().startLive(activity, true, listener);
        // Both the panel's start button and the fetched account info must be there before a test
        // goes on.
        waitUntil(() -> view("tv_start") != null && GameLive.getInstance().getAccountInfo() != null);
    }

    /** A started live that has entered its room and connected its push. */
    private GameLiveStandIn.Live startedLive() throws Exception {
        startFromPanel();
        // Connected as well as started, so frame, feed and stop tests begin on a live push.
        waitUntil(() -> events.contains("start") && GameLive.getInstance().getSession().getStatus() == LivePartnerPushSession.Status.CONNECTED);
        // The server-side live is found by the service token of the logged-in account.
        return lives.liveOf(GameLive.getInstance().getAccountInfo().getServiceToken());
    }

    /** Whether a view in an app window shows text containing this. */
    private boolean shows(String text) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Views added through the WindowManager, such as floating windows, plus the activity's own
        // decor view.
        List<View> roots = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            if (shows(root, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // An invisible view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean sized(int[] size, int width, int height) {
        // size holds width at index 0 and height at index 1.
        return size[0] == width && size[1] == height;
    }

    private Arya arya() {
        // Assumes a live session exists; without one this throws a NullPointerException.
        return GameLive.getInstance().getSession().getAryaAdapter().getArya();
    }

    @Test
    public void startLiveFromThePanelPushesAndEntersTheRoom() throws Exception {
        startFromPanel();
        waitUntil(() -> events.contains("start"));
        GameLiveStandIn.Live live = lives.liveOf(GameLive.getInstance().getAccountInfo().getServiceToken());
        assertNotNull(live);
        // A cover was uploaded, the live is landscape and carries game id 10001.
        assertTrue(live.coverBytes > 0);
        assertTrue(live.landscape);
        assertEquals(10001, live.gameId);
        waitUntil(() -> !push.enters.isEmpty());
        assertTrue(push.enters.get(0).isAuthor);
        assertEquals(live.liveStreamId, push.enters.get(0).liveStreamId);
        waitUntil(() -> GameLive.getInstance().getSession().getStatus() == LivePartnerPushSession.Status.CONNECTED);

        // A second start while a live runs must fail with ERROR_CODE_IS_TRYING_START_LIVE.
        GameLiveApi.getInstance().startLive(activity, new File(LivePanel.Images.path), "again", true, true, listener);
        waitUntil(() -> events.contains("fail " + GameLiveErrorCode.ERROR_CODE_IS_TRYING_START_LIVE));
    }

    @Test
    public void aServerRefusalFailsTheStartWithItsCode() throws Exception {
        openPanel();
        // The refusal is registered for this account between opening the panel and pressing start.
        lives.noLivePermission.add(GameLive.getInstance().getAccountInfo().getServiceToken());
        LivePanel.start(activity);
        waitUntil(() -> events.contains("fail " + GameLiveErrorCode.ERROR_CODE_NO_KWAI_LIVE_PERMISSION));
        // A refused start must leave no session behind.
        waitUntil(() -> GameLive.getInstance().getSession() == null);
    }

    /** The device's geocoder: every point lies in one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void theLocationSwitchShowsTheCityOfTheFirstFix() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // An enabled provider, so the listener waits for a fix and is not told at once that it is off.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        openPanel();
        // LocationUtil caches the city in the static field mCity; it is set back to null in
        // finally so later tests see no city.
        Field city = LocationUtil.class.getDeclaredField("mCity");
        city.setAccessible(true);
        try {
            // No last known location: the city comes from the first update.
            view("iv_location").performClick();
            waitUntil(() -> !shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
            // One network fix; CityGeocoder answers it with its single address.
            shadowOf(manager).simulateLocation(new android.location.Location(LocationManager.NETWORK_PROVIDER));
            // The switch is expected to show the locality CityGeocoder gives, without its last
            // character.
            waitUntil(() -> "杭州".equals(((TextView) view("tv_location")).getText().toString()));
        } finally {
            // A second click turns the location switch off again.
            view("iv_location").performClick();
            city.set(null, null);
        }
    }

    @Test
    public void framesOfTheGameViewReachTheEngine() throws Exception {
        startedLive();
        // The size the engine is configured for, which each encoded frame must match.
        Point size = AryaConfig.checkResolution();
        waitUntil(() -> arya().getQosInfo().getEncodedFrames() > 3 && sized(arya().getLastFrameSize(), size.x, size.y));
    }

    @Test
    public void aResizedGameViewStillSendsFrames() throws Exception {
        startedLive();
        waitUntil(() -> arya().getQosInfo().getEncodedFrames() > 3);
        GLSurfaceView view = activity.getGLSurfaceView();
        int width = view.getWidth() * 2;
        // Doubles both sides of the game view while the live runs.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, view.getHeight() * 2));
        waitUntil(() -> view.getWidth() == width);
        // Counted after the resize, so the frames that follow must come from the resized view.
        long sent = arya().getQosInfo().getEncodedFrames();
        waitUntil(() -> arya().getQosInfo().getEncodedFrames() > sent + 3);
    }

    @Test
    public void feedsOfTheRoomShowInTheBarrage() throws Exception {
        GameLiveStandIn.Live live = startedLive();
        LiveStreamMessages.UserInfo viewer = new LiveStreamMessages.UserInfo();
        viewer.userId = "77";
        viewer.userName = "viewer77";
        PushServerStandIn.Room room = push.room(live.liveStreamId);
        // Feeds reach the app only when the room flushes them.
        room.comment(viewer, "nice play");
        room.flushFeed();
        waitUntil(() -> shows("nice play"));
        // Switches the barrage mode between feeds; each mode must still show the new item.
        GameLive.getInstance().showBarrageNormal();
        room.gift(viewer, 2, 3);
        room.flushFeed();
        // The test expects a gift from this call to appear as X3, shown with the viewer's name.
        waitUntil(() -> shows("X3"));
        assertTrue(shows("viewer77"));
        GameLive.getInstance().showBarrageSmall();
        room.comment(viewer, "again");
        room.flushFeed();
        waitUntil(() -> shows("again"));
    }

    @Test
    public void stopLiveEndsThePushAndANewStartWorks() throws Exception {
        GameLiveStandIn.Live live = startedLive();
        GameLive.getInstance().stopLive();
        waitUntil(() -> events.contains("end 30") && live.stopped);
        assertNull(GameLive.getInstance().getSession());
        events.clear();
        GameLiveStandIn.Live next = startedLive();
        // A new start after a stop must get a new stream id.
        assertTrue(!next.liveStreamId.equals(live.liveStreamId));
    }

    @Test
    public void pushStatisticsAreStoredAndAFailedUploadIsRetried() throws Exception {
        GameLiveStandIn.Live live = startedLive();
        // With the collector refusing, the push statistics must be stored rather than lost.
        lives.collectorDown = true;
        GameLive.getInstance().stopLive();
        waitUntil(() -> events.contains("end 30"));
        // Half a second with the collector down must pass with no batch received.
        Thread.sleep(500);
        assertTrue(lives.logBatches.isEmpty());
        lives.collectorDown = false;
        // Once the collector is back, the stored report for this stream must arrive on a later
        // attempt.
        collected(stat -> stat.livePushStatEvent != null && live.liveStreamId.equals(stat.livePushStatEvent.liveStreamId));
    }

    /** Runs the clock a second at a time until the log collector has taken a report of this kind; returns it. */
    private ClientStat.StatPackage collected(Predicate<ClientStat.StatPackage> kind) throws Exception {
        // One-element array so the lambda can hand back what it found.
        final ClientStat.StatPackage[] found = new ClientStat.StatPackage[1];
        waitUntil(() -> {
            // Each round moves the looper clock a full second, so retry and interval timers come
            // due; up to 3000 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            for (ClientLog.BatchReportEvent batch : lives.logBatches) {
                for (ClientLog.ReportEvent event : batch.event) {
                    if (event.statPackage != null && kind.test(event.statPackage)) {
                        found[0] = event.statPackage;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void aLivePastOneQosIntervalReportsWhatItSentInThatSlice() throws Exception {
        // A 2000 ms interval, so the slice report must cover at least that long.
        PreferenceUtil.setLiveAuthorRtQosInterval(activity, 2000);
        startedLive();
        waitUntil(() -> arya().getQosInfo().getEncodedFrames() > 0);
        JSONObject slice = new JSONObject(collected(stat -> stat.anchorVoipQosSliceStatEvent != null)
                .anchorVoipQosSliceStatEvent.livePushQosInfo);
        assertTrue(slice.getLong("elapsed_ms") >= 2000 && slice.getLong("frames") > 0);
        Point size = AryaConfig.checkResolution();
        // Four bytes per pixel for each frame: for example 10 frames at 1280 by 720 give 10 × 1280
        // × 720 × 4 = 36,864,000 bytes.
        assertEquals(slice.getLong("frames") * size.x * size.y * 4, slice.getLong("bytes"));
    }

    @Test
    public void withoutTheOverlayPermissionThePanelAsksForItAndGoesOn() throws Exception {
        // Without the overlay permission, pressing start must first ask for it in a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        openPanel();
        LivePanel.pickCover(activity);
        view("tv_start").performClick();
        TextView commit = ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier("tv_commit", "id", activity.getPackageName()));
        commit.performClick();
        // tv_commit must send the user to the overlay permission settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED while the permission is now granted, so the flow is
        // expected to go on because of the permission itself.
        AllInSDKClient.onActivityResult(activity, settings.requestCode, Activity.RESULT_CANCELED, null);
        waitUntil(() -> {
            // 600 ms of clock per round until the next activity for result, the capture consent,
            // is started.
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        LivePanel.consentAndRecord(activity);
        waitUntil(() -> events.contains("start"));
    }

    @Test
    public void aDroppedConnectionReentersTheRoomAndAServerErrorEndsTheLive() throws Exception {
        GameLiveStandIn.Live live = startedLive();
        PushServerStandIn.Room room = push.room(live.liveStreamId);
        waitUntil(() -> push.enters.size() == 1);
        // After the drop the author must enter the room again, reporting at least one retry and
        // error code 1051, with the session kept.
        room.drop();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return push.enters.size() == 2;
        });
        assertTrue(push.enters.get(1).retryCount >= 1);
        assertEquals(1051, push.enters.get(1).lastErrorCode);
        assertNotNull(GameLive.getInstance().getSession());

        // Closing the room from the server must end the live with code -100016 and clear the
        // session.
        room.close();
        waitUntil(() -> events.contains("end -100016"));
        waitUntil(() -> GameLive.getInstance().getSession() == null);
    }

    @Test
    public void anOriginPushIsACallToTheMediaServerAndStopHangsItUp() throws Exception {
        // Must make the live use ORIGIN push, which both the server's record and the session type
        // show.
        lives.pushMode = "ORIGIN";
        GameLiveStandIn.Live live = startedLive();
        assertEquals("ORIGIN", live.pushMode);
        assertEquals(LivePartnerPushSession.Type.ORIGIN, GameLive.getInstance().getSession().getType());
        GameLive.getInstance().stopLive();
        waitUntil(() -> events.contains("end 30") && live.stopped);
        assertNull(GameLive.getInstance().getSession());
    }
}
