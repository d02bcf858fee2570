/*
 * A gift: mCount gifts of mGiftId; the gifts of one combo share mMergeKey and count up
 * mComboCount.
 */
package com.kwai.gzone.live.opensdk.model.message;

public class GiftMessage extends QLiveMessage {
  public int mGiftId;
  public int mCount;
  public int mComboCount;
  public String mMergeKey;

  @Override
  public String toString() {
    return "GiftMessage{giftId=" + mGiftId + ", count=" + mCount + ", comboCount=" + mComboCount
        + ", mergeKey=" + mMergeKey + ", user=" + getUser() + "}";
  }
}
