/*
 * Tells whether the platform app's post flow was opened for a video.
 */
package com.kwai.opensdk.kwaishare;

public interface PostVideoListener {
    void onResult(boolean result);
}
