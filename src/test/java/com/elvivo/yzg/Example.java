/*
 * The program's start (README): launches AppActivity under Robolectric and plays the game
 * script's part, printing every chunk that comes back to the script's handler.
 */
package com.elvivo.yzg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvivo.core.ManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ManagerBase bridge = new ManagerBase();
        bridge.setMsgListener(1);
        bridge.pushMessage("return {type = 0, param = {channel = 'example'}}");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
