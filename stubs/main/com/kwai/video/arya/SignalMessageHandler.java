/*
 * Stand-in for the native engine's signalling hook (Arya, not rebuilt): the engine hands each
 * outgoing VoIP signalling message to it.
 */
package com.kwai.video.arya;

public interface SignalMessageHandler {
    void sendSignalMessage(byte[] message);
}
