/*
 * How many viewers watch the anchor's live stream.
 */
package com.kwai.opensdk.gamelive.data;

import com.google.gson.annotations.SerializedName;

public class QLiveWatchingUsersBundle {
    @SerializedName("watchingCount")
    private long mWatchingCount;

    public long getWatchingCount() {
        return mWatchingCount;
    }
}
