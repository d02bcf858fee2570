/*
 * Holder for a decoded YUV frame of the live player; the adapter keeps one reference to it.
 */
package com.kwai.opensdk.liveroom.player;

public class YUVData {
}
