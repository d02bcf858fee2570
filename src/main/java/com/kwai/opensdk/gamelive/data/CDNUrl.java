/*
 * One address of an image, with the CDN that serves it.
 */
package com.kwai.opensdk.gamelive.data;

import com.google.gson.annotations.SerializedName;

public class CDNUrl {
    @SerializedName("cdn")
    private String mCdn;
    @SerializedName("url")
    private String mUrl;

    public CDNUrl(String cdn, String url) {
        mCdn = cdn;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
