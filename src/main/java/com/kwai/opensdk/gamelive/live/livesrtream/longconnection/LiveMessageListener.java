/*
 * Hears what arrives on a live room's long connection, and the connection's own state changes.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;

/**
 * LiveInstantViewsController passes on the connection, ack, feed, interrupt and VoIP events and
 * leaves the rest with empty bodies. An implementation must still define every method, even for
 * events it ignores.
 */
public interface LiveMessageListener {
    void onConnectionStart();

    void onConnectionEstablished();

    /**
     * LiveInstantViewsController treats the first ack after resume as entering the room and resets
     * its reconnect count on every ack.
     */
    void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck enterRoomAck);

    /**
     * Feeds are converted on the calling thread before anything is posted.
     */
    void onFeedReceived(LiveStreamMessages.SCFeedPush feedPush);

    /**
     * In LiveInstantViewsController, each interrupt either schedules one delayed reconnect or,
     * past its limit, reports an error.
     */
    void onConnectionInterrupt();

    void onAuthorPause(LiveStreamMessages.SCAuthorPause scAuthorPause);

    void onAuthorNetworkBad(LiveStreamMessages.SCAuthorPushTrafficZero scAuthorPushTrafficZero);

    void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus scAssistantStatus);

    void onAuthorResume(LiveStreamMessages.SCAuthorResume scAuthorResume);

    void onLiveChatCall(LiveStreamMessages.SCLiveChatCall scLiveChatCall);

    void onLiveChatCallAccepted(LiveStreamMessages.SCLiveChatCallAccepted scLiveChatCallAccepted);

    void onLiveChatCallRejected(LiveStreamMessages.SCLiveChatCallRejected scLiveChatCallRejected);

    void onLiveChatReady(LiveStreamMessages.SCLiveChatReady scLiveChatReady);

    void onLiveChatGuestEndCall(LiveStreamMessages.SCLiveChatGuestEndCall scLiveChatGuestEndCall);

    void onLiveChatEnded();

    void onRenderingMagicFaceDisable();

    void onRenderingMagicFaceEnable();

    void onVoipSignal(LiveStreamMessages.SCVoipSignal scVoipSignal);

    void onRedPackFeedReceived(LiveStreamMessages.SCCurrentRedPackFeed feed);

    void onGuessClosed(LiveStreamMessages.SCGuessClosed feed);
}
