package com.kwai.opensdk.allin.client.enums;

/** The optional features the game turns on with AllInSDKClient.registerFeatures. */
public enum FeaturesListType {
    FEED_BACK
}
