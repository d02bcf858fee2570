/*
 * Hosts a live-stream player and its render view in a frame layout, playing a list of CDN URLs and
 * moving to the next URL when the player reports an error. The render view's surface callback
 * drives setup: once a surface exists, prepare obtains a player for the current URL and binds it.
 * The player's numbered messages then feed listener callbacks, video-size updates, the buffering
 * strip and network tips. A network listener replays the list after recovery from an error.
 * playState, urlIndex, player and surface are shared across these callbacks, and stop tears
 * everything down.
 */
package com.kwai.opensdk.liveroom.ui.video;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.network.NetworkChangeReceiver;
import com.kwai.opensdk.liveroom.player.IVideoProxyPlayerListener;
import com.kwai.opensdk.liveroom.player.KsLivePlayerAdapter;
import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.ui.popup.TipBar;

import java.util.List;

/**
 * @Description: 直播视频播放控件，播放失败时依次尝试其他播放地址
 */

public class LiveVideoView extends FrameLayout {

    protected KsLivePlayerAdapter player;
    protected RenderView renderView;
    protected RenderView.RenderSurface surface;
    /**
     * Last video size reported by the player; zero until it reports one.
     */
    private int videoWidth, videoHeight;
    private int surfaceWidth, surfaceHeight;
    private int displayWidth, displayHeight;
    private int videoRotation;
    private List<CDNUrl> cdnUrls;
    private VideoViewListener listener;
    /**
     * 播放的Url地址是列表，有可能第一个播放地址播放不出来，所以要尝试第二个地址，默认为0，表示从第一个开始
     */
    private int urlIndex = 0;
    /**
     * Passed to every new render view and again on each video-size update.
     */
    private int aspectRatio = 2;

