/*
 * Drives KuaiShouInter's record, share and save-to-album entry points inside Robolectric and
 * checks the answers that reach SYNative.chunks, read back by type through Script.chunk. setUp
 * grants audio and storage permissions, gives external storage free space, resets the static
 * bridge and the received chunks, builds AppActivity, sets the message listener, inits, and reads
 * the type-0 init answer. Recording runs on SystemVideoRecord's own handler, so idleRecorder
 * drains that looper around each step. answerConsent plays the player's side of the screen-capture
 * consent through PermissionRequestActivity. The share and save tests check the files written and
 * the intents or broadcasts sent.
 */
package com.elvivo.yzg;

import static com.elvivo.yzg.Script.chunk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;

import com.elvivo.core.SYNative;
import com.kwai.opensdk.sdk.model.cmd.ShareVideo;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIEntryActivity;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The script's screen-record, share and album jobs, run from AppActivity through KuaiShouInter's entry points. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouInterRecordTest {
    private AppActivity activity;
    private File video;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 100000 blocks, with 10000 free and 10000 available, for external storage, so
        // StatFs queries there report room rather than an empty volume.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        // Resetting the static bridge and clearing SYNative.chunks means each test sees only the
        // answers its own calls produce.
        KuaiShouInter.s_Instance = null;
        SYNative.chunks.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Chunks reach SYNative.chunks only once a listener is set, so this call comes before
        // InitSDK.
        KuaiShouInter.setMessageListener(1);
        KuaiShouInter.InitSDK("");
        chunk(0);
        // The file does not exist yet. The record tests let the recorder write it, and the share
        // and save tests write three bytes into it themselves.
        video = new File(activity.getCacheDir(), "clip.mp4");
    }

    @After
    public void tearDown() {
        // The next test is a new game process: no bridge left from this one.
        KuaiShouInter.s_Instance = null;
    }

    /** Runs what the recorder's own thread has queued. */
    private static void idleRecorder() throws Exception {
        // SystemVideoRecord keeps its handler in a private field, read here by reflection.
        // Robolectric runs what is queued on that handler's looper only when the test idles it, so
        // without this the recorder would never act.
        Field field = SystemVideoRecord.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            shadowOf(((Handler) field.get(SystemVideoRecord.getInstance())).getLooper()).idle();
        }
    }

    /** The player's answer to the screen-capture consent that the record start asks for. */
    private void answerConsent(int resultCode, Intent data) throws Exception {
        // The record start queues the consent request on the recorder's looper, so that looper is
        // idled before the started activity is looked for. Each later step is followed by another
        // idle so that whatever the answer sets off also runs.
        idleRecorder();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), next.getComponent().getClassName());
        // Builds PermissionRequestActivity from the intent that was actually started. That
        // activity's own startActivityForResult, the system consent prompt, is then answered with
        // the given resultCode and data.
        PermissionRequestActivity asking = Robolectric.buildActivity(PermissionRequestActivity.class, next).setup().get();
        idleRecorder();
        shadowOf(asking).receiveResult(shadowOf(asking).getNextStartedActivityForResult().intent, resultCode, data);
        idleRecorder();
    }

    /**
     * Start answers "1" before any consent. 310 comes only once consent is granted with a
     * projection extra, and stop's 320 comes only after the recorder's looper runs.
     */
    @Test
    public void recordStartsAt310PausesResumesAndStopsAt320() throws Exception {
        assertEquals("1", KuaiShouInter.startRecordGame("{\"path\":\"" + video.getPath() + "\"}"));
        // A granted consent carries the projection under this extra key; here a bare Binder fills
        // it.
        answerConsent(Activity.RESULT_OK, new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        assertEquals("return {type = 310 }", chunk(310));
        assertEquals("1", KuaiShouInter.pauseRecordGame(""));
        assertEquals("1", KuaiShouInter.resumeRecordGame(""));
        assertEquals("1", KuaiShouInter.stopRecordGame(""));
        idleRecorder();
        assertEquals("return {type = 320 }", chunk(320));
        // The recorder leaves text lines in the file, so the markers can be read back. "pause"
        // past the first line and "resume" directly after it mean no line was written between the
        // two calls.
        List<String> lines = Files.readAllLines(video.toPath());
        assertTrue(lines.indexOf("pause") > 0 && lines.indexOf("resume") == lines.indexOf("pause") + 1);
    }

    /**
     * A request without a path answers 311 with errorCode 0, and no consent is asked. A valid path
     * whose consent is refused answers 312.
     */
    @Test
    public void recordWithoutPathAnswers311AndRefusedConsent312() throws Exception {
        KuaiShouInter.startRecordGame("{}");
        assertEquals("return {type = 311, param = {errorCode = 0 ,errorMsg='无效路径' }}", chunk(311));
        KuaiShouInter.startRecordGame("{\"path\":\"" + video.getPath() + "\"}");
        answerConsent(Activity.RESULT_CANCELED, null);
        assertEquals("return {type = 312 }", chunk(312));
    }

    /**
     * Stopping while the consent is still unanswered answers 321 with errorCode 2. Only the prefix
     * is checked, not the message.
     */
    @Test
    public void stopBeforeRecordingAnswers321() throws Exception {
        KuaiShouInter.startRecordGame("{\"path\":\"" + video.getPath() + "\"}");
        KuaiShouInter.stopRecordGame("");
        idleRecorder();
        assertTrue(chunk(321).startsWith("return {type = 321, param = {errorCode = 2 ,errorMsg='"));
    }

    /**
     * Without the platform app installed, the share answers "0". Once KwaiOpenAPI.KWAI_PACKAGE is
     * installed it answers "1" and starts a request whose video is a copy of the clip. The copy
     * keeps the clip's name at its end and its 3 bytes, and the tag becomes the title.
     */
    @Test
    public void shareSendsACopyOfTheVideoToThePlatformAppWhoseAnswerIs330() throws Exception {
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        assertEquals("0", KuaiShouInter.shareToKuaiShou("{\"path\":\"" + video.getPath() + "\",\"tag\":\"#yzg\"}", 0));
        PackageInfo app = new PackageInfo();
        app.packageName = KwaiOpenAPI.KWAI_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(app);
        assertEquals("1", KuaiShouInter.shareToKuaiShou("{\"path\":\"" + video.getPath() + "\",\"tag\":\"#yzg\"}", 0));
        Intent request = shadowOf(activity).getNextStartedActivity();
        File copy = new File(request.getStringArrayListExtra(ShareVideo.EXTRA_VIDEO_PATHS).get(0));
        File[] temp = new File(SYNative.getSDCardPath(), "ElvivoGameTemp").listFiles();
        // The ElvivoGameTemp folder under the SD card path holds the copy and nothing else.
        assertEquals(Arrays.asList(copy), Arrays.asList(temp));
        assertTrue(copy.getName().endsWith("clip.mp4"));
        assertEquals(3, copy.length());
        assertEquals("#yzg", request.getStringExtra(ShareVideo.EXTRA_TITLE));
        assertEquals(KwaiOpenAPI.KWAI_PACKAGE + " " + ShareVideo.COMMAND + " yzg_example_app", request.getPackage() + " "
                + request.getStringExtra(KwaiOpenAPI.EXTRA_COMMAND) + " " + request.getStringExtra(KwaiOpenAPI.EXTRA_APP_ID));

        // The platform's reply reaches KwaiOpenAPIEntryActivity with the request's session id and
        // error code 0. The bridge answers it as 330, carrying that code and session id.
        Robolectric.buildActivity(KwaiOpenAPIEntryActivity.class, new Intent()
                .putExtra(KwaiOpenAPI.EXTRA_SESSION_ID, request.getStringExtra(KwaiOpenAPI.EXTRA_SESSION_ID))
                .putExtra(KwaiOpenAPI.EXTRA_ERROR_CODE, 0)).setup();
        assertEquals("return {type = 330, param = {code = 0 ,sessionId='" + request.getStringExtra(KwaiOpenAPI.EXTRA_SESSION_ID) + "'}}", chunk(330));
    }

    /**
     * A request without a path answers "0". With a path, the clip is copied into DCIM/Camera, and
     * a media-scanner broadcast names the copy's absolute path.
     */
    @Test
    public void savedVideoLandsInTheCameraFolder() throws Exception {
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        assertEquals("0", KuaiShouInter.saveGameRecordVideoToPhotoLibrary("{}", 0));
        assertEquals("1", KuaiShouInter.saveGameRecordVideoToPhotoLibrary("{\"path\":\"" + video.getPath() + "\"}", 0));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertEquals(3, saved[0].length());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " " + saved[0].getAbsolutePath(), scan.getAction() + " " + scan.getData().getPath());
    }
}
