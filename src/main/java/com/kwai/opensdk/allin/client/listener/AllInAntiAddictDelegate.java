package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AntiAddictInfo;

/** The game's side of anti-addiction, set with AntiAddictClient.setupAntiAddictDelegate. */
public interface AllInAntiAddictDelegate {
    /** While true, anti-addiction tips are held. */
    boolean isGaming();

    void forceLogout();

    void didAddictInfoUpdate(AntiAddictInfo info);
}