    // 播放状态：0 空闲，3 播放中，-1 出错
    private int playState = 0;
    //渲染面的回调
    RenderView.SurfaceCallback mSHCallback = new RenderView.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(RenderView.RenderSurface sh, int width, int height) {
            // Ignores callbacks from a render view that setupRenderView has since replaced.
            if (sh.getRenderView() != renderView) {
                LiveLog.logError(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            surface = sh;
            // An existing player only needs the new surface. Otherwise prepare creates one, which
            // it could not do earlier because it returns while surface is null.
            if (player != null)
                bindSurface(player, surface);
            else
                prepare();
        }

        @Override
        public void onSurfaceChanged(RenderView.RenderSurface sh, int format, int width, int height) {
            if (sh.getRenderView() != renderView) {
                LiveLog.logError(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = width;
            surfaceHeight = height;
            // Resumes only if playback was already on, and, once the render view is ready, only if
            // the new surface size equals the video size.
            boolean isValid = (playState == 3);
            if (renderView.isReady() && (videoWidth != width || videoHeight !=height))
                isValid = false;
            if (player != null && isValid) {
                start();
            }
        }

        @Override
        public void onSurfaceDestroyed(RenderView.RenderSurface sh) {
            if (sh.getRenderView() != renderView) {
                LiveLog.logError(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Dropping surface makes prepare return early until a new surface is created; the
            // player is left with a null surface.
            surface = null;
            clearSurface();
        }
    };
    private NetworkChangeReceiver.ConnectionListener mSNE = new NetworkChangeReceiver.ConnectionListener() {

        @Override
        public void onConnected() {
            // Replays only after an error and only while a player and a URL list remain; setUrls
            // restarts from the first URL.
            if(playState == -1){
                if (player != null && cdnUrls != null) {
                    setUrls(cdnUrls); //当网络恢复时，重新播放一遍
                }
            }
        }
    };
    private IVideoProxyPlayerListener playerListener = new IVideoProxyPlayerListener(){
        @Override
        public void processMsg(int what, String msg) {
            switch (what) {
                case 1: //播放器初始化成功
                    LiveLog.logWarn(TAG, "视频初始化成功啦");
                    if (listener != null) {
                        listener.onPrepared();
                    }
                    break;
                case 2: //开始播放，画面尚未出现
                    LiveLog.logWarn(TAG, "视频开始播放啦,但是图像还没有加载出来");
                    // The TipBar is created on the UI thread and shows a warning when Wi-Fi is not
                    // connected.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            if(!NetworkUtil.isWIFIConnected(LiveRoomApi.getInstance().getContext())){
                                new TipBar(LiveRoomApi.getInstance().getContext(),LiveVideoView.this, getContext().getResources().getString(ResUtil.getString(getContext(),"liveroom_network_not_wifi")),2000);
                            }
                        }
                    });
                    break;
                case 3://播放完成
                    LiveLog.logWarn(TAG, "视频播放结束");
                    ended = true;
                    if (getContext() instanceof Activity)
                        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (listener != null) {
                        listener.onCompletion();
                    }
                    break;
                case 5: //收到错误--炸了
                    if(listener != null){
                        listener.onError();
                    }
                    // Marking the error lets a later network reconnect replay the list through
                    // mSNE.
                    playState = -1;
                    LiveLog.logWarn(TAG, "收到错误啦");

                    //URL 是剩下的最后的一个就不要播放了
                    if(urlIndex != cdnUrls.size()-1){
                        playNextUrl();
                    }

                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            if(!NetworkUtil.hasNetwork(LiveRoomApi.getInstance().getContext())){
                                new TipBar(LiveRoomApi.getInstance().getContext(),LiveVideoView.this, getContext().getResources().getString(ResUtil.getString(getContext(),"liveroom_no_network")),3000);
                            }
                        }
                    });
                    break;
                case 6: //视频宽高变化
                    updateVideoSize();
                    LiveLog.logWarn(TAG, "视频宽高获取成功啦");
                    break;
                case 7: //第一帧
                    LiveLog.logWarn(TAG, "获取到第一帧啦");
                    if(listener != null){
                        listener.onFirstFrame();
                    }
                    break;
                case 8: //开始缓冲
                    showLoading(getContext());
                    break;
                case 9: //缓冲结束
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Pushes the player's size, the display size and the aspect ratio into the render view. A zero
     * width or height skips the push, but the zeros are still stored in the fields.
     */
    private void updateVideoSize() {
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();

        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        LiveLog.logInfoIfDebug("live", "video size: " + videoWidth + "/" + videoHeight);

        if (renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
            renderView.setDisplaySize(displayWidth, displayHeight);
            renderView.setAspectRatio(aspectRatio);
        }
    }
    public LiveVideoView(Context context) {
        super(context);
    }
    /**
     * 初始化视频渲染的UI资源
     * @param context
     *      用于创建渲染控件
     */
    public void init(Context context) {
        setupRenderView(context);
    }

    /**
     * @param context
     * @param player
     *      解码器
     * @param cdnUrls
     *      播放地址
     */
    public void setPlayer(Context context, KsLivePlayerAdapter player, List<CDNUrl> cdnUrls) {
        this.player = player;
        // Keeps a size that is already known; otherwise takes what the player reports, which may
        // be zero.
        if (videoWidth == 0 || videoHeight == 0){
            videoWidth = this.player.getVideoWidth();
            videoHeight = this.player.getVideoHeight();
        }
        this.cdnUrls = cdnUrls;
        // Routes this player's messages to playerListener before the render view and its surface
        // exist.
        this.player.setVideoPlayerListener(playerListener);

        // The new render view's surface callback will bind this player instead of creating one.
        setupRenderView(context);
    }
    private void setupRenderView(Context context) {

        // The old render view is dropped; its later callbacks fail the renderView check.
        if (renderView != null) {
            removeView(renderView.getView());
        }

        renderView = new DefaultRenderView(context);
        renderView.setAspectRatio(aspectRatio);
        // Carries over any known size so a replacement render view starts with it.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        if (displayWidth > 0 && displayHeight > 0) {
            renderView.setDisplaySize(displayWidth, displayHeight);
        }

        View renderUIView = renderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        // Surface creation on this callback triggers bindSurface or prepare.
        renderView.setSurfaceCallback(mSHCallback);
        renderView.setVideoRotation(videoRotation);

        setBackgroundResource(ResUtil.getDrawable(context,"game_live_default_bg"));
        // Registered on each setup; stop with full teardown unregisters it.
        NetworkChangeReceiver.addConnectionListener(mSNE);//回调监听

    }
    /**
     * 设置播放地址列表并准备播放器
     * @param cdnUrls
     */
    public void setVideoPath(List<CDNUrl> cdnUrls) {
        // Restarts from the first URL. prepare does nothing until a surface exists, and
        // onSurfaceCreated calls it again later.
        this.cdnUrls = cdnUrls;
        urlIndex = 0;//把url_index置为0
        prepare();//准备播放器
        requestLayout();//请求UI控件迭代布局
        invalidate();//重新绘制
    }

    public void setIVideoViewRanderListener(VideoViewListener iVideoViewRanderListener){
        this.listener = iVideoViewRanderListener;
    }

    public void start() {
        if(player != null){
            player.startPlay();
        }
        // Set to 3 even without a player, so a later prepare starts the player it creates.
        playState = 3;
        if (getContext() instanceof Activity)
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ended = false;
    }
    private boolean ended = false;


