/*
 * Puts a login step in front of entering a live room. onAppCreate sets up the live-room API with
 * environment callbacks and a logger that forwards to Flog, and registers a watch-live listener on
 * kwaiApi. Each enter overload accepts at most one call per 2 seconds. If no login info exists
 * yet, it stores the request in tempModel, sets hasRequest and asks kwaiApi for watch-live access.
 * On success the listener stores a LoginInfo, and postEnter replays the request on the UI thread;
 * on failure the stored listener gets an error.
 */
package com.kwai.sdk.liveroom;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.IWatchLiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.livecommon.Logger;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.LiveRoomListener;
import com.kwai.opensdk.liveroom.LiveRoomSimpleListener;
import com.kwai.opensdk.liveroom.SDKEnvListener;
import com.kwai.opensdk.liveroom.model.LoginInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LiveRoomImpl extends LiveRoomApi implements IPlugin{
    /**
     * Time of the last accepted call, taken from elapsedRealtime. Each overload has its own field,
     * so the two throttle independently.
     */
    private long lastRequest;
    private long lastRequestUI;
    private IKwaiAPI kwaiApi;
    /**
     * Holds the single pending enter request. A newer request overwrites it once hasRequest is
     * false again.
     */
    private Model tempModel;
    public LiveRoomImpl() {
        // Assigns this object to the static sInstance field inherited from LiveRoomApi.
        sInstance=this;
    }
    @Override
    public void onAppCreate(final Application application) {
        // listener is already set here, because field initializers run before the constructor
        // body.
        kwaiApi = KwaiAPIFactory.createKwaiAPI();
        kwaiApi.registerWatchLiveListener(listener);
        LiveRoomApi.getInstance().init(application, new SDKEnvListener() {
            @Override
            public String getPlatform() {
                return "Android_phone";
            }

            @Override
            public String getProductName() {
                return "ALLIN_GAME_SDK";
            }

            @Override
            public boolean isTestEnv() {
                return Constant.isUserTest;
            }

            @Override
            public String getDeviceId() {
                return DataUtil.getDeviceId();
            }

            @Override
            public String getChannel() {
                return AllInSDKClient.getChannel();
            }

            @Override
            public void requestAccessTokenAndAccountInfo() {
            }

            @Override
            public void onAccessTokenExpired(final LoginInfo loginInfo) {
                // Refreshes only when the access token, game token and game id are all non-empty;
                // otherwise the expiry is ignored.
                if(loginInfo!=null&&!TextUtils.isEmpty(loginInfo.getAccessToken())&&!TextUtils.isEmpty(loginInfo.getGameToken())&&!TextUtils.isEmpty(loginInfo.getGameId())){
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Uses a new API instance instead of kwaiApi. A null result leaves the
                            // account info unchanged.
                            LiveInfo liveInfo= KwaiAPIFactory.createKwaiAPI().refreshWatchLive(application,loginInfo.getGameId(),loginInfo.getGameToken(),loginInfo.getAccessToken());
                            if(liveInfo!=null){
                                loginInfo.setUserIcon(liveInfo.getUserIcon());
                                loginInfo.setSecurity(liveInfo.getSsecurity());
                                loginInfo.setUid(liveInfo.getUserId());
                                loginInfo.setAccessToken(liveInfo.getServiceToken());
                                // Updates the expired LoginInfo in place with the new token,
                                // security, uid and icon, then stores it again.
                                LiveRoomApi.getInstance().setAccountInfo(loginInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onStatistics(String eventName, Map<String, String> map) {
                // Every statistic is forwarded. In DEBUG it is also logged: enter with map
                // {room=1} logs action:enter[ room:1 ], and a null map logs action:enter[].
                SDKReport.report(eventName,map);
                if(Constant.DEBUG){
                    StringBuilder sb=new StringBuilder();
                    sb.append("action:");
                    sb.append(eventName);
                    sb.append("[");
                    if(map!=null){
                        for (Map.Entry<String,String> entry:map.entrySet()){
                            sb.append(" ");
                            sb.append(entry.getKey());
                            sb.append(":");
                            sb.append(entry.getValue());
                            sb.append(" ");
                        }
                    }
                    sb.append("]");
                    Flog.e("report",sb.toString());
                }
            }
        });
        LiveRoomApi.getInstance().setLogger(new Logger() {
            @Override
            public void v(String tag, String msg) {
                Flog.v(tag,msg);
            }
            @Override
            public void i(String tag, String msg) {
                Flog.i(tag,msg);
            }
            @Override
            public void d(String tag, String msg) {
                Flog.d(tag,msg);
            }
            @Override
            public void w(String tag, String msg) {
                Flog.w(tag,msg);
            }
            @Override
            public void e(String tag, String msg) {
                Flog.e(tag,msg);
            }
        });
    }

    /**
     * Set while a watch-live request is pending so that repeated enter calls don't send another
     * one; onSuccess and onFail both clear it.
     */
    private boolean hasRequest=false;
    private IWatchLiveListener listener=new IWatchLiveListener() {
        @Override
        public void onSuccess(LiveInfo liveInfo) {
            // Combines the app and game ids from the SDK with the token, uid, security, icon and
            // name returned for the user.
            LoginInfo loginInfo=new LoginInfo();
            loginInfo.setAppId(DataUtil.getAppId());
            loginInfo.setAccessToken(liveInfo.getServiceToken());
            loginInfo.setGameId(AllInSDKClient.getGameId());
            loginInfo.setGameToken(AllInSDKClient.getGameToken());
            loginInfo.setUid(liveInfo.getUserId());
            loginInfo.setSecurity(liveInfo.getSsecurity());
            loginInfo.setUserIcon(liveInfo.getUserIcon());
            loginInfo.setUserName(liveInfo.getUserName());
            LiveRoomApi.getInstance().setAccountInfo(loginInfo);
            // The listener removes itself after the first success, so later watch-live results
            // aren't handled here.
            kwaiApi.unRegisterWatchLiveListener(listener);
            ThreadUtil.executeUI(postEnter);
            hasRequest=false;
        }

        @Override
        public void onFail(int code, String msg) {
            hasRequest=false;
            // Sends error code 1000 to the simple listener if one was stored, otherwise to the
            // full listener. tempModel is not cleared, so it stays until the next request replaces
            // it.
            if(tempModel!=null){
                if(tempModel.liveActionListener!=null){
                    tempModel.liveActionListener.onEnterRoomError("","1000","enter fail");
                }else {
                    tempModel.liveRoomListener.onEnterRoomError("","1000","enter fail");
                }
            }
        }
    };
    private Runnable postEnter=new Runnable() {
        @Override
        public void run() {
            // Calls super.enter so that this class's throttle and login check are skipped; the
            // override would drop a replay that arrives within 2 seconds of the original call. get
            // may return null if the Activity has been collected.
            if(tempModel!=null){
                if(tempModel.liveActionListener!=null){
                    LiveRoomImpl.super.enter(tempModel.tempActivity.get(),tempModel.userId,tempModel.liveStreamId,tempModel.liveActionListener);
                }else if(tempModel.liveRoomListener!=null){
                    LiveRoomImpl.super.enter(tempModel.tempActivity.get(),tempModel.userId,tempModel.liveStreamId,tempModel.liveRoomListener);
                }
                // Cleared so that the stored request is replayed at most once.
                tempModel=null;
            }
        }
    };

    @Override
    public void enter(final Activity activity,  final String userId, final String liveStreamId, final LiveRoomSimpleListener liveActionListener) {
        // With the last accepted call at 10000 ms, a call at 11500 ms (1500 < 2000) is dropped,
        // while one at 12100 ms is accepted.
        if(SystemClock.elapsedRealtime()-lastRequestUI<2000){
            Flog.d("live","too fast to call");
            return;
        }else {
            // The timestamp is updated before the login check, so a call that is later dropped
            // because hasRequest is set still restarts the 2-second window.
            lastRequestUI=SystemClock.elapsedRealtime();
        }
        // Without login info the request is deferred until the watch-live request succeeds. A call
        // made while a request is pending returns with no callback.
        if(LiveRoomApi.getInstance().getLoginInfo()==null){
            if(hasRequest){
                return;
            }
            tempModel=new Model();
            tempModel.tempActivity=new WeakReference<Activity>(activity);
            tempModel.userId=userId;
            tempModel.liveStreamId=liveStreamId;
            tempModel.liveActionListener=liveActionListener;
            hasRequest=true;
            kwaiApi.requestWatchLive(activity, AllInSDKClient.getGameId(), AllInSDKClient.getGameToken());
        }else{
            super.enter(activity, userId, liveStreamId, liveActionListener);
        }
    }

    @Override
    public void enter(final Activity activity,  final String userId, final String liveStreamId, final LiveRoomListener liveRoomListener) {
        // Same flow as the simple-listener overload, but with its own timestamp, and the listener
        // is stored in liveRoomListener.
        if(SystemClock.elapsedRealtime()-lastRequest<2000){
            Flog.d("live","too fast to call");
            return;
        }else {
            lastRequest=SystemClock.elapsedRealtime();
        }
        if(LiveRoomApi.getInstance().getLoginInfo()==null){
            if(hasRequest){
                return;
            }
            tempModel=new Model();
            tempModel.tempActivity=new WeakReference<Activity>(activity);
            tempModel.userId=userId;
            tempModel.liveStreamId=liveStreamId;
            tempModel.liveRoomListener=liveRoomListener;
            hasRequest=true;
            kwaiApi.requestWatchLive(activity, AllInSDKClient.getGameId(), AllInSDKClient.getGameToken());
        }else{
            super.enter(activity, userId, liveStreamId, liveRoomListener);
        }
    }

    @Override
    public void onInitWithActivity() {

    }

    @Override
    public boolean isRuning() {
        return false;
    }

    /**
     * One deferred enter request. The Activity is held weakly so that a pending login doesn't keep
     * it alive.
     */
    public static class Model{
        LiveRoomListener liveRoomListener;
        LiveRoomSimpleListener liveActionListener;
        WeakReference<Activity> tempActivity;
        String userId;
        String liveStreamId;


    }
}
