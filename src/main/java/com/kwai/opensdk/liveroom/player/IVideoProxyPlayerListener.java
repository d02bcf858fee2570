/*
 * Codes passed as the what argument of processMsg. KsLivePlayerAdapter sends error and size
 * details as JSON text in msg, and null or empty text for the other codes.
 */
package com.kwai.opensdk.liveroom.player;

public interface IVideoProxyPlayerListener {
    public static int WHAT_ON_PREPARED = 1;
    public static int WHAT_ON_PLAY_START = 2;

    public static int WHAT_ON_COMPLETION = 3;
    public static int WHAT_ON_INFO = 4;
    public static int WHAT_ON_ERROR = 5;
    public static int WHAT_ON_VIDEO_SIZE_CHANGE = 6;
    public static int WHAT_ON_FIRST_FRAME = 7;

    public static int MEDIA_INFO_BUFFERING_START = 8;
    public static int MEDIA_INFO_BUFFERING_END = 9;

    void processMsg(int what, String msg);
}
