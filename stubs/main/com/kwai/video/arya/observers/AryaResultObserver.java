/*
 * Stand-in for the native engine's result callback (Arya, not rebuilt): code 0 is success.
 */
package com.kwai.video.arya.observers;

public interface AryaResultObserver {
    void onResult(int code, String msg);
}
