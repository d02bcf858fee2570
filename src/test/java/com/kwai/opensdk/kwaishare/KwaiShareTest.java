package com.kwai.opensdk.kwaishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIEntryActivity;

import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
public class KwaiShareTest {
    private Application app;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
    }

    private void installPlatformApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = KwaiOpenAPI.KWAI_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private File file(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void answerOfThePlatformAppReachesTheShareListener() throws IOException {
        installPlatformApp();
        assertTrue(KwaiShare.share(activity, file("a.mp4").getPath(), "tag", new ShareAction()));
        Intent request = shadowOf(activity).getNextStartedActivity();
        String sessionId = request.getStringExtra(KwaiOpenAPI.EXTRA_SESSION_ID);

        Intent answer = new Intent().setClassName(app, request.getStringExtra(KwaiOpenAPI.EXTRA_CALLBACK_ACTIVITY))
                .putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, sessionId)
                .putExtra(KwaiOpenAPI.EXTRA_ERROR_CODE, 0);
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class, answer).setup();
        // An answer to a session this client never sent is not its own.
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class,
                new Intent(answer).putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, "other")).setup();
        assertEquals(Arrays.asList(sessionId + ":0"), results);
    }

}
