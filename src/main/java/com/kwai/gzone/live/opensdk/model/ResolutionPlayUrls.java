/*
 * The play URLs of one resolution; mType is a resolution name ("standard", "high", "super",
 * "blueRay").
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResolutionPlayUrls {
  @SerializedName("type")
  public String mType;

  @SerializedName("urls")
  public List<CDNUrl> mUrls;
}
