/*
 * Checks that lines written through KwaiLog at or above the configured level land in files under a
 * logs folder in the app's files directory. It also checks that upload sends that folder to a
 * local HTTP server, reports progress and success, fails while offline, and starts when a notice
 * for the signed-in user arrives. setUp registers the server's upload handler before starting it
 * and empties the shared upload list. settle pumps the main looper and the log-writer thread so
 * queued writes reach disk before files are read.
 */
package com.kwai.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elvivo.standin.LogStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.logger.utils.KwaiLogConstant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KwaiLogTest {
    private Application app;
    private File folder;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        folder = new File(app.getFilesDir(), "logs");
        server = new StandInServer();
        LogStandIn.install(server);
        LogStandIn.uploads.clear();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private KwaiLogConfig start(int level) {
        // The folder path is passed as the log directory, so logText reads exactly what the logger
        // wrote there.
        KwaiLogConfig config = new KwaiLogConfig("app1", "yzg", "sid1", folder.getPath());
        config.setLogLevel(level);
        KwaiLog.init(app, config);
        settle();
        return config;
    }

    /** Runs the main looper and the log service's thread until both are idle. */
    private static void settle() {
        // Three rounds are run because work on one looper can queue more work on the other. The
        // log thread is picked out by its name, log-writer.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l != Looper.getMainLooper() && l.getThread().getName().equals("log-writer")) {
                    shadowOf(l).idle();
                }
            }
        }
    }

    private String logText() throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = folder.listFiles();
        // Every file in the folder is joined, so a line is found whichever file holds it.
        for (File f : files) {
            text.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    @Test
    public void linesAtOrAboveTheLevelLandInTheFolder() throws Exception {
        // At ABOVE_DEBUG the d line is dropped and the others appear as level/tag: message. An
        // exception adds its class and message, and of("pay") puts the module in brackets after
        // the tag.
        start(KwaiLogConfig.LogLevle.ABOVE_DEBUG);
        KwaiLog.d("T", "debug-line");
        KwaiLog.i("T", "info-line");
        KwaiLog.w("T", "warn-line");
        KwaiLog.e("T", "error-line", new IllegalStateException("boom"));
        KwaiLog.of("pay").w("P", "biz-line");
        settle();
        String text = logText();
        assertFalse(text, text.contains("debug-line"));
        assertTrue(text, text.contains("I/T: info-line"));
        assertTrue(text, text.contains("W/T: warn-line"));
        assertTrue(text, text.contains("E/T: error-line") && text.contains("IllegalStateException: boom"));
        assertTrue(text, text.contains("W/P [pay]: biz-line"));
    }

    static final class Result implements KwaiUploadListener {
        final List<long[]> progress = new ArrayList<>();
        /**
         * These fields are volatile so the polling thread sees writes made by callbacks running on
         * another thread.
         */
        volatile boolean success;
        volatile int errorCode;

        @Override
        public void onProgress(long totalSize, long finishedSize) {
            progress.add(new long[] {totalSize, finishedSize});
        }

        @Override
        public void onFailure(int code, String msg) {
            errorCode = code;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        void await() throws InterruptedException {
            // The wait ends after 500 rounds of about 20 ms, on success, or on any nonzero error
            // code. A failure reported with code 0 would not end it early.
            for (int i = 0; i < 500 && !success && errorCode == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void uploadSendsTheFolderAndPushNoticeStartsOne() throws Exception {
        // The program's start (AllInSDKClient.attach) starts the SDK's log and listens for notices.
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        KwaiLog.i("T", "uploaded-line");
        settle();
        Result result = new Result();
        KwaiLog.upload(result);
        result.await();
        assertTrue(result.success);
        // The last progress report must have the finished size equal to the total size.
        long[] last = result.progress.get(result.progress.size() - 1);
        assertEquals(last[0], last[1]);
        assertEquals(1, LogStandIn.uploads.size());
        assertEquals("yzg_example_app", LogStandIn.uploads.get(0).meta.getString("app_id"));
        assertEquals(DataUtil.getDeviceId(), LogStandIn.uploads.get(0).meta.getString("did"));
        assertEquals("1.0", LogStandIn.uploads.get(0).meta.getString("app_version"));
        String sent = new String(LogStandIn.uploads.get(0).files.values().iterator().next(), "UTF-8");
        assertTrue(sent, sent.contains("uploaded-line"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the upload fails with NETWORK_UNAVAILABLE, and the server's
        // upload count stays at one.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();
        KwaiLog.upload(offline);
        offline.await();
        assertEquals(KwaiLogConstant.Error.NETWORK_UNAVAILABLE.getErrCode(), offline.errorCode);
        assertEquals(1, LogStandIn.uploads.size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // After signing in as u7, an upload-action notice for u7 must start an upload that carries
        // that uid and the notice's JSON as extra_info. This wait only sleeps and never pumps the
        // main looper.
        KwaiLog.signIn("u7");
        KwaiSignalManager.getInstance().deliverNotice(KwaiLog.ACTION_UPLOAD_LOG, "u7", "upload", "{\"reason\":\"push\"}");
        for (int i = 0; i < 500 && LogStandIn.uploads.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, LogStandIn.uploads.size());
        assertEquals("u7", LogStandIn.uploads.get(1).meta.getString("uid"));
        assertEquals("{\"reason\":\"push\"}", LogStandIn.uploads.get(1).meta.getString("extra_info"));
    }
}
