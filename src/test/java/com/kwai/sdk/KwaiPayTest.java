package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KwaiPayTest {
    private final StandInServer http = new StandInServer();

    @After
    public void stop() throws Exception {
        http.stop();
    }

    /** Pays the order as KuaiShouInter.pay does and waits for the listener's answer. */
    private String pay() {
        Robolectric.buildActivity(AppActivity.class).setup();
        PayModel model = new PayModel();
        model.setRoleId("r1");
        model.setRoleLevel("9");
        model.setRoleName("Hero");
        model.setServerId("s1");
        model.setServerName("One");
        model.setAppID("yzg_example_app");
        model.setPayNotifyUrl("https://game.example/notify");
        model.setCoinName("CNY");
        model.setUserIp("10.0.0.2");
        model.setChannel("ks");
        model.setExtension("ext-7");
        model.setOrderId("T100");
        model.setProductId("gem60");
        model.setProductName("60 gems");
        model.setProductDesc("a bag of gems");
        model.setPrice(600);
        model.setSign("sig");
        final List<String> answers = new CopyOnWriteArrayList<>();
        AllInSDKClient.pay(model, new AllInPayListener() {
            @Override
            public void finish(PayResultModel result) {
                answers.add("finish " + result.getProductID() + " " + result.getExtension() + " " + result.getProductName());
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code + " " + msg);
            }
        });
        return await(answers);
    }

    public static String await(List<String> answers) {
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void paidOrderFinishesWithTheOrdersProductAndExtension() throws Exception {
        new AllInStandIn() {
            @Override
            protected boolean paid(Map<String, String> order) {
                return true;
            }
        }.on(http.start());
        assertEquals("finish gem60 ext-7 60 gems", pay());
    }
}
