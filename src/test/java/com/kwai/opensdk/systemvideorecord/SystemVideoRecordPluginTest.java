/*
 * Drives the system video-record plugin under Robolectric. Each test starts with audio and storage
 * permissions granted, external storage reporting 10000 available blocks, and a fresh host
 * activity with an output path in the cache dir. Every listener callback is logged as a string
 * into events, so outcomes compare as one list. The recorder singleton's handler looper is idled
 * by reflection, because work queued on it does not run by itself. Tests cover a start that waits
 * for a runtime permission answer forwarded through the SDK client, and starts refused for low
 * space or while a recording is paused.
 */
package com.kwai.opensdk.systemvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.kwaishare.record.CaptureOption;
import com.kwai.opensdk.kwaishare.record.StartRecordListener;
import com.kwai.opensdk.share.sysrecord.PermissionRequestActivity;
import com.kwai.opensdk.share.sysrecord.SystemVideoRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemVideoRecordPluginTest {
    /**
     * Callback log in arrival order, e.g. "[error 104, error 100]"; errors carry their code so
     * different refusals stay distinguishable in one assertion.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;
    private File path;

    private final StartRecordListener startListener = new StartRecordListener() {
        @Override
        public void onRecordStart() {
            events.add("start");
        }

        @Override
        public void onRecordError(int errorCode, String errorMsg) {
            events.add("error " + errorCode);
        }

        @Override
        public void onRecordCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Arguments are total, free and available blocks; 10000 available is the roomy case, and
        // the space test lowers it to 100.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
    }

    @After
    public void tearDown() {
        // The stop is passed no listener; idling afterwards runs it on the recorder thread, since
        // the recorder is a singleton whose state would otherwise carry into the next test.
        SystemVideoRecordPlugin.stopRecord(null);
        idleRecorder();
    }

    /** Runs what the recorder's own thread has queued. */
    private static void idleRecorder() {
        try {
            // Reads the private handler of the singleton recorder; a missing or inaccessible field
            // becomes an AssertionError, so the test fails instead of silently skipping the idle.
            Field field = SystemVideoRecord.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            shadowOf(((Handler) field.get(SystemVideoRecord.getInstance())).getLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a recording up to the consent question; returns the activity that asks it. */
    private PermissionRequestActivity startUntilConsent() {
        SystemVideoRecordPlugin.startRecord(game, path.getPath(), new CaptureOption(), startListener);
        // This first idle runs the queued start, which is what launches the consent activity
        // checked next.
        idleRecorder();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), next.getComponent().getClassName());
        PermissionRequestActivity asking = Robolectric.buildActivity(PermissionRequestActivity.class, next).setup().get();
        // Idles again so recorder work queued while the consent activity was being created has run
        // before callers pause or restart.
        idleRecorder();
        return asking;
    }

    @Test
    public void permissionAnswerThroughTheHostReplaysTheStart() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AllInSDKClient.attach(RuntimeEnvironment.getApplication());
        SystemVideoRecordPlugin.startRecord(game, path.getPath(), new CaptureOption(), startListener);
        idleRecorder();
        // getNextStartedActivity consumes the intent, so the null check after it proves the
        // permission prompt was the only launch and consent was not yet asked.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
        assertNull(shadowOf(game).getNextStartedActivity());
        int requestCode = shadowOf(game).getLastRequestedPermission().requestCode;

        // The shadow grant comes before the forwarded result so that the replayed start finds the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AllInSDKClient.onRequestPermissionsResult(game, requestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleRecorder();
        assertEquals(PermissionRequestActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Looks up the plugin registered under 12 in PluginsManager; it reports running while the
        // replayed start waits on consent.
        assertTrue(PluginsManager.getInstance().getPlugin(12).isRuning());
    }

    @Test
    public void startFailsWithLittleSpaceAndWhileAnotherRecordingIsPaused() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        SystemVideoRecordPlugin.startRecord(game, path.getPath(), new CaptureOption(), startListener);
        // With 100 available blocks the refusal is already logged without idling the recorder
        // thread.
        assertEquals("[error 104]", events.toString());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        startUntilConsent();
        SystemVideoRecordPlugin.pause();
        // A second start while the first, past consent, is paused is refused with 100; the list
        // also shows that the consent stage logged nothing.
        SystemVideoRecordPlugin.startRecord(game, path.getPath(), new CaptureOption(), startListener);
        idleRecorder();
        assertEquals("[error 104, error 100]", events.toString());
    }

}
