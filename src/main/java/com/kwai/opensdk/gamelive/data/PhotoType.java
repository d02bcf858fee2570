/*
 * Kind of a published item; a live stream is one.
 */
package com.kwai.opensdk.gamelive.data;

public enum PhotoType {
    LIVESTREAM(2);

    private final int mValue;

    PhotoType(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }
}
