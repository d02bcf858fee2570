/*
 * Stand-in for the native live player's builder: holds the stream URL for the stand-in player.
 */
package com.kwai.video.ksliveplayer;

import android.content.Context;

public class KSLivePlayerBuilder {

    private final Context context;
    private String dataSource;

    public KSLivePlayerBuilder(Context context) {
        this.context = context;
    }

    public KSLivePlayerBuilder setDataSource(String url) {
        dataSource = url;
        return this;
    }

    public KSLivePlayer build() {
        return new KSLivePlayer(context, dataSource);
    }
}
