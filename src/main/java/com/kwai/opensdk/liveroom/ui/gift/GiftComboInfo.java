/*
 * Mutable record of one merged gift combo: shown count, target combo count and display text.
 */
package com.kwai.opensdk.liveroom.ui.gift;

public class GiftComboInfo {
    public String mergeKey;
    public int count;
    public int comboCount;
    public String picUrl;
    public String userName;
    public String giftName;
    public boolean active;
}
