package com.kwai.opensdk.allin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.social.cmd.ShowProfile;
import com.kwai.sdk.KwaiPayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KwaiSocialAPITest {
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private Activity start() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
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
        assertEquals(KwaiSocialAPI.ERROR_APP_NOT_INSTALLED + " platform app not installed", KwaiPayTest.await(answers));
    }

    private String transform(String gameIds) throws Exception {
        StandInServer http = new StandInServer();
        try {
            AllInStandIn.install(http.start()).openIds.put("g1", "o1");
            start();
            KwaiSocialAPI.transformGameIds(gameIds, map -> answers.add(String.valueOf(map)));
            return KwaiPayTest.await(answers);
        } finally {
            http.stop();
        }
    }

    @Test
    public void failedMappingAnswersNull() throws Exception {
        assertEquals("null", transform("g1,g9"));
    }
}
