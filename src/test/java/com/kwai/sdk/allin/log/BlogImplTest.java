/*
 * Launches the game activity under Robolectric and checks three things. Crash reporting is
 * registered with the app id read from assets and channel "ks", and a login sets the reported user
 * id. A line logged through the first log plugin reaches the crash library's log, which the test
 * polls for because the library writes it on another thread.
 */
package com.kwai.sdk.allin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class BlogImplTest {
    /**
     * The crash library's log that goes with a crash report (a zip of one text file), once it
     * holds want; the library writes it on its own thread.
     */
    private static String crashLibraryLog(String want) throws Exception {
        String text = "";
        // At most 250 tries 20 ms apart, about 5 seconds; on timeout the last text is returned and
        // the caller's assertion prints it.
        for (int i = 0; i < 250 && !text.contains(want); i++) {
            Thread.sleep(20);
            byte[] zip = com.tencent.bugly.proguard.ao.a();
            // A null result counts as no log yet.
            text = zip == null ? "" : unzip(zip);
        }
        return text;
    }

    private static String unzip(byte[] zip) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Every entry's bytes are appended into one buffer, which is decoded as UTF-8 below.
            while (in.getNextEntry() != null) {
                in.transferTo(text);
            }
        }
        return text.toString("UTF-8");
    }

    @Test
    public void appStartRegistersCrashReportingWithTheAssetKey() throws Exception {
        // The launch runs attach (the plugins' onAppCreate), then KuaiShouInter.onCreate's registerBugly.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("yzg_crash_app_id", BlogImpl.appKey);
        assertEquals("yzg_crash_app_id", CrashReport.getAppID());
        assertEquals("ks", CrashReport.getAppChannel());

        // The first registered log plugin is the one cast to BlogImpl below for crashLog.
        ILog log = PluginsManager.getInstance().getLogPlugins().get(0);
        log.onLogin("u9");
        assertEquals("u9", CrashReport.getUserId());
        ((BlogImpl) log).crashLog(ILog.LogLevel.WARN, "crash-line");
        String text = crashLibraryLog("crash-line");
        assertTrue(text, text.contains("crash-line"));
    }
}