    private void prepare() {
        // Needs URLs and a surface; when either is missing, onSurfaceCreated or setVideoPath
        // repeats the call later.
        if(cdnUrls == null || cdnUrls.size() <= 0 || surface == null)
            return;

        // Releases the current player but keeps the views, surface and state. Because this nulls
        // player, obtainPlayer below always creates a new one.
        releasePlayer(false,true);
        player = obtainPlayer(cdnUrls.get(urlIndex).mUrl);

        if(player == null)
            return;

        player.setVideoPlayerListener(playerListener);
        bindSurface(player, surface);

        // Starts the new player only when playback had already been requested.
        if (playState == 3)
            start();
    }
    /**
     * 释放播放器
     * @param clearProxyFd
     *          是否同时重置状态并移除渲染控件
     * @param clearPlayer
     *          是否释放播放器
     */
    private void releasePlayer(boolean clearProxyFd,boolean clearPlayer){
        // The surface is detached first; with clearPlayer false, the player is only detached and
        // forgotten, not released.
        if (player != null) {
            player.setSurface(null);
            if(clearPlayer)
            player.release();

            player.setVideoPlayerListener(null);
            player = null;
        }
        // Full teardown: state back to idle, network listener off, every child view (render and
        // loading) removed, and the surface texture released.
        if(clearProxyFd){
            playState = 0;
            NetworkChangeReceiver.removeConnectionListener(mSNE);

            removeAllViews();
            renderView = null;
            loadingView = null;
            if (surface != null && surface.getSurfaceTexture() != null)
                surface.getSurfaceTexture().release();
            surface = null;
            setBackgroundResource(0);
        }

    }

    /**
     *
      * @param clearPlayer
     *          是否释放播放器
     */
    public void stop(boolean clearPlayer) {
        releasePlayer(true,clearPlayer);
    }

    public KsLivePlayerAdapter getIjkPlayer() {
        return player;
    }

    private void clearSurface() {
        if (player != null) { 
            player.setSurface(null);
        }
    }
    private KsLivePlayerAdapter obtainPlayer(String url) {
        // Reuses the current player only while idle; otherwise asks LiveRoomApi for a new one for
        // the URL.
        if (playState == 0 && player != null)
            return player;
        return  LiveRoomApi.getInstance().createIJKPlayer(url);
    }
    private void bindSurface(KsLivePlayerAdapter mp, RenderView.RenderSurface sur) {
        if (mp == null)
            return;
        // A null surface detaches the player instead of attaching it.
        if (sur == null) {
            mp.setSurface(null);
            return;
        }
        sur.attachPlayer(mp);
    }

    private final static String TAG = "MyVideoView";
    public void setUrls(List<CDNUrl> cdnUrls) {
        this.cdnUrls = cdnUrls;
        urlIndex = 0;//把url——index复位

        // With a player, that same instance reloads the first URL and is marked playing; without
        // one, the full prepare-and-start path runs.
        if (player != null) {
            player.reload(this.cdnUrls.get(urlIndex).mUrl );//重新载入
            playState = 3;
        } else {
            setVideoPath(cdnUrls);//这句话中包含了prepare,帮助播放系列地址
            start();
        }
    }
    private void playNextUrl() {
        if(cdnUrls != null && urlIndex <= cdnUrls.size()-1){
            // Advances before reloading, e.g. an error at index 0 of 3 reloads index 1.
            urlIndex += 1;//保证本条链接不会重复出现
            player.reload(cdnUrls.get(urlIndex).mUrl );//重新载入
            playState = 3;
        }

    }
    public int getVideoWidth(){
        return videoWidth;
    }
    public int getVideoHeight(){
        return videoHeight;
    }

    public void setLayoutSize(int width, int height){
        FrameLayout.LayoutParams lp = null;
        lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Replaces the render view's MATCH_PARENT size with explicit values, which
        // resetLayoutParams restores. A render view must exist, so init or setPlayer has to run
        // first.
        lp.width = width;
        lp.height = height;
        renderView.getView().setLayoutParams(lp);
    }
    public void resetLayoutParams(){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        renderView.getView().setLayoutParams(lp);
    }

    private LoadingView loadingView;
    private void showLoading(Context context) {
        // Created on the first buffering message; later calls make it visible again and restart
        // its loop.
        if(loadingView == null){
            loadingView = new LoadingView(context);
            loadingView.setBackgroundResource(ResUtil.getDrawable(context,"game_live_loading_tile"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(loadingView,lp);
        }else{
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLooping(true);
        }
    }
    private void hideLoading() {
        if(loadingView != null){
            // LoadingView draws only while visible, so hiding it also stops the strip from
            // drawing.
            loadingView.setVisibility(View.GONE);
            loadingView.setLooping(false);
        }
    }
}
