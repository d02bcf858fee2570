/*
 * Checks that a message pushed through ManagerBase reaches SYNative.chunks only after
 * setMsgListener has been called. The bridge's context must be the activity just built. The chunk
 * pushed before the listener is set must not be recorded. The chunk pushed after it must be the
 * only entry once the main looper has run.
 */
package com.elvivo.yzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvivo.core.ManagerBase;
import com.elvivo.core.SYNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void pushedChunkReachesTheScriptHandler() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ManagerBase bridge = new ManagerBase();
        assertSame(activity, bridge.getContext());
        SYNative.chunks.clear();
        bridge.pushMessage("return {type = 0, param = {}}");
        bridge.setMsgListener(7);
        bridge.pushMessage("return {type = 1, param = {}}");
        // The chunk list is checked only after the main looper has run every task queued so far.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[return {type = 1, param = {}}]", SYNative.chunks.toString());
    }
}
