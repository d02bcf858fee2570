package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.internal.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllInSDKClientTest {
    /** An app shipped without the SDK config asset. */
    static class AppWithoutConfig extends Application {
        AppWithoutConfig() {
            attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        }

        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private static List<String> init() {
        final List<String> answers = new ArrayList<>();
        AllInSDKClient.init(false, new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                answers.add("ok " + channel);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code);
            }
        }, "YZG", new int[]{1, 2});
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void initAnswersTheConfiguredChannelAndMarket() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("[ok ks]", init().toString());
        assertEquals("ks", AllInSDKClient.getChannel());
        assertEquals("kwai", GlobalData.getPublishAppMarket());
    }

    @Test
    public void initWithoutConfigAnswersError() {
        AllInSDKClient.attach(new AppWithoutConfig());
        assertEquals("[error " + AllInSDKClient.ERROR_NO_CONFIG + "]", init().toString());
    }
}
