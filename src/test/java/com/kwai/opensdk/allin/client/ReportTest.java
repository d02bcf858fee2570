package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;

import com.elvivo.standin.AllInStandIn;
import com.elvivo.standin.StandInServer;
import com.elvivo.yzg.AppActivity;
import com.google.gson.JsonObject;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Test
    public void playerDataReachesTheServiceWithItsTypeAndFields() throws Exception {
        StandInServer http = new StandInServer();
        try {
            AllInStandIn standIn = AllInStandIn.install(http.start());
            Robolectric.buildActivity(AppActivity.class).setup();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("lv", "5");
            data.put("name", "Hero");
            Report.report("levelUp", data);
            long end = System.currentTimeMillis() + 5000;
            while (standIn.reports.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            JsonObject report = standIn.reports.get(0);
            assertEquals("levelUp {\"lv\":\"5\",\"name\":\"Hero\"} " + DataUtil.getDeviceId(), report.get("type").getAsString()
                    + " " + report.get("params") + " " + report.get("device_id").getAsString());
        } finally {
            http.stop();
        }
    }
}
