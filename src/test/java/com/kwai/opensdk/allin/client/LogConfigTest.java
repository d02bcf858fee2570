/*
 * Checks that starting AppActivity prunes the SDK's log folder by file age and total size, and
 * that a Flog line then lands in a new file there. tearDown sets both limits back to 0 after each
 * test, since they are set through static calls.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.allin.internal.log.Flog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {
    @After
    public void tearDown() {
        LogConfig.setMaxFileKeepSize(0);
        LogConfig.setFileKeepPeriod(0);
    }

    private static File oldFile(File folder, String name, int bytes, long ageMs) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), new byte[bytes]);
        // Backdates the file so the keep period judges it as ageMs old.
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    @Test
    public void sdkLogKeepsFilesWithinKeepSizeAndPeriod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), Flog.LOG_FOLDER);
        folder.mkdirs();
        // With a one-hour period the two-hour-old a.log must go; b and c are 3000 bytes each, 6000
        // in all against a 4000 limit, so the older b goes too and c stays.
        File expired = oldFile(folder, "a.log", 100, 2 * 3600_000L);
        File older = oldFile(folder, "b.log", 3000, 20 * 60_000L);
        File newer = oldFile(folder, "c.log", 3000, 10 * 60_000L);
        LogConfig.setFileKeepPeriod(3600 * 1000);
        LogConfig.setMaxFileKeepSize(4000);

        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(expired.exists());
        assertFalse(older.exists());
        assertTrue(newer.exists());

        Flog.i("Game", "flog-line");
        // Three rounds of idling the main looper and any looper on a thread named log-writer, so
        // the line passes through both before the folder is read.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l.getThread().getName().equals("log-writer")) {
                    shadowOf(l).idle();
                }
            }
        }
        File[] files = folder.listFiles();
        // The kept c.log and the one file the line was written to.
        assertEquals(2, files.length);
        // Whichever of the two is not c.log is the new file.
        File written = files[0].equals(newer) ? files[1] : files[0];
        assertTrue(new String(Files.readAllBytes(written.toPath()), "UTF-8").contains("I/Game: flog-line"));
    }
}
