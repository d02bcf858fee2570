/*
 * Where the anchor is: coordinates and the resolved address parts.
 */
package com.kwai.opensdk.gamelive.data;

public class Location {
    public double mLatitude;
    public double mLongitude;
    public String mCity;
    public String mCountry;
    public String mProvince;
    public String mStreet;
    public String mAddress;
}
