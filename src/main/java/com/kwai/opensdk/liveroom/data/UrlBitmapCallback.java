/*
 * ImageLoader bitmap callback that carries the url it was created with; subclasses supply the
 * callback methods.
 */
package com.kwai.opensdk.liveroom.data;

import com.kwai.opensdk.livecommon.ImageLoader;

public abstract class UrlBitmapCallback implements ImageLoader.BitmapCallback {
    public final String url;

    public UrlBitmapCallback(String url) {
        this.url = url;
    }
}
