/*
 * Stand-in for the native live player's builder: holds the stream URL for the stand-in player.
 */
package com.kwai.video.ksliveplayer;

import android.content.Context;

public class KSLivePlayerBuilder {

    private String dataSource;

    public KSLivePlayerBuilder(Context context) {
    }

    public KSLivePlayerBuilder setDataSource(String url) {
        dataSource = url;
        return this;
    }

    public KSLivePlayer build() {
        return new KSLivePlayer(dataSource);
    }
}
