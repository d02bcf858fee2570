/*
 * A capture pipeline of the live push: started with the engine once the anchor is in the room,
 * paused and resumed with the game, stopped at the end; it also holds the room's feed and gift
 * messages.
 */
package com.kwai.opensdk.gamelive.recordscreen;

import com.kwai.opensdk.gamelive.arya.AryaAdapter;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public interface IRecordController {
    void start(AryaAdapter aryaAdapter, LivePartnerPushSession.Type type, String idc);

    void stop();

    void pause();

    void resume();

    LinkedBlockingQueue<QLiveMessageWrapper> getAllFeedMessages();

    List<GiftMessage> getAllGiftMessages();
}
