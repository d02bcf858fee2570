/*
 * One play URL of a stream and the CDN that serves it.
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class CDNUrl {
  @SerializedName("cdn")
  public String mCdn;

  @SerializedName("url")
  public String mUrl;

  @Override
  public String toString() {
    return mUrl;
  }
}
