/*
 * Runs the account jobs end to end under Robolectric: logins through AllInSDKClient on
 * AppActivity, the H5 page and handler-activity round trips, real-name certification,
 * anti-addiction heartbeats and tips, and the floating icon. setUp starts a StandInServer with
 * AccountStandIn installed before the activity is built, and tearDown resets the state the SDK
 * keeps in statics between tests: float windows, the login and open overlay pages. The listener
 * turns each user callback into one line of text in events, which tests poll with waitUntil and
 * consume with remove(0). The helpers replay the activity lifecycle in the order Android runs it
 * when another activity comes and goes.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.ScopeProvider;
import com.kwai.opensdk.allin.client.listener.AllInAntiAddictDelegate;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AntiAddictInfo;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.certification.CertificationUtils;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionContainer;
import com.kwai.opensdk.common.CommonConfig;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.DensityUtil;
import com.kwai.opensdk.floating.FloatWindow;
import com.kwai.opensdk.floating.OverlayContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account jobs through AllInSDKClient, on the real activity, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;
    private AccountStandIn accounts;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Filled from SDK callbacks on other threads; tests wait until it is non-empty, then take its
     * first line.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AllInUserListener listener = new AllInUserListener() {
        @Override
        public void onSuccess(AccountModel m) {
            // Space-separated so callers can split it: index 1 is the user id, 2 the token and 3
            // the token sign.
            events.add("login " + m.getSdkUserId() + " " + m.getSdkToken() + " " + m.getSdkTokenSign());
        }

        @Override
        public void onError(int code, String msg) {
            // Only the code is kept; the visitor test expects exactly the line error 1002.
            events.add("error " + code);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onQueryResult(String result) {
        }

        @Override
        public void onSwitchAccount(AccountModel m) {
            events.add("switch " + m.getSdkUserId());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        accounts = AccountStandIn.install(server);
        server.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // FloatWindow keeps its instances and config statically, so both are cleared or the next
        // test would find this test's icon.
        FloatWindow.destroyAll();
        FloatWindow.config = null;
        // Logs off only when a login left a game token, so no session carries into the next test.
        if (AllInSDKClient.getGameToken() != null) {
            AllInSDKClient.logoff(listener);
        }
        // A page a failed test left open would take the next test's pages.
        for (OverlayContainer c = OverlayContainer.getCurrent(); c != null && c.peek() != null; c = OverlayContainer.getCurrent()) {
            // getCurrent is asked again after each removal, since removing a page may change which
            // container is current.
            c.removePage(c.peek());
        }
        server.stop();
    }

    /**
     * Up to 500 rounds, each advancing the looper clock 10 ms and sleeping 10 ms, so about five
     * seconds of each before the AssertionError.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Advances the clock too, so delayed work (the heartbeat timer's next beat) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            // Real time for the network and worker threads, which the looper clock does not drive.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A view of the SDK page on top of the overlay. */
    private View pageView(String id) {
        // Dereferences getCurrent and peek directly, so it throws a NullPointerException when no
        // overlay page is up.
        return OverlayContainer.getCurrent().peek().createView()
                .findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private View view(String id) {
        // Looks the id up by its resource name; returns null when no such view is attached, which
        // tests use to tell whether a page is showing.
        return activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The H5 login page the SDK opened, answered by the stand-in with phone's code. */
    private void answerH5Login(String phone) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // Waits for the SDK to start its login page for a result.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The same start is also queued as a plain start; taking it here leaves deliverToHandler's
        // later peek to see only the next one.
        shadow.getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra("extra_url");
        assertTrue(url.contains("/oauth2/authorize"));
        // The platform's login page, once the user has logged in there, goes to the redirect with its code.
        controller.pause();
        // Built from the very intent the SDK sent, so the page loads the same URL, as the next
        // assertion checks.
        ActivityController<KwaiWebViewActivity> page = Robolectric.buildActivity(KwaiWebViewActivity.class, started.intent).setup();
        WebView web = page.get().findViewById(activity.getResources().getIdentifier("webview", "id", activity.getPackageName()));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Plays the redirect the page would follow: REDIRECT_URI with the code AccountStandIn
        // issued for this phone as its query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ScopeProvider.REDIRECT_URI + "?code=" + accounts.issueCode(phone));
        // The page is expected to finish itself on that redirect.
        assertTrue(page.get().isFinishing());
        // Page paused, game resumed, then the page stopped and destroyed: the order Android uses
        // when a finishing activity returns.
        page.pause();
        controller.resume();
        page.stop().destroy();
        // Hands the page's result code and intent back as the game activity would forward them.
        AllInSDKClient.onActivityResult(activity, started.requestCode, shadowOf(page.get()).getResultCode(),
                shadowOf(page.get()).getResultIntent());
    }

    /** The result intent the SDK sent to the game's KwaiHandlerActivity, delivered. */
    private Intent deliverToHandler() throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        // Drops the for-result copy of the same start, mirroring answerH5Login.
        shadow.getNextStartedActivityForResult();
        assertEquals(KwaiHandlerActivity.class.getName(), intent.getComponent().getClassName());
        // As Android runs it: the game pauses, the handler starts and finishes, the game resumes.
        controller.pause();
        ActivityController<KwaiHandlerActivity> handler = Robolectric.buildActivity(KwaiHandlerActivity.class, intent).setup();
        handler.pause();
        controller.resume();
        handler.stop().destroy();
        // Runs what the handler posted before the caller starts waiting for the listener.
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    /**
     * Returns the whole login line: the word login, user id, token and token sign.
     */
    private String phoneLogin(String phone) throws Exception {
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses the phone login on the SDK's login view.
        view("phone_kwai_tv").performClick();
        answerH5Login(phone);
        deliverToHandler();
        waitUntil(() -> !events.isEmpty());
        return events.remove(0);
    }

    private String visitorLogin() throws Exception {
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        view("tourit_login_tv").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliverToHandler();
        waitUntil(() -> !events.isEmpty());
        // Only the user id, for looking the account up in AccountStandIn.
        return events.remove(0).split(" ")[1];
    }

    @Test
    public void aSecondLoginRefreshesTheSavedTokenWithoutTheH5Page() throws Exception {
        String[] first = phoneLogin("13800000007").split(" ");
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // No answerH5Login this time: the test expects the saved token to be renewed without
        // opening the H5 page, which the last assertion checks.
        view("phone_kwai_tv").performClick();
        deliverToHandler();
        waitUntil(() -> !events.isEmpty());
        String[] second = events.remove(0).split(" ");
        // Same user id, new token, and the server maps the new token to that same game id.
        assertEquals(first[1], second[1]);
        assertFalse(first[2].equals(second[2]));
        assertEquals(second[1], accounts.accountOfToken(second[2]).gameId);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void visitorLoginAfterConfirmAndCloseAnswersCancel() throws Exception {
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        view("tourit_login_tv").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliverToHandler();
        waitUntil(() -> !events.isEmpty());
        String[] login = events.remove(0).split(" ");
        assertTrue(accounts.accountOfToken(login[2]).tourist);
        assertTrue(KwaiAPIFactory.isTouristLogin());

        // A second login by a visitor shows a page on the overlay instead of the login view;
        // closing it must report error 1002 and nothing else.
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        pageView("close_btn").performClick();
        waitUntil(() -> !events.isEmpty());
        // Comparing the whole list proves exactly one event arrived.
        assertEquals("[error 1002]", events.toString());
    }

    @Test
    public void aSecondLoginCallWhileThePageIsUpStillShowsThePage() throws Exception {
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // A second call while the page is up must not hide it.
        AllInSDKClient.login(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view("phone_kwai_tv"));
    }

    @Test
    public void aContainerCreatedOverAnotherTakesItsPlaceOnTheWindow() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        // Two creates on one activity must add only one child to the decor view: the second takes
        // the first one's place.
        OverlayContainer.create(activity);
        OverlayContainer.create(activity);
        int after = decor.getChildCount();
        // The empty container leaves with the test, so the next test's pages get one of their own.
        decor.removeViewAt(after - 1);
        assertEquals(before + 1, after);
    }

    @Test
    public void uncertifiedUserGetsTheRealNamePageWhichClosesOnSuccessOrShowsTheRetryTip() throws Exception {
        // A short beat interval, so the later wait for three beats finishes quickly.
        accounts.heartbeatIntervalMs = 100;
        // A fresh phone number, so the account has no real name and the certification page opens
        // after login.
        String id = phoneLogin("13900000001").split(" ")[1];
        final AccountStandIn.Account account = accounts.accounts.get(id);
        waitUntil(() -> view("webview") != null);
        assertTrue(CertificationUtils.isShowing());
        WebView page = (WebView) view("webview");
        String url = CommonConfig.getCertificationUrl();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page's cookie must carry the logged-in game id.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("game_id=" + id));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A failed result: status 0 with a JSON err whose error_msg must show in an alert while
        // the page stays up.
        client.shouldOverrideUrlLoading(page, "jsbridge://realName?status=0&err=" + Uri.encode("{\"result\":2,\"error_msg\":\"name mismatch\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("name mismatch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(CertificationUtils.isShowing());

        // Status 1 is success: the page closes and leaves the window.
        client.shouldOverrideUrlLoading(page, "jsbridge://realName?status=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CertificationUtils.isShowing());
        assertNull(view("webview"));
        final SharedPreferences store = activity.getSharedPreferences("kwai_open_sdk_store", 0);
        // Both flags are stored under the key name followed by the user id.
        waitUntil(() -> store.getBoolean("realNameRegister" + id, false) && store.getBoolean("isAdults" + id, false));

        // Certified at the server now: an adult's play goes on past the limit.
        accounts.playLimitMs = 0;
        final int heartbeats = account.heartbeats.size();
        // More than two further beats with the limit at zero and still no tip on the activity.
        waitUntil(() -> account.heartbeats.size() > heartbeats + 2);
        assertNull(AntiAddictionContainer.getForActivity(activity));
    }

    /** The game's delegate, as KuaiShouInter sets it up: holds tips while gaming, records forced logouts. */
    private final List<String> delegateCalls = new CopyOnWriteArrayList<>();
    private volatile boolean gaming;

    private void setupDelegate() {
        // Registers the delegate the anti-addiction client calls; it records each call in
        // delegateCalls.
        AntiAddictClient.setupAntiAddictDelegate(new AllInAntiAddictDelegate() {
            @Override
            public boolean isGaming() {
                return gaming;
            }

            @Override
            public void forceLogout() {
                delegateCalls.add("forceLogout");
            }

            @Override
            public void didAddictInfoUpdate(AntiAddictInfo info) {
                delegateCalls.add("info " + info.isNormal());
            }
        });
    }

    @Test
    public void heartbeatsRunInFrontStopInBackgroundAndAStopAnswerShowsTheTip() throws Exception {
        accounts.heartbeatIntervalMs = 100;
        setupDelegate();
        final AccountStandIn.Account account = accounts.accounts.get(visitorLogin());
        // At least two beats while the game is in front.
        waitUntil(() -> account.heartbeats.size() >= 2);

        // Backgrounding must send a FOR_BACKEND beat and then none: 500 ms of looper clock and 300
        // ms of wall time pass with the count unchanged.
        controller.pause().stop();
        waitUntil(() -> account.heartbeats.contains("FOR_BACKEND"));
        int inBackground = account.heartbeats.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        assertEquals(inBackground, account.heartbeats.size());
        controller.start().resume();
        // Returning sends FOR_FRONT and the beats start again.
        waitUntil(() -> account.heartbeats.contains("FOR_FRONT") && account.heartbeats.size() > inBackground + 1);

        // A zero play limit makes the next beat's answer bring up the tip.
        accounts.playLimitMs = 0;
        waitUntil(() -> AntiAddictionContainer.getForActivity(activity) != null);
        // Cancel is expected to lead to the phone binding view; OK then forces a logout through
        // the delegate and removes the tip.
        view("tv_dialog_cancel").performClick();
        assertNotNull(view("phone_bind_tv"));
        view("tv_dialog_ok").performClick();
        assertEquals("forceLogout", delegateCalls.get(delegateCalls.size() - 1));
        assertNull(AntiAddictionContainer.getForActivity(activity));
    }

    @Test
    public void aTipOnAnActivityThatIsDestroyedIsNotKept() {
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        AntiAddictionContainer.create(other.get());
        // Destroying the activity must drop its tip container, leaving none.
        other.pause().stop().destroy();
        assertFalse(AntiAddictionContainer.hasInstances());
    }

    /**
     * Sends one touch event, then advances both the looper clock and the wall clock by 150 ms.
     */
    private static void touch(View view, int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // metaState 0: no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The icon tells a drag from a tap by the wall-clock time since the touch went down.
        Thread.sleep(150);
    }

    @Test
    public void floatIconDroppedOnTheCloseAreaStaysClosed() throws Exception {
        phoneLogin("13900000002");
        // The real-name page (the new account has no real name) holds the icon's touches: closed first.
        waitUntil(() -> view("root_view") != null);
        // The real-name page's own close button, found inside its root view.
        view("root_view").findViewById(activity.getResources().getIdentifier("close_btn", "id", activity.getPackageName())).performClick();
        FloatWindow window = FloatWindow.getInstance(activity);
        AllInSDKClient.showFloat(activity);
        View icon = window.getContentView().getRootView();
        View decor = activity.getWindow().getDecorView();
        float x = decor.getWidth() / 2f;
        // Bottom centre of the window, 60 dp above the lower edge, where the drop must count as
        // closing the icon.
        float y = decor.getHeight() - DensityUtil.dp2px(activity, 60);
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
        assertFalse(window.isShowing());
        // Showing the float again must not bring back an icon closed this way.
        AllInSDKClient.showFloat(activity);
        assertFalse(FloatWindow.getInstance(activity).isShowing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTapThatMovesTheFingerALittleOpensTheUserCenter() throws Exception {
        phoneLogin("13900000003");
        waitUntil(() -> view("root_view") != null);
        view("root_view").findViewById(activity.getResources().getIdentifier("close_btn", "id", activity.getPackageName())).performClick();
        AllInSDKClient.showFloat(activity);
        View icon = FloatWindow.getInstance(activity).getContentView().getRootView();
        ShadowActivity shadow = shadowOf(activity);
        // Drains activities started by login, so the next read is the start caused by the tap.
        while (shadow.getNextStartedActivity() != null) {
        }
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 17, 5);
        assertEquals(KwaiWebViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
