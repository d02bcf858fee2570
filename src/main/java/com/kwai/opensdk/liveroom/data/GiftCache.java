/*
 * A single shared instance keeps the last non-empty gift panel and gift display responses, plus an
 * index from gift id to Gift built from both lists. The setters ignore responses with no gifts, so
 * an earlier list stays in place. Ids are only ever added to the index, and a later gift with the
 * same id replaces the earlier entry. The ready checks require result code 1 and a non-empty list.
 */
package com.kwai.opensdk.liveroom.data;

import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.support.LiveLog;

import java.util.HashMap;
import java.util.List;

public class GiftCache {

    private HttpResponse<List<Gift>> panel;
    private HttpResponse<List<Gift>> display;
    private static GiftCache instance = new GiftCache();
    private HashMap<Integer, Gift> giftsById = new HashMap<>();

    public static GiftCache getInstance() {
        return instance;
    }

    private GiftCache() {

    }

    public boolean isPanelReady() {
        return isValid(panel);
    }

    public HttpResponse<List<Gift>> getPanel() {
        return panel;
    }

    public void setPanel(HttpResponse<List<Gift>> panel) {
        // Only emptiness is checked here, not the code; isPanelReady still requires code 1
        // afterwards.
        if (panel.getData() == null || panel.getData().size() <= 0) {
            return;
        }
        this.panel = panel;
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("giftid=[");
        // Each gift is indexed by id while its id is collected for the debug log line.
        for (Gift gift : this.panel.getData()) {
            sb.append(gift.getId()).append(" ");
            giftsById.put(gift.getId(), gift);
            if (cnt >= 6) continue;
            if (gift.getPicUrl() == null || gift.getPicUrl().size() <= 0) continue;
            ++cnt;
        }
        LiveLog.logInfoIfDebug("live-gift", sb.toString());
    }

    public boolean isDisplayReady() {
        return isValid(this.display);
    }

    public HttpResponse<List<Gift>> getDisplay() {
        return this.display;
    }

    public void setDisplay(HttpResponse<List<Gift>> display) {
        if (display.getData() == null || display.getData().size() <= 0) {
            return;
        }
        this.display = display;
        StringBuilder sb = new StringBuilder();
        sb.append("giftid=[");
        for (Gift gift : this.display.getData()) {
            sb.append(gift.getId()).append(" ");
            giftsById.put(gift.getId(), gift);
        }
        LiveLog.logInfoIfDebug("live-gift", sb.toString());
    }

    public boolean isValid(HttpResponse<List<Gift>> response) {
        // getCode() must be non-null. "1" is the only accepted code and matches the result value
        // that LiveRoomHttp copies from the body.
        return response != null && response.getCode().equals(String.valueOf(1)) && response.getData() != null && response.getData().size() > 0;
    }

    public Gift getGift(int id) {
        // Returns null for an id not seen in any accepted panel or display list.
        return giftsById.get(id);
    }

}
