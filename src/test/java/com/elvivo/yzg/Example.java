/*
 * The program's start (README): launches AppActivity under Robolectric and plays the game
 * script's part, printing every chunk that comes back to the script's handler.
 */
package com.elvivo.yzg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvivo.core.ManagerBase;
import com.elvivo.standin.LogStandIn;
import com.elvivo.standin.StandInServer;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.logger.KwaiLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() throws Exception {
        StandInServer server = new StandInServer();
        LogStandIn.install(server);
        server.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        ManagerBase bridge = new ManagerBase();
        bridge.setMsgListener(1);
        bridge.pushMessage("return {type = 0, param = {channel = 'example'}}");
        shadowOf(Looper.getMainLooper()).idle();
        uploadLogOnNotice();
        server.stop();
    }

    /** The log server's push asks for the SDK log; the folder arrives at the log stand-in. */
    private static void uploadLogOnNotice() throws InterruptedException {
        KwaiSignalManager.getInstance().deliverNotice(KwaiLog.ACTION_UPLOAD_LOG, null, "upload", "{}");
        for (int i = 0; i < 250 && LogStandIn.uploads.isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (LogStandIn.Upload upload : LogStandIn.uploads) {
            System.out.println("log stand-in <- " + upload.files.keySet() + " " + upload.meta);
        }
    }
}
