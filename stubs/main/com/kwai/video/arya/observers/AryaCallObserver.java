/*
 * Stand-in for the native engine's call observer (Arya, not rebuilt).
 */
package com.kwai.video.arya.observers;

public interface AryaCallObserver {
    void onMediaServerInfo(String callId, String mediaServerIp, int mediaServerPort, boolean isP2p);

    void onConnected(String callId);

    void onDisconnected(String callId, int reason);

    void onNotify(String callId, int notifyId);

    void onVideoSendParamChanged(int adaptiveId, int width, int height);
}
