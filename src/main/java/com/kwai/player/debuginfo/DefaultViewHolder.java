package com.kwai.player.debuginfo;

import com.kwai.player.debuginfo.model.KwaiPlayerDebugInfo;

/**
 * Base of the player's debug panels: each fills its bound views from a debug snapshot.
 */
abstract class DefaultViewHolder {

    abstract void setShow(boolean show);

    abstract boolean isShown();

    abstract void reset();

    abstract void updateStatusToDebugInfoView(int status);

    abstract void setReportIntervalMs(long reportIntervalMs);

    abstract void setExtraAppInfo(String info);

    abstract void render(KwaiPlayerDebugInfo kwaiPlayerDebugInfo);
}
