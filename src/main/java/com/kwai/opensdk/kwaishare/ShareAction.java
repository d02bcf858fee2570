/*
 * Where a share goes: the page opened in the platform's app and the platform.
 */
package com.kwai.opensdk.kwaishare;

public class ShareAction {
    private SharePage sharePage;
    private SharePlatform sharePlatform;

    public void setSharePage(SharePage sharePage) {
        this.sharePage = sharePage;
    }

    public void setSharePlatform(SharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
