/*
 * One live room's long connection as the anchor uses it: connect and enter the room, reconnect,
 * leave, pause notices, VoIP signals, and the listeners that hear it.
 */
package com.kwai.opensdk.gamelive.live;

import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LiveMessageListener;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.LongConnectionParams;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.OnConnectionExceptionListener;

public interface LiveFeedMessageConnector {
    void connect(LongConnectionParams params);

    void reconnect(LongConnectionParams params);

    void disconnect();

    void exit();

    boolean isConnected();

    void anchorPause();

    void anchorPauseForShare();

    void anchorPauseForPhoneCall();

    void audiencePause();

    void notifyBadNetworkEvent();

    void sendVoipSignal(byte[] data);

    void setMessageListener(LiveMessageListener listener);

    void setExceptionListener(OnConnectionExceptionListener listener);

    LongConnectionParams.ServerUriInfo getCurrentServerUriInfo();
}
