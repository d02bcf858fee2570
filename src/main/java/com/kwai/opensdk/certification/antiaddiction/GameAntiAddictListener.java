package com.kwai.opensdk.certification.antiaddiction;

import com.kwai.opensdk.common.data.AddictionInfo;

/** The game's side of anti-addiction (AntiAddictionManager.setListener). */
public interface GameAntiAddictListener {
    /** Asked in local mode, where no heartbeat runs, to refresh the game's own state. */
    void syncAntiAddict();

    void onAddictInfoUpdate(AddictionInfo info);

    /** While true, tips are held. */
    boolean isGaming();

    void onForceLogout();
}
