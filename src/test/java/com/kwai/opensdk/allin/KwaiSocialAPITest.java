/*
 * Drives KwaiSocialAPI under Robolectric on AppActivity and checks what its callbacks report. Each
 * test registers a listener that appends results to the shared answers list, triggers a request,
 * then polls that list with await while draining the main looper. One test opens a profile on a
 * device without the platform app; the other maps game ids through a StandInServer that knows an
 * open id for only one of them.
 */
package com.kwai.opensdk.allin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.social.cmd.ShowProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KwaiSocialAPITest {
    /**
     * Written from callbacks that may run off the test thread, hence the copy-on-write list; only
     * its first entry is ever read.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Gives up after five seconds and returns null; each pass idles the main looper so posted
     * callbacks run, then yields so other threads can add an answer.
     */
    private static String await(List<String> answers) {
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Each answer is recorded as the error code and message joined by one space, the form the
        // profile test compares against.
        KwaiSocialAPI.getInstance().registerKwaiOpenSocialListerer(resp -> answers.add(resp.errorCode + " " + resp.errorMsg));
        return activity;
    }

    /** Opens a profile as KuaiShouInter.openUserPage does. */
    private static void openProfile(Activity activity) {
        ShowProfile.Req req = new ShowProfile.Req();
        req.targetOpendId = "o-target";
        req.openId = "o-me";
        KwaiSocialAPI.getInstance().sendReq(req, activity);
    }

    @Test
    public void profileWithoutThePlatformAppAnswersAnError() {
        openProfile(start());
        assertEquals(KwaiSocialAPI.ERROR_APP_NOT_INSTALLED + " platform app not installed", await(answers));
    }

    private String transform(String gameIds) throws Exception {
        StandInServer http = new StandInServer();
        try {
            // Only g1 gets an open id, so a request naming g9 as well cannot be fully mapped.
            AllInStandIn.install(http.start()).openIds.put("g1", "o1");
            start();
            // String.valueOf turns a null map into the text null, which failedMappingAnswersNull
            // expects.
            KwaiSocialAPI.transformGameIds(gameIds, map -> answers.add(String.valueOf(map)));
            return await(answers);
        } finally {
            http.stop();
        }
    }

    @Test
    public void failedMappingAnswersNull() throws Exception {
        assertEquals("null", transform("g1,g9"));
    }
}
