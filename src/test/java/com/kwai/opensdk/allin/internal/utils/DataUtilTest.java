/*
 * Checks that DataUtil.getKanasId returns one non-null value across repeated calls and after
 * AllInSDKClient is attached to a new Application that shares the first one's base context, and
 * with it the same storage.
 */
package com.kwai.opensdk.allin.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
    /** The same install, started again: a new application over the same storage. */
    static class RestartedApp extends Application {
        RestartedApp() {
            // Reuses the running application's base context, so files and preferences are those of
            // the first start.
            attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        }
    }

    @Test
    public void kanasIdStaysTheSameAcrossCallsAndRestarts() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String id = DataUtil.getKanasId();
        assertNotNull(id);
        assertEquals(id, DataUtil.getKanasId());
        AllInSDKClient.attach(new RestartedApp());
        assertEquals(id, DataUtil.getKanasId());
    }
}
