/*
 * Robolectric tests of two share and album edge cases. The first checks that an answer sent to the
 * entry activity reaches the share listener only when its session id matches a share that was
 * sent. The second checks that saving a nonexistent video to the album returns false and creates
 * no camera folder.
 */
package com.kwai.opensdk.kwaishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share and album cases that the script's own calls (KuaiShouInterRecordTest) don't reach. */
@RunWith(RobolectricTestRunner.class)
public class KwaiShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answerReachesOnlyTheClientThatSentItsSession() throws IOException {
        // Each callback is recorded as "session:code", so the assertions compare exact ordered
        // lists, and an empty list means no callback ran.
        final List<String> results = new ArrayList<>();
        KwaiShare.getInstance().init(app, "app-1", new ShareListener() {
            @Override
            public void onResult(String sessionId, int code) {
                results.add(sessionId + ":" + code);
            }

            @Override
            public String getLastFrameVideo() {
                return null;
            }
        });
        // The shadow package manager reports a package named KWAI_PACKAGE once it is installed
        // here, before share is called.
        PackageInfo platformApp = new PackageInfo();
        platformApp.packageName = KwaiOpenAPI.KWAI_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(platformApp);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(app.getCacheDir(), "a.mp4");
        // An empty file is enough, so that the path handed to share names a real file.
        new FileOutputStream(video).close();
        assertTrue(KwaiShare.share(activity, "other-session", Arrays.asList(video.getPath()), "tag", new ShareAction()));

        // Both deliveries copy this intent, so they differ only in their session id; the -2
        // reappears in the expected "other-session:-2".
        Intent answer = new Intent().putExtra(KwaiOpenAPI.EXTRA_ERROR_CODE, -2);
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class,
                new Intent(answer).putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, "never-sent")).setup();
        // An answer whose session id was never used by share leaves results empty.
        assertEquals(new ArrayList<String>(), results);
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class,
                new Intent(answer).putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, "other-session")).setup();
        assertEquals(Arrays.asList("other-session:-2"), results);
    }

    @Test
    public void savingAMissingVideoFails() {
        // The write permission is granted first, so the missing file is the only case under test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(KwaiShare.saveVideoToAlbum(app, new File(app.getCacheDir(), "missing.mp4")));
        // listFiles returns null when the directory does not exist, so this checks that no
        // DCIM/Camera folder was created at all.
        assertNull(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles());
    }
}
