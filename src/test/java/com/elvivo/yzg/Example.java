/*
 * The program's start (README): launches AppActivity under Robolectric against the stand-ins and
 * plays the game script's part through KuaiShouInter's static entry points, printing every chunk
 * that comes back to the script's handler (SYNative) and each value a call answers at once.
 */
package com.elvivo.yzg;

import static com.elvivo.yzg.Script.chunk;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.GameLiveStandIn;
import com.elvivo.standin.LivePlayStandIn;
import com.elvivo.standin.LiveRoomStandIn;
import com.elvivo.standin.LogStandIn;
import com.elvivo.standin.PushServerStandIn;
import com.elvivo.standin.StandInServer;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.logger.KwaiLog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.gamelive.LivePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void answer(String call, Object value) {
        System.out.println("script: " + call + " = " + value);
    }

    @Test
    public void play() throws Exception {
        PushServerStandIn push = new PushServerStandIn().start();
        StandInServer server = new StandInServer();
        AccountStandIn.install(server);
        AllInStandIn services = AllInStandIn.install(server);
        GameLiveStandIn.install(server, push);
        LogStandIn.install(server);
        LiveRoomStandIn rooms = LiveRoomStandIn.install(server);
        LivePlayStandIn lives = LivePlayStandIn.install(server, push);
        server.start();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        LivePlaySDKConfig config = LivePlaySDK.get().getConfig();
        LivePlaySDK.get().startWithConfig(RuntimeEnvironment.getApplication(), LivePlaySDKConfig.builder()
                .agent(config.agent()).channel(config.channel()).deviceId(config.deviceId())
                .platform(config.platform()).productName(config.productName()).debugMode(config.debugMode())
                .hosts(Arrays.asList(server.url().substring("http://".length()))).httpsRequest(false).build());

        // The script starts: its handler, the SDK, the anti-addiction delegate, then the player logs in as a visitor.
        KuaiShouInter.setMessageListener(1);
        KuaiShouInter.InitSDK("");
        chunk(0);
        KuaiShouInter.setupAntiAddictDelegate("");
        Script.visitorLogin(game);
        answer("getChannel", KuaiShouInter.getChannel());
        answer("getPublicMarket", KuaiShouInter.getPublicMarket());
        answer("getKanasId", KuaiShouInter.getKanasId(""));
        answer("canStartLive", KuaiShouInter.canStartLive());

        // A level up, a purchase (the billing stand-in leaves it unpaid), friends' open ids and a profile.
        KuaiShouInter.submitPlayerData("levelUp", "{\"keys\":[\"lv\",\"name\"],\"lv\":\"2\",\"name\":\"Hero\"}");
        KuaiShouInter.pay("{\"extension\":\"ext-1\",\"role_id\":\"r1\",\"role_level\":\"2\",\"role_name\":\"Hero\",\"server_id\":\"s1\","
                + "\"server_name\":\"One\",\"game_id\":\"g\",\"app_id\":\"yzg_example_app\",\"notify_url\":\"https://game.example/notify\","
                + "\"currency_type\":\"CNY\",\"user_ip\":\"10.0.0.2\",\"channel_id\":\"ks\",\"third_party_trade_no\":\"T1\","
                + "\"product_id\":\"gem60\",\"product_name\":\"60 gems\",\"product_desc\":\"a bag of gems\",\"money\":600,\"sign\":\"sig\"}");
        chunk(7);
        services.openIds.put("g1", "o1");
        KuaiShouInter.transformGameIds("{\"gameIds\":\"[\\\"g1\\\",\\\"g2\\\"]\"}");
        chunk(201);
        KuaiShouInter.openUserPage("{\"tid\":\"o1\",\"mid\":\"o0\"}");
        chunk(200);

        // The player watches a live room, then starts a recording with no file path.
        LivePlayStandIn.Live anchor = lives.startLive("anchor1", "Anchor One");
        rooms.serveLive(anchor.liveStreamId, "anchor1", "standard", "high");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        KuaiShouInter.enterLiveRoom("{\"userId\":\"anchor1\",\"liveStreamId\":\"" + anchor.liveStreamId + "\"}");
        chunk(104);
        answer("getCurLiveRoomId", KuaiShouInter.getCurLiveRoomId(""));
        lives.endLive(anchor);
        chunk(106);
        KuaiShouInter.startRecordGame("{}");
        chunk(311);

        // The player goes live: the settings panel, a cover from the picker, start and the capture consent; then stops.
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        KuaiShouInterStreamTest.openPanel(game.get());
        LivePanel.start(game.get());
        chunk(100);
        answer("getLiveState", KuaiShouInter.getLiveState());
        answer("closeMicrophone", KuaiShouInter.closeMicrophone());
        KuaiShouInter.stopLive();
        chunk(102);

        uploadLogOnNotice();
        // The player asks to quit and thinks better of it, then logs out.
        KuaiShouInter.reqExitGame("");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chunk(8);
        KuaiShouInter.logout("");
        chunk(3);
        push.stop();
        server.stop();
    }

    /** The log server's push asks for the logged-in user's SDK log; the folder arrives at the log stand-in. */
    private static void uploadLogOnNotice() throws InterruptedException {
        KwaiSignalManager.getInstance().deliverNotice(KwaiLog.ACTION_UPLOAD_LOG, AllInSDKClient.getGameId(), "upload", "{}");
        for (int i = 0; i < 250 && LogStandIn.uploads.isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (LogStandIn.Upload upload : LogStandIn.uploads) {
            System.out.println("log stand-in <- " + upload.files.keySet() + " " + upload.meta);
        }
    }
}
