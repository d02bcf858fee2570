package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

/** Told of a watch-live request's outcome. */
public interface IWatchLiveListener {
    void onSuccess(LiveInfo liveInfo);

    void onFail(int code, String msg);
}
