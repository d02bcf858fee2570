/*
 * Stand-in for the native engine's QoS observer (Arya, not rebuilt).
 */
package com.kwai.video.arya.observers;

public interface AryaQosObserver {
    void onQosEventUpdated(int eventType, String qosJson);
}
