/*
 * The server's gift list for a live stream.
 */
package com.kwai.opensdk.gamelive.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListResponse {
    @SerializedName("items")
    private List<Gift> mItems;

    public List<Gift> getItems() {
        return mItems;
    }
}
