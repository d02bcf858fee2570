/*
 * The viewer's location, as the host app's agent gives it.
 */
package com.kwai.gzone.live.opensdk.model;

public class Location {
  public double mLatitude;
  public double mLongitude;
}
