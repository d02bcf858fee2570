package com.kwai.opensdk.allin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIEntryActivity;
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
    public void profileGoesToThePlatformAppWithBothIdsAndItsAnswerComesBack() {
        Activity activity = start();
        PackageInfo app = new PackageInfo();
        app.packageName = KwaiOpenAPI.KWAI_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(app);
        openProfile(activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KwaiOpenAPI.KWAI_PACKAGE + " show_profile o-target o-me", sent.getPackage() + " "
                + sent.getStringExtra(KwaiOpenAPI.EXTRA_COMMAND) + " " + sent.getStringExtra(ShowProfile.EXTRA_TARGET_OPEN_ID)
                + " " + sent.getStringExtra(ShowProfile.EXTRA_OPEN_ID));
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class, new Intent()
                .putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, sent.getStringExtra(KwaiOpenAPI.EXTRA_SESSION_ID))
                .putExtra(KwaiOpenAPI.EXTRA_ERROR_CODE, 0)).setup();
        assertEquals("[0 null]", answers.toString());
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
    public void knownGameIdsComeBackMapped() throws Exception {
        assertEquals("{g1=o1}", transform("[\"g1\",\"g9\"]"));
    }

    @Test
    public void failedMappingAnswersNull() throws Exception {
        assertEquals("null", transform("g1,g9"));
    }
}
