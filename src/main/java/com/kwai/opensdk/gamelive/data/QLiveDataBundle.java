/*
 * One feed push of the anchor's room: the counters and the feed messages in arrival order.
 */
package com.kwai.opensdk.gamelive.data;

import java.util.List;

/**
 * The constructor fills it once and there are no setters, but the feed list is stored as given, so
 * later changes the caller makes to that list show through getLiveStreamFeeds.
 */
public class QLiveDataBundle {
    private final String mDisplayWatchingCount;
    private final long mLikeCount;
    private final long mWatchingCount;
    private final List<QLiveMessageWrapper> mLiveStreamFeeds;

    public QLiveDataBundle(String displayWatchingCount, long likeCount, long watchingCount, List<QLiveMessageWrapper> feeds) {
        mDisplayWatchingCount = displayWatchingCount;
        mLikeCount = likeCount;
        mWatchingCount = watchingCount;
        mLiveStreamFeeds = feeds;
    }

    public String getDisplayWatchingCount() {
        return mDisplayWatchingCount;
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public long getWatchingCount() {
        return mWatchingCount;
    }

    /**
     * Null when the constructor was given null, so callers should check before iterating.
     */
    public List<QLiveMessageWrapper> getLiveStreamFeeds() {
        return mLiveStreamFeeds;
    }
}
