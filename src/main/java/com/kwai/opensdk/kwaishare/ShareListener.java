/*
 * Receives share results and supplies an optional last-frame video path.
 */
package com.kwai.opensdk.kwaishare;

public interface ShareListener {
    void onResult(String url, int result);

    String getLastFrameVideo();
}
