/*
 * What the long connection needs to know of the live stream it enters.
 */
package com.kwai.opensdk.gamelive.live;

import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.Race;

import java.util.List;

public interface LiveStreamInfoDelegate {
    String getLiveStreamId();

    List<String> getSocketHostPorts();

    Race getRace();

    String getLocale();

    Gift getGift(int giftId);

    String getAttach();

    String getExpTag();

    boolean isFirstEnterRoom();

    boolean isPusher();
}
