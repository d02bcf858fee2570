/*
 * A gift that viewers can send, with its image addresses.
 */
package com.kwai.opensdk.gamelive.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gift {
    @SerializedName("id")
    public int mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("imageUrl")
    public List<CDNUrl> mImageUrl;
}
