/*
 * Holds two display flags, with gifts hidden and tips shown by default, that update copies over
 * from another config.
 */
package com.kwai.opensdk.liveroom.model;

public class LiveConfig {
    private boolean mShowGift = false;
    private boolean mNeedShowTip = true;
    public boolean isShowGift() {
        return mShowGift;
    }

    public void setShowGift(boolean showGift) {
        mShowGift = showGift;
    }

    public boolean isNeedShowTip() {
        return mNeedShowTip;
    }

    public void setNeedShowTip(boolean showTip) {
        mNeedShowTip = showTip;
    }

    /**
     * A null argument leaves both flags unchanged. Otherwise both are overwritten together and
     * never merged.
     */
    public void update(LiveConfig liveConfig) {
        if (liveConfig == null) {
            return;
        }

        mShowGift = liveConfig.mShowGift;
        mNeedShowTip = liveConfig.mNeedShowTip;
    }
}
