/*
 * Drives KuaiShouInter's live-streaming entry points: start, stop, microphone, pause and barrage
 * display, checked against GameLive's session and Arya engine and the views in the WindowManager.
 * setUp starts PushServerStandIn and a StandInServer that carries the account and GameLive
 * handlers, then builds AppActivity, grants audio and storage, allows overlays, inits, and logs in
 * as a visitor. openPanel opens the settings panel through startLive. startedLive then presses
 * start, expects answer 100 and waits for the push session to connect; most tests build on that.
 * Session setup and teardown are asynchronous, so the tests poll with waitUntil. tearDown stops
 * any remaining live, clears the panel view and the windows, and stops both servers.
 */
package com.elvivo.yzg;

import static com.elvivo.yzg.Script.chunk;
import static com.elvivo.yzg.Script.view;
import static com.elvivo.yzg.Script.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.elvivo.core.SYNative;
import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.GameLiveStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveErrorCode;
import com.kwai.opensdk.gamelive.LivePanel;
import com.kwai.opensdk.gamelive.arya.AryaConfig;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.view.BarrageSmallView;
import com.kwai.opensdk.gamelive.ui.view.BarrageView;
import com.kwai.video.arya.Arya;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

/** The script's live-streaming jobs, run from AppActivity through KuaiShouInter's entry points. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouInterStreamTest {
    private StandInServer http;
    private PushServerStandIn push;
    private GameLiveStandIn lives;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        push = new PushServerStandIn().start();
        http = new StandInServer();
        AccountStandIn.install(http);
        // GameLiveStandIn is given both servers. It records each live by service token and holds
        // the noLivePermission set, which the refusal test fills.
        lives = GameLiveStandIn.install(http, push);
        // The HTTP server starts only after all its handlers are installed.
        http.start();
        KuaiShouInter.s_Instance = null;
        SYNative.chunks.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Panel and barrage views are WindowManager windows, as windows() reads them; the overlay
        // permission is made to read as granted.
        ShadowSettings.setCanDrawOverlays(true);
        KuaiShouInter.setMessageListener(1);
        KuaiShouInter.InitSDK("");
        chunk(0);
        // The visitor login gives GameLive the account info that openPanel waits for.
        Script.visitorLogin(controller);
    }

    @After
    public void tearDown() throws Exception {
        // The next test is a new game process: no bridge left from this one.
        KuaiShouInter.s_Instance = null;
        // A live ends asynchronously, so teardown waits until the session is gone before the next
        // test can start one.
        if (GameLive.getInstance().getSession() != null) {
            GameLive.getInstance().stopLive();
            waitUntil(() -> GameLive.getInstance().getSession() == null);
        }
        // Clearing settingView and removing every window leaves the next test's view lookups with
        // only its own windows.
        LiveUIController.getController().settingView = null;
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : windows()) {
            wm.removeViewImmediate(view);
        }
        http.stop();
        push.stop();
    }

    private ArrayList<View> windows() {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // A copy of the shadow's view list, so callers can remove views while looping over it.
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The script's startLive: the settings panel opens. */
    static void openPanel(final Activity activity) throws Exception {
        // startLive answers "1" at once. The panel's tv_start view and the account info both
        // arrive later, so both are polled.
        assertEquals("1", KuaiShouInter.startLive());
        waitUntil(() -> view(activity, "tv_start") != null && GameLive.getInstance().getAccountInfo() != null);
    }

    private void startedLive() throws Exception {
        openPanel(activity);
        // LivePanel.start stands for pressing start. The bridge answers 100, and engine calls only
        // make sense once the push session is CONNECTED.
        LivePanel.start(activity);
        assertEquals("return {type = 100}", chunk(100));
        waitUntil(() -> GameLive.getInstance().getSession().getStatus() == LivePartnerPushSession.Status.CONNECTED);
    }

    /**
     * The engine of the current session; this needs a live session, since getSession() is
     * dereferenced.
     */
    private Arya arya() {
        return GameLive.getInstance().getSession().getAryaAdapter().getArya();
    }

    /**
     * size holds width then height, as getLastFrameSize gives them.
     */
    private static boolean sized(int[] size, int width, int height) {
        return size[0] == width && size[1] == height;
    }

    /**
     * The live state reads 0 before and 1 after start. stopLive answers 102 at once, while the
     * server-side live's stopped flag and state 0 arrive later and are polled.
     */
    @Test
    public void liveStartsAt100WhileTheStateIsOneAndStopEndsItAt102() throws Exception {
        assertTrue(KuaiShouInter.canStartLive());
        assertEquals(1, KuaiShouInter.canStartLiveInt());
        assertEquals(0, KuaiShouInter.getLiveState());
        startedLive();
        assertEquals(1, KuaiShouInter.getLiveState());
        GameLiveStandIn.Live live = lives.liveOf(GameLive.getInstance().getAccountInfo().getServiceToken());
        assertEquals("1", KuaiShouInter.stopLive());
        assertEquals("return {type = 102, msg='30'}", chunk(102));
        waitUntil(() -> live.stopped && KuaiShouInter.getLiveState() == 0);
    }

    /**
     * Adding the account's service token to noLivePermission before start makes the server refuse
     * the live. That is answered as 101 with the refusal code quoted, and the session is then
     * dropped.
     */
    @Test
    public void aServerRefusalAnswers101AndStopsTheLive() throws Exception {
        openPanel(activity);
        lives.noLivePermission.add(GameLive.getInstance().getAccountInfo().getServiceToken());
        LivePanel.start(activity);
        assertTrue(chunk(101).startsWith("return {type = 101 , code='" + GameLiveErrorCode.ERROR_CODE_NO_KWAI_LIVE_PERMISSION + "' , msg='"));
        waitUntil(() -> GameLive.getInstance().getSession() == null);
    }

    /**
     * closeMicrophone and openMicrophone set the engine's mute flag to 1 and back to 0.
     */
    @Test
    public void microphoneCloseAndOpenSetTheEngineMute() throws Exception {
        startedLive();
        assertEquals("1", KuaiShouInter.closeMicrophone());
        assertEquals(1, arya().getMuteMicrophone());
        assertEquals("1", KuaiShouInter.openMicrophone());
        assertEquals(0, arya().getMuteMicrophone());
    }

    /**
     * While paused, the frames sent have the privacy bitmap's size; after resume they return to
     * the AryaConfig.checkResolution size. Frames are pushed asynchronously, so each size is
     * polled.
     */
    @Test
    public void pauseSendsThePrivacyFrameAndResumeTheGameAgain() throws Exception {
        startedLive();
        Bitmap privacy = GameLive.getInstance().getSession().getPrivacyBitmap();
        Point size = AryaConfig.checkResolution();
        assertEquals("1", KuaiShouInter.pauseLive());
        waitUntil(() -> sized(arya().getLastFrameSize(), privacy.getWidth(), privacy.getHeight()));
        assertEquals("1", KuaiShouInter.resumeLive());
        waitUntil(() -> sized(arya().getLastFrameSize(), size.x, size.y));
    }

    /**
     * True as soon as any window holds a visible view of the given type.
     */
    private <T extends View> boolean visible(Class<T> type) {
        for (View window : windows()) {
            T view = Script.find(window, type, null);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hiding first makes showBarrage show it again, and it comes back as the small view. After
     * each switch between normal and small, only the chosen view is visible.
     */
    @Test
    public void barrageShowsAgainAndSwitchesBetweenNormalAndSmall() throws Exception {
        startedLive();
        LiveUIController.hideBarrage();
        assertEquals("1", KuaiShouInter.showBarrage());
        waitUntil(() -> visible(BarrageSmallView.class));
        assertEquals("1", KuaiShouInter.showBarrageNormal());
        waitUntil(() -> visible(BarrageView.class) && !visible(BarrageSmallView.class));
        assertEquals("1", KuaiShouInter.showBarrageSmall());
        waitUntil(() -> visible(BarrageSmallView.class) && !visible(BarrageView.class));
    }
}
