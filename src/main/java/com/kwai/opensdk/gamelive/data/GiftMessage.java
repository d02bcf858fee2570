/*
 * A gift sent by a viewer: the gift (when the gift list knows it), its id and how many.
 */
package com.kwai.opensdk.gamelive.data;

public class GiftMessage extends QLiveMessage {
    public Gift mGift;
    public int mCount;
    public int mGiftId;
}
