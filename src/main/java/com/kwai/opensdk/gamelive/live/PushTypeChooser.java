/*
 * Asks the live server how this anchor pushes: ORIGIN (a call to the media server, with a stream
 * id, the media server's idc and an attachment for the start request) or CDN (an RTMP stream).
 * The answer is written into the session before the listener hears it.
 */
package com.kwai.opensdk.gamelive.live;

import com.google.gson.annotations.SerializedName;
import com.kwai.opensdk.gamelive.arya.AryaAdapter;
import com.kwai.opensdk.gamelive.network.ApiRequest;

import java.util.HashMap;

public class PushTypeChooser {
    private final LivePartnerPushSession mSession;

    public PushTypeChooser(LivePartnerPushSession session) {
        mSession = session;
    }

    public void detect(AryaAdapter aryaAdapter, final Listener listener) {
        LiveApi.request("/rest/n/live/game/pushType", ApiRequest.MethodType.GET, new HashMap<String, Object>(), PushType.class,
                new ApiListener<PushType>() {
                    @Override
                    public void onSuccess(PushType data) {
                        mSession.setType("ORIGIN".equals(data.mType) ? LivePartnerPushSession.Type.ORIGIN : LivePartnerPushSession.Type.CDN);
                        mSession.setStreamId(data.mLiveStreamId);
                        mSession.setHostName(data.mHostName);
                        mSession.setPrePushAttach(data.mPrePushAttach);
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        listener.onError(errorCode, errorMessage);
                    }
                });
    }

    static class PushType {
        @SerializedName("type")
        String mType;
        @SerializedName("liveStreamId")
        String mLiveStreamId;
        @SerializedName("hostName")
        String mHostName;
        @SerializedName("prePushAttach")
        String mPrePushAttach;
    }

    public interface Listener {
        void onSuccess();

        void onError(String errorCode, String errorMessage);
    }
}
