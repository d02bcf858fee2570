package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

/** Told of a live-permission request's outcome. */
public interface ILiveListener {
    void onSuccess(LiveInfo liveInfo);

    void onFail(int code, String msg);
}
