/*
 * Drives KuaiShouInter's account, anti-addiction, float menu, exit, log, pay, player data,
 * feedback, web page and social entry points against a StandInServer that carries AccountStandIn
 * and AllInStandIn handlers. setUp resets the static bridge and chunks and builds AppActivity but
 * does not init. This lets some tests check what happens before init: the listener order, the
 * float menu, config-less init, lifecycle forwarding, config values and player data. init() sets
 * listener 1, inits expecting "1" and reads the type-0 answer. In a login flow, the SDK shows a
 * page and the test clicks one of its views. answerH5Login then returns a code issued for a phone,
 * and Script.deliverToHandler passes the result on; the chunk type is checked against userChunk.
 * tearDown logs out, pops every overlay page and stops the server.
 */
package com.elvivo.yzg;

import static com.elvivo.yzg.Script.chunk;
import static com.elvivo.yzg.Script.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elvivo.core.SYNative;
import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;
import com.google.gson.JsonObject;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.LogConfig;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionContainer;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.UrlBuilder;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.floating.FloatWindow;
import com.kwai.opensdk.floating.OverlayContainer;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIEntryActivity;
import com.kwai.opensdk.social.cmd.ShowProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The script's account, pay, feedback, social and settings jobs, run from AppActivity through KuaiShouInter's entry points. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouInterTest {
    private StandInServer http;
    private AccountStandIn accounts;
    private AllInStandIn services;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        http = new StandInServer();
        // AccountStandIn issues login codes for phones and keeps accounts, their heartbeats and
        // the heartbeat and play-limit settings that the anti-addiction tests change.
        accounts = AccountStandIn.install(http);
        // AllInStandIn records placed orders, player data reports and open ids, and can post
        // feedback replies.
        services = AllInStandIn.install(http);
        http.start();
        // A new game process: a new bridge, and nothing the script has received yet.
        KuaiShouInter.s_Instance = null;
        SYNative.chunks.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // A session left by a login is ended here, so the next test starts logged out.
        if (AllInSDKClient.getGameToken() != null) {
            KuaiShouInter.logout("");
        }
        // getCurrent is read again after each removal, and the top page is removed until no
        // container or no page is left.
        for (OverlayContainer c = OverlayContainer.getCurrent(); c != null && c.peek() != null; c = OverlayContainer.getCurrent()) {
            c.removePage(c.peek());
        }
        http.stop();
        // The next test is a new game process: no bridge left from this one.
        KuaiShouInter.s_Instance = null;
    }

    /**
     * For tests that need an initialised SDK; the chunk(0) read takes the init answer.
     */
    private void init() throws Exception {
        KuaiShouInter.setMessageListener(1);
        assertEquals("1", KuaiShouInter.InitSDK(""));
        chunk(0);
    }

    private View view(String id) {
        return Script.view(activity, id);
    }

    /** The platform's H5 login page, which the SDK opened for a result, answered with the phone's code through the game activity. */
    private Uri answerH5Login(String phone) throws Exception {
        // The SDK opens the H5 page asynchronously, so the start is polled for.
        final ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // startActivityForResult is also recorded as a plain start, so it is taken off that queue
        // too; a later getNextStartedActivity in the test then sees only later starts.
        shadow.getNextStartedActivity();
        // Answering with a code AccountStandIn issued for this phone ties the login to that
        // phone's account.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("code", accounts.issueCode(phone)));
        // Returns the URL the page was opened with, so callers can check its query, such as scope.
        return Uri.parse(started.intent.getStringExtra("extra_url"));
    }

    private void deliverToHandler() throws Exception {
        Script.deliverToHandler(controller);
    }

    private String visitorLogin() throws Exception {
        return Script.visitorLogin(controller);
    }

    /**
     * The expected user answer, built from the SDK's current game id, token and token sign; it
     * only matches after the login it describes has completed.
     */
    private String userChunk(int type) {
        return "return {type = " + type + ", param = {uid = '" + AllInSDKClient.getGameId() + "' ,token = '"
                + AllInSDKClient.getGameToken() + "', tokenSign = '" + KwaiAPIFactory.getGameToken().getTokenSign() + "'}}";
    }

    @Test
    public void chunksReachTheScriptOnceItHasSetItsHandler() throws Exception {
        KuaiShouInter.InitSDK("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SYNative.chunks.isEmpty());
        assertEquals("1", KuaiShouInter.setMessageListener(3));
        KuaiShouInter.InitSDK("");
        assertEquals("return {type = 0, param = {channel = 'ks'}}", chunk(0));
    }

    /** An app shipped without the SDK config asset. */
    static class AppWithoutConfig extends Application {
        AppWithoutConfig() {
            // Borrows the running application's base context, so only the assets differ.
            attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        }

        @Override
        public AssetManager getAssets() {
            // Resources.getSystem() holds only framework resources, so the SDK's config asset
            // cannot be found.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initWithoutConfigAnswersMinusOneWithTheCodeQuoted() throws Exception {
        // Attaching this application before init makes init fail with ERROR_NO_CONFIG, answered as
        // -1 with that code quoted.
        AllInSDKClient.attach(new AppWithoutConfig());
        KuaiShouInter.setMessageListener(1);
        KuaiShouInter.InitSDK("");
        assertTrue(chunk(-1).startsWith("return {type = -1, param = {code = '" + AllInSDKClient.ERROR_NO_CONFIG + "' ,msg = '"));
    }

    @Test
    public void loginAnswersTwoOnCloseAndOneWithTheServersUidTokenAndSign() throws Exception {
        // Closing the login page answers 2 with code 1002. A second login through the phone path
        // asks the H5 page for scope "user_info,relation", the requested relation plus user_info,
        // and then answers 1 with the server's uid, token and sign.
        init();
        KuaiShouInter.login("{\"scopes\":[\"relation\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        // close_btn is found by name through getIdentifier on the view the top overlay page
        // creates.
        OverlayContainer.getCurrent().peek().createView().findViewById(activity.getResources()
                .getIdentifier("close_btn", "id", activity.getPackageName())).performClick();
        assertTrue(chunk(2).startsWith("return {type = 2, param = { code = 1002 , msg = '"));

        KuaiShouInter.login("{\"scopes\":[\"relation\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        view("phone_kwai_tv").performClick();
        assertEquals("user_info,relation", answerH5Login("13700000001").getQueryParameter("scope"));
        deliverToHandler();
        String login = chunk(1);
        assertEquals(userChunk(1), login);
        assertEquals("13700000001", accounts.accountOfToken(AllInSDKClient.getGameToken()).phone);
    }

    @Test
    public void switchAccountAnswersFourWithTheNewAccount() throws Exception {
        // After a switch to a new phone the answer is 4 with the new account, the game id changes,
        // and no refresh token is kept for the old id under "kwai".
        init();
        String old = visitorLogin();
        assertEquals("1", KuaiShouInter.switchAccount());
        shadowOf(Looper.getMainLooper()).idle();
        view("phone_kwai_tv").performClick();
        answerH5Login("13700000002");
        deliverToHandler();
        assertEquals(userChunk(4), chunk(4));
        // If the visitor answer starts like userChunk's form, "return {type = 1, param = {uid =
        // 'g7' ,token = ...", then splitting on the quote gives the uid 'g7' at index 1.
        String oldId = old.split("'")[1];
        assertFalse(oldId.equals(AllInSDKClient.getGameId()));
        assertNull(SdkStorage.getRefreshToken(activity, oldId, "kwai"));
    }

    /** A success answer at KwaiHandlerActivity that carries no game token, as login's and then as switch's. */
    @Test
    public void aLoginAnswerWithoutATokenAnswersTwoAndASwitchAnswerFive() throws Exception {
        // KwaiHandlerActivity is built directly with kwai_login_code 1 and no token. During login
        // that answers 2 with code 0; with kwai_login_logoff during a switch it answers 5.
        init();
        KuaiShouInter.login("{\"scopes\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(KwaiHandlerActivity.class, new Intent().putExtra("kwai_login_code", 1)).setup();
        assertTrue(chunk(2).startsWith("return {type = 2, param = {code = 0 ,msg = '"));

        KuaiShouInter.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(KwaiHandlerActivity.class, new Intent()
                .putExtra("kwai_login_code", 1).putExtra("kwai_login_logoff", true)).setup();
        assertTrue(chunk(5).startsWith("return {type = 5, param = {code = 0 ,msg = '"));
    }

    @Test
    public void bindTiesTheVisitorToThePhone() throws Exception {
        // Binding keeps the visitor's game id but gives that account the phone, clears its tourist
        // flag, and makes KwaiAPIFactory stop reporting a tourist login.
        init();
        visitorLogin();
        String id = AllInSDKClient.getGameId();
        assertEquals("1", KuaiShouInter.bindAccount(""));
        shadowOf(Looper.getMainLooper()).idle();
        view("phone_bind_tv").performClick();
        answerH5Login("13700000003");
        deliverToHandler();
        assertEquals("13700000003", accounts.accounts.get(id).phone);
        assertFalse(accounts.accounts.get(id).tourist);
        assertFalse(KwaiAPIFactory.isTouristLogin());
    }

    @Test
    public void logoutAnswersThreeAndDropsTheSession() throws Exception {
        // Logout answers 3 and leaves AllInSDKClient without a game token.
        init();
        visitorLogin();
        assertEquals("1", KuaiShouInter.logout(""));
        assertEquals("return {type = 3, param = {} }", chunk(3));
        assertNull(AllInSDKClient.getGameToken());
    }

    @Test
    public void antiAddictionStopAnswers32WhenThePlayerConfirmsTheTip() throws Exception {
        // A 100 ms heartbeat with a play limit of 0 makes the tip appear soon after login.
        // Pressing its tv_dialog_ok answers 32.
        accounts.heartbeatIntervalMs = 100;
        accounts.playLimitMs = 0;
        init();
        KuaiShouInter.setupAntiAddictDelegate("");
        visitorLogin();
        waitUntil(() -> AntiAddictionContainer.getForActivity(activity) != null);
        view("tv_dialog_ok").performClick();
        assertEquals("return {type = 32, param = {} }", chunk(32));
    }

    @Test
    public void tipsAreHeldWhileTheScriptSaysSoAndAllowingThemAsksTheServerAtOnce() throws Exception {
        // The 60000 ms interval keeps a second heartbeat from arriving during the test. With tips
        // held by "0", the first heartbeat and 100 ms of main-looper time still show no tip.
        accounts.heartbeatIntervalMs = 60000;
        accounts.playLimitMs = 0;
        init();
        KuaiShouInter.setupAntiAddictDelegate("");
        assertEquals("1", KuaiShouInter.setCanTipAddict("0"));
        visitorLogin();
        AccountStandIn.Account account = accounts.accounts.get(AllInSDKClient.getGameId());
        waitUntil(() -> !account.heartbeats.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(AntiAddictionContainer.getForActivity(activity));

        // Allowing tips with "1" shows the tip and adds exactly one heartbeat. The server is asked
        // at once rather than at the next 60 s beat.
        int before = account.heartbeats.size();
        KuaiShouInter.setCanTipAddict("1");
        waitUntil(() -> AntiAddictionContainer.getForActivity(activity) != null);
        assertEquals(before + 1, account.heartbeats.size());
    }

    @Test
    public void floatMenuFollowsTheScriptAndTheActivityAfterInit() throws Exception {
        // The listener is set and a visitor logs in, but without init a resume does not show the
        // float window.
        KuaiShouInter.setMessageListener(1);
        visitorLogin();
        FloatWindow window = FloatWindow.getInstance(activity);
        controller.pause().resume();
        assertFalse(window.isShowing());
        init();
        // After init, resume shows the window and pause hides it once the main looper runs.
        // showFloatMenu and hideFloatMenu then show and hide it on demand.
        controller.pause().resume();
        assertTrue(FloatWindow.getInstance(activity).isShowing());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatWindow.getInstance(activity).isShowing());
        assertEquals("1", KuaiShouInter.showFloatMenu(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatWindow.getInstance(activity).isShowing());
        assertEquals("1", KuaiShouInter.hideFloatMenu(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatWindow.getInstance(activity).isShowing());
    }

    @Test
    public void exitDialogCancelAnswersEight() throws Exception {
        // The exit request opens a dialog with this message; cancel answers 8, and the activity is
        // not finishing.
        init();
        assertEquals("1", KuaiShouInter.reqExitGame(""));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // Confirm would answer 9 and end the process: only cancel is pressed here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("return {type = 8, param = {  }}", chunk(8));
        assertFalse(activity.isFinishing());
    }

    /**
     * Writes a file of the given number of zero bytes and sets its modification time ageMs into
     * the past.
     */
    private static File oldFile(File folder, String name, int bytes, long ageMs) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), new byte[bytes]);
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    @Test
    public void logFilesPastTheKeepPeriodInSecondsAndTheKeepSizeGo() throws Exception {
        // a.log is 7200 s old, so a 3600 s keep period removes it while the 1200 s old b.log
        // stays.
        File folder = new File(activity.getFilesDir(), Flog.LOG_FOLDER);
        folder.mkdirs();
        File expired = oldFile(folder, "a.log", 100, 2 * 3600_000L);
        File older = oldFile(folder, "b.log", 3000, 20 * 60_000L);
        File newer = oldFile(folder, "c.log", 3000, 10 * 60_000L);
        try {
            assertEquals("1", KuaiShouInter.setFileKeepPeriod(3600));
            assertFalse(expired.exists());
            assertTrue(older.exists());
            // b.log and c.log hold 3000 + 3000 = 6000, over the 4000 limit. Removing the older
            // b.log brings the total to 3000, and c.log stays.
            assertEquals("1", KuaiShouInter.setMaxFileKeepSize(4000));
            assertFalse(older.exists());
            assertTrue(newer.exists());
            // d.log is 172800 s old, within a period of 30 * 86400 = 2592000, and it stays. Read
            // as milliseconds, that period would be about 43 minutes and the file would go.
            File twoDaysOld = oldFile(folder, "d.log", 100, 2 * 86400_000L);
            assertEquals("1", KuaiShouInter.setFileKeepPeriod(30 * 86400));
            assertTrue(twoDaysOld.exists());
        } finally {
            // Both limits are reset to 0 so later tests do not inherit them.
            LogConfig.setMaxFileKeepSize(0);
            LogConfig.setFileKeepPeriod(0);
        }
    }

    @Test
    public void activityEventsReachTheSdkThroughTheBridge() {
        // A copy-on-write list, since the listener may add from another thread.
        final List<String> got = new CopyOnWriteArrayList<>();
        // The listener registered with GlobalData records each forwarded activity event. The
        // asserted list shows AppActivity passes result, new intent, restart, configuration change
        // and permission result to the SDK in that order, with no init.
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                got.add("result " + requestCode);
            }

            @Override
            public void onNewIntent(Activity a, Intent intent) {
                got.add("intent");
            }

            @Override
            public void onRestart(Activity a) {
                got.add("restart");
            }

            @Override
            public void onConfigurationChanged(Activity a, Configuration c) {
                got.add("config");
            }

            @Override
            public void onRequestPermissionsResult(Activity a, int requestCode, String[] p, int[] r) {
                got.add("permissions " + requestCode);
            }
        });
        Intent asked = new Intent("com.example.PICK");
        activity.startActivityForResult(asked, 7);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        controller.newIntent(new Intent());
        // Going from stop back to start through restart is what fires onRestart.
        controller.pause().stop().restart().start().resume();
        controller.configurationChange(new Configuration());
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals("[result 7, intent, restart, config, permissions 9]", got.toString());
    }

    @Test
    public void channelMarketAndAnalyticsIdComeFromTheSdkConfig() {
        // These values come from the SDK config without any init: channel "ks", market "kwai", and
        // a kanas id equal to DataUtil's.
        assertEquals("ks", KuaiShouInter.getChannel());
        assertEquals("kwai", KuaiShouInter.getPublicMarket());
        String id = KuaiShouInter.getKanasId("");
        assertNotNull(id);
        assertEquals(id, DataUtil.getKanasId());
    }

    /**
     * A complete order. The server receives third_party_trade_no as order_id and money as price,
     * while game_id is not among the fields checked.
     */
    private static final String ORDER = "{\"extension\":\"ext-7\",\"role_id\":\"r1\",\"role_level\":\"9\",\"role_name\":\"Hero\","
            + "\"server_id\":\"s1\",\"server_name\":\"One\",\"game_id\":\"g\",\"app_id\":\"yzg_example_app\","
            + "\"notify_url\":\"https://game.example/notify\",\"currency_type\":\"CNY\",\"user_ip\":\"10.0.0.2\","
            + "\"channel_id\":\"ks\",\"third_party_trade_no\":\"T100\",\"product_id\":\"gem60\",\"product_name\":\"60 gems\","
            + "\"product_desc\":\"a bag of gems\",\"money\":600,\"sign\":\"sig\"}";

    @Test
    public void payPlacesTheWholeOrderAndAnswersSevenWhileUnpaidOrAKeyIsMissingAndSixOncePaid() throws Exception {
        // The first pay places the order, and AllInStandIn, answering unpaid, makes the bridge
        // answer 7.
        init();
        assertEquals("1", KuaiShouInter.pay(ORDER));
        assertTrue(chunk(7).startsWith("return {type = 7, param = { code = "));
        Map<String, String> order = services.orders.get(0);
        // Every field of the script's order reaches the server under its server key, in this fixed
        // order.
        assertEquals("r1|9|Hero|s1|One|yzg_example_app|https://game.example/notify|CNY|10.0.0.2|ks|ext-7|T100|gem60|60 gems|a bag of gems|600|sig",
                String.join("|", order.get("role_id"), order.get("role_level"), order.get("role_name"), order.get("server_id"),
                        order.get("server_name"), order.get("app_id"), order.get("notify_url"), order.get("currency_type"),
                        order.get("user_ip"), order.get("channel_id"), order.get("extension"), order.get("order_id"),
                        order.get("product_id"), order.get("product_name"), order.get("product_desc"), order.get("price"),
                        order.get("sign")));

        // Renaming the sign key makes parsing fail: answer 7 with code 0, and no second order
        // reaches the server.
        KuaiShouInter.pay(ORDER.replace("\"sign\"", "\"signature\""));
        assertEquals("return {type = 7, param = { code = 0 , msg = '支付数据解析异常'}}", chunk(7));
        assertEquals(1, services.orders.size());

        // Only a test may make the billing stand-in answer paid.
        new AllInStandIn() {
            @Override
            protected boolean paid(Map<String, String> order) {
                return true;
            }
        }.on(http);
        // Handlers installed on the same server now report the order paid, which answers 6 with
        // the product id, extension and product name.
        KuaiShouInter.pay(ORDER);
        assertEquals("return {type = 6, param = { pid = 'gem60' , ext = 'ext-7' , pname = '60 gems' }}", chunk(6));
    }

    @Test
    public void playerDataReportsTheListedKeysThatHaveValues() throws Exception {
        // Of the three listed keys only lv and name have values, so the levelUp report carries
        // those two params and drops vip. The report is sent asynchronously and is polled for.
        assertEquals("1", KuaiShouInter.submitPlayerData("levelUp", "{\"keys\":[\"lv\",\"name\",\"vip\"],\"lv\":\"5\",\"name\":\"Hero\"}"));
        waitUntil(() -> !services.reports.isEmpty());
        JsonObject report = services.reports.get(0);
        JsonObject params = report.getAsJsonObject("params");
        assertEquals("levelUp 2 5 Hero", report.get("type").getAsString() + " " + params.size() + " "
                + params.get("lv").getAsString() + " " + params.get("name").getAsString());
    }

    @Test
    public void feedbackIsOnAfterRegistrationAndLoginTellsNewRepliesAndOpensItsPage() throws Exception {
        init();
        // Feedback reads "0" after registration alone and "1" once a player is logged in.
        assertEquals("1", KuaiShouInter.registerFeatures("{\"keys\":[\"role_id\"],\"role_id\":\"r1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", KuaiShouInter.isFeedBackEnable());
        visitorLogin();
        assertEquals("1", KuaiShouInter.isFeedBackEnable());
        // After a reply is posted for this game id, advancing the main looper by one check
        // interval lets the poll find it.
        services.reply(AllInSDKClient.getGameId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AllInFeedBackClient.CHECK_INTERVAL_MS));
        waitUntil(() -> "1".equals(KuaiShouInter.hasNewFeedbackMsg()));

        // The feedback page opens in KwaiWebViewActivity at /h5/feedback, with the registered
        // role_id r1 on its query.
        assertEquals("1", KuaiShouInter.showUserFeedback());
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        Uri url = Uri.parse(page.getStringExtra("extra_url"));
        assertEquals(KwaiWebViewActivity.class.getName() + " /h5/feedback r1", page.getComponent().getClassName() + " "
                + url.getPath() + " " + url.getQueryParameter("role_id"));
    }

    @Test
    public void userCenterOpensTheAccountsPage() throws Exception {
        init();
        visitorLogin();
        // The user center URL is built from the app id, the game id, the token and "1".
        assertEquals("1", KuaiShouInter.showUserCenter());
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlBuilder.buildUserCenterUrl("yzg_example_app", AllInSDKClient.getGameId(), AllInSDKClient.getGameToken(), "1"),
                page.getStringExtra("extra_url"));
    }

    @Test
    public void openUrlStartsTheGamesWebPage() {
        // The bridge opens its own KuaiShouURLTemp activity with the address under the "url"
        // extra.
        assertEquals("1", KuaiShouInter.openUrl("https://game.example/notice"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuaiShouURLTemp.class.getName() + " https://game.example/notice",
                page.getComponent().getClassName() + " " + page.getStringExtra("url"));
    }

    @Test
    public void profileGoesToThePlatformAppAndItsAnswerIs200() throws Exception {
        init();
        PackageInfo app = new PackageInfo();
        app.packageName = KwaiOpenAPI.KWAI_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(app);
        // With the platform app installed, the request carries the target and own open ids. Its
        // answer through KwaiOpenAPIEntryActivity, with the same session id, answers 200.
        assertEquals("1", KuaiShouInter.openUserPage("{\"tid\":\"o-target\",\"mid\":\"o-me\"}"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("o-target o-me", sent.getStringExtra(ShowProfile.EXTRA_TARGET_OPEN_ID) + " " + sent.getStringExtra(ShowProfile.EXTRA_OPEN_ID));
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class, new Intent()
                .putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, sent.getStringExtra(KwaiOpenAPI.EXTRA_SESSION_ID))
                .putExtra(KwaiOpenAPI.EXTRA_ERROR_CODE, 0)).setup();
        // No error message is put on the answer, and the chunk carries errorMsg='null'.
        assertEquals("return {type = 200, param = {errorCode = 0 ,errorMsg='null' }}", chunk(200));
    }

    @Test
    public void gameIdsComeBackAs201WithTheOpenIdsKnown() throws Exception {
        init();
        services.openIds.put("g1", "o1");
        // gameIds is a JSON string that holds an array. Only g1 has an open id, so uIds maps just
        // g1, and g9 is left out.
        assertEquals("1", KuaiShouInter.transformGameIds("{\"gameIds\":\"[\\\"g1\\\",\\\"g9\\\"]\"}"));
        assertEquals("return {type = 201 , param = { gameIds='[\"g1\",\"g9\"]' , uIds='{\"g1\":\"o1\"}'}}", chunk(201));
        // A request without gameIds answers 201 with gameIds='null' and no uIds.
        KuaiShouInter.transformGameIds("{}");
        assertEquals("return {type = 201 , param = { gameIds='null' } }", chunk(201));
    }
}
