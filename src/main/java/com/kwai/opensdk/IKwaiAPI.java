package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kwai.opensdk.live.LiveInfo;

/** The account SDK's API object (KwaiAPIFactory.createKwaiAPI). */
public interface IKwaiAPI {
    boolean isKwaiAppInstalled();

    boolean isKwaiAppSupportAPI();

    /** Ends the session: tokens and stored data are cleared. */
    void logoff();

    /**
     * Takes a login or bind result that the SDK's pages, or the platform app, sent to the host's
     * KwaiHandlerActivity; false when the intent holds none.
     */
    boolean handleIntent(Intent intent);

    void registerBindListener(IBindListener listener);

    void unRegisterBindListener(IBindListener listener);

    void registerLiveListener(ILiveListener listener);

    void unRegisterLiveListener(ILiveListener listener);

    /** Asks for the live permission of the account; the live listeners get the answer. */
    void requestLive(Activity activity, String gameId, String gameToken);

    /** requestLive for another account. */
    void changeLiveUser(Activity activity, String gameId, String gameToken);

    void registerWatchLiveListener(IWatchLiveListener listener);

    void unRegisterWatchLiveListener(IWatchLiveListener listener);

    /** Asks for the watch credentials of the account; the watch listeners get the answer. */
    void requestWatchLive(Activity activity, String gameId, String gameToken);

    /** Fresh watch credentials, synchronously; null on failure. */
    LiveInfo refreshWatchLive(Context context, String gameId, String gameToken, String accessToken);
}
