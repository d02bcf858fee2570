package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvivo.standin.AccountStandIn;
import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.common.KwaiWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllInFeedBackClientTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** A visitor login through the login page, as the player does it. */
    private void visitorLogin(ActivityController<AppActivity> controller) throws Exception {
        AppActivity activity = controller.get();
        AllInSDKClient.login(new AllInUserListener() {
            @Override
            public void onSuccess(AccountModel m) {
                events.add("login");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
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
        activity.getWindow().getDecorView().findViewById(activity.getResources()
                .getIdentifier("tourit_login_tv", "id", activity.getPackageName())).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null ? "started" : null);
        Intent toHandler = shadowOf(activity).getNextStartedActivity();
        controller.pause();
        Robolectric.buildActivity(KwaiHandlerActivity.class, toHandler).setup();
        controller.resume();
        waitFor(() -> events.isEmpty() ? null : events.remove(0));
    }

    interface Probe {
        String get();
    }

    private static void waitFor(Probe probe) throws Exception {
        for (int i = 0; i < 500 && probe.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void nextCheck(int replies) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AllInFeedBackClient.CHECK_INTERVAL_MS));
        waitFor(() -> events.size() >= replies ? "" : null);
    }

    @Test
    public void feedbackIsOnAfterRegistrationAndLoginTellsNewRepliesAndOpensItsPage() throws Exception {
        StandInServer http = new StandInServer();
        AccountStandIn.install(http);
        AllInStandIn service = AllInStandIn.install(http);
        http.start();
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, Collections.singletonMap("role_id", "r1"));
            AllInFeedBackClient.setAllInFeedBackListener(hasNewReply -> events.add("reply " + hasNewReply));
            assertFalse(AllInFeedBackClient.isFeedBackEnable());
            visitorLogin(controller);
            assertTrue(AllInFeedBackClient.isFeedBackEnable());
            nextCheck(1);
            service.reply(AllInSDKClient.getGameId());
            nextCheck(2);
            assertEquals("[reply false, reply true]", events.toString());

            AllInFeedBackClient.showUserFeedback(controller.get());
            Intent page = shadowOf(controller.get()).getNextStartedActivity();
            Uri url = Uri.parse(page.getStringExtra("extra_url"));
            assertEquals(KwaiWebViewActivity.class.getName() + " /h5/feedback r1 " + AllInSDKClient.getGameId(),
                    page.getComponent().getClassName() + " " + url.getPath() + " " + url.getQueryParameter("role_id")
                            + " " + url.getQueryParameter("game_id"));
        } finally {
            http.stop();
        }
    }
}
