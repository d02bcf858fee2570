/*
 * Holds one feed message of one kind; the getter of its kind returns it, the others null.
 */
package com.kwai.opensdk.gamelive.data;

/**
 * Each factory builds a fresh wrapper with exactly one field set, so at most one getter answers
 * non-null. A consumer finds the kind by testing the getters in turn. A wrapper made from a null
 * message answers null everywhere.
 */
public class QLiveMessageWrapper {
    private QLiveMessage mLike;
    private QLiveMessage mComment;
    private QLiveMessage mWatching;
    private GiftMessage mGift;
    private QLiveMessage mDrawingGift;
    private QLiveMessage mNotice;
    private QLiveMessage mGrabRedPack;
    private QLiveMessage mSendRedPack;
    private QLiveMessage mEnter;

    /**
     * The like, comment, notice and enter factories differ only in which field they set.
     */
    public static QLiveMessageWrapper like(QLiveMessage message) {
        QLiveMessageWrapper wrapper = new QLiveMessageWrapper();
        wrapper.mLike = message;
        return wrapper;
    }

    public static QLiveMessageWrapper comment(QLiveMessage message) {
        QLiveMessageWrapper wrapper = new QLiveMessageWrapper();
        wrapper.mComment = message;
        return wrapper;
    }

    /**
     * Gift is the only kind typed as GiftMessage, so getGift yields the count and gift id without
     * a cast.
     */
    public static QLiveMessageWrapper gift(GiftMessage message) {
        QLiveMessageWrapper wrapper = new QLiveMessageWrapper();
        wrapper.mGift = message;
        return wrapper;
    }

    public static QLiveMessageWrapper notice(QLiveMessage message) {
        QLiveMessageWrapper wrapper = new QLiveMessageWrapper();
        wrapper.mNotice = message;
        return wrapper;
    }

    public static QLiveMessageWrapper enter(QLiveMessage message) {
        QLiveMessageWrapper wrapper = new QLiveMessageWrapper();
        wrapper.mEnter = message;
        return wrapper;
    }

    public QLiveMessage getLike() {
        return mLike;
    }

    public QLiveMessage getComment() {
        return mComment;
    }

    public QLiveMessage getWatching() {
        return mWatching;
    }

    public GiftMessage getGift() {
        return mGift;
    }

    public QLiveMessage getDrawingGift() {
        return mDrawingGift;
    }

    public QLiveMessage getNotice() {
        return mNotice;
    }

    public QLiveMessage getGrabRedPack() {
        return mGrabRedPack;
    }

    public QLiveMessage getSendRedPack() {
        return mSendRedPack;
    }

    public QLiveMessage getEnter() {
        return mEnter;
    }
}
