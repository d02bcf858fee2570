/*
 * Fills a debug overlay for on-demand (VOD) playback, made of five tab panels, from a
 * KwaiPlayerDebugInfo snapshot. The constructor binds the layout views and restores the tab held
 * in the static sVodViewStatus, so every new holder opens on the tab last chosen. reset puts every
 * text back to its placeholder and creates the cache speed chart helper, so it must run before
 * setReportIntervalMs or any render that appends a speed sample. render is then called once per
 * report: it writes plain values, turns byte counts and positions into percentages for the
 * progress bars, and picks status colors. The native cache limit is cached in a static field
 * shared by all holders.
 */
package com.kwai.player.debuginfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beiing.leafchart.LeafLineChart;
import com.kwai.cache.AwesomeCache;
import com.kwai.cache.CacheSessionListener;
import com.kwai.player.debuginfo.model.AppVodQosDebugInfoNew;
import com.kwai.player.debuginfo.model.KwaiPlayerDebugInfo;

import java.util.Locale;

import tv.danmaku.ijk.media.player.R;
import tv.danmaku.ijk.media.player.R2;

class VodViewHolder extends DefaultViewHolder {

    private static final String TAG = "VodViewHolder";

    private static final int AUDIO_RATE_THRESHOLD = 1900;
    private static final int HIGH_AUDIO_RATE = 96;
    private static final int LOW_AUDIO_RATE = 48;
    private static final int KB = 1024;
    /**
     * Divisor that turns byte counts into megabytes in the cache texts below.
     */
    private static final int MB = (1024 * 1024);
    /**
     * A value of zero or below means the limit has not yet been read. render fetches it lazily and
     * keeps retrying until it gets a positive value.
     */
    private static long sNativeCacheLimitBytes = 0;

    /**
     * 5个Tab页面：基本信息/调试/网络/配置详情/自适应
     */
    private static final int DebugViewStatus_Basic = 0;
    static final int DebugViewStatus_Debugger = 1;
    private static final int DebugViewStatus_Net = 2;
    private static final int DebugViewStatus_ConfigDetail = 3;
    private static final int DebugViewStatus_VodAdaptive = 4;
    /**
     * Static, so the chosen tab survives after this holder is gone. Its default of 0 selects the
     * basic tab.
     */
    static int sVodViewStatus;

    @BindView(R2.id.root_debug_info)
    View mRootDebugInfo;


    @BindView(R2.id.debug_info_vod_adaptive)
    View mDebugInfoVodAdaptive;
    @BindView(R2.id.debug_info_vod_basic)
    View mDebugInfoVodBasic;
    @BindView(R2.id.debug_info_vod_config_detail)
    View mDebugInfoVodConfigDetail;
    @BindView(R2.id.debug_info_vod_debugger)
    View mDebugInfoVodDebugger;
    @BindView(R2.id.debug_info_vod_net)
    View mDebugInfoVodNet;

    @BindView(R2.id.debug_info_tab_btn_basic)
    View mTabBtnBasic;
    @BindView(R2.id.debug_info_tab_btn_config_detail)
    View mTabBtnConfigDetail;
    @BindView(R2.id.debug_info_tab_btn_debugger)
    View mTabBtnDebugger;
    @BindView(R2.id.debug_info_tab_btn_net)
    View mTabBtnNet;
    @BindView(R2.id.debug_info_tab_btn_vod_adaptive)
    View mTabBtnVodAdaptive;

    @BindView(R2.id.tv_media_type)
    TextView mMediaType;

    @BindView(R2.id.tv_input_url)
    TextView mInputUrl;

    @BindView(R2.id.tv_vod_extra_app_info)
    TextView mTvExtraAppInfo;


    @BindView(R2.id.tv_host_ip)
    TextView mTvHostIp;

    @BindView(R2.id.tv_pre_load)
    TextView mTvPreLoad;

    @BindView(R2.id.tv_dimen_fps_kps)
    TextView mTvDimenFpsKps;

    @BindView(R2.id.tv_video_codec)
    TextView mTvVideoCodec;

    @BindView(R2.id.tv_audio_codec)
    TextView mTvAudioCodec;

    @BindView(R2.id.tv_first_render)
    TextView mTvFirstRender;

    @BindView(R2.id.tv_player_status)
    TextView mTvPlayerStatus;

    @BindView(R2.id.tv_block_info)
    TextView mTvBlockInfo;
    @BindView(R2.id.tv_posiotion_duration)
    TextView mTvPosiotionDuration;

    @BindView(R2.id.av_queue_status)
    TextView mAVQueueStatus;
    @BindView(R2.id.tv_dcc_status)
    TextView mTvDccStatus;

    @BindView(R2.id.tv_start_play_block_status)
    TextView mTvStartPlayBlockStatus;

    @BindView(R2.id.tv_meta_comment)
    TextView mTvMetaComment;

    @BindView(R2.id.sdk_ver)
    TextView mTvSdkVer;

    @BindView(R2.id.tv_dcc_alg_status)
    TextView mTvDccAlgStatus;

    @BindView(R2.id.pb_play_progrss)
    ProgressBar mPbPlayProgress;

    @BindView(R2.id.pb_total_cache_ratio)
    ProgressBar mPbTotalCacheRatio;
    @BindView(R2.id.tv_cache_total_space)
    TextView mTvCacheTotalSpace;

    @BindView(R2.id.pb_current_download_progress)
    ProgressBar mPbCurrentDownloadProgress;
    @BindView(R2.id.tv_caching_info)
    TextView mTvCachingInfo;
    @BindView(R2.id.tv_download_status)
    TextView mTvDownloadStatus;
    @BindView(R2.id.cache_speed_chart)
    LeafLineChart mCacheSpeedChart;
    /**
     * Stays null until reset runs, because reset is the only place it is created.
     */
    private CacheSpeedChartHelper mCacheSpeedChartHelper;

    @BindView(R2.id.tv_playing_uri)
    TextView mTvPlayingUri;

    @BindView(R2.id.tv_player_configs)
    TextView mTvPlayerConfigs;
    @BindView(R2.id.tv_vod_adaptive_info)
    TextView mTvVodAdaptiveInfo;

    @BindView(R2.id.section_native_cache)
    TextView mSectionNativeCache;


    private final Context mContext;
    /**
     * Mirrors the last value passed to setShow, so isShown does not depend on the root view's
     * visibility.
     */
    private boolean mIsShown = false;

    public VodViewHolder(Context context, View view, AttributeSet attrs) {
        mContext = context;

        // Fills every @BindView field from the given view. This must come before initViews and
        // initTabButtons, because both use the bound fields.
        ButterKnife.bind(VodViewHolder.this, view);


        initViews();
        initTabButtons();
    }

    private void initViews() {
        mDebugInfoVodConfigDetail.setEnabled(false);
        mDebugInfoVodBasic.setEnabled(false);

    }

    private void initTabButtons() {
        mTabBtnBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusToDebugInfoView(DebugViewStatus_Basic);
            }
        });

        mTabBtnDebugger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusToDebugInfoView(DebugViewStatus_Debugger);
            }
        });

        mTabBtnNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusToDebugInfoView(DebugViewStatus_Net);
            }
        });

        mTabBtnConfigDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusToDebugInfoView(DebugViewStatus_ConfigDetail);
            }
        });

        mTabBtnVodAdaptive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatusToDebugInfoView(DebugViewStatus_VodAdaptive);
            }
        });

        // Applies the remembered tab right after the click listeners are attached, so the panels
        // match the tab state from the start.
        updateStatusToDebugInfoView(sVodViewStatus);
    }

    @Override
    void setShow(boolean show) {
        mIsShown = show;
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        mRootDebugInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    boolean isShown() {
        return mIsShown;
    }

    /**
     * Shows the placeholder in each field until the next render. Note that mTvSdkVer,
     * mTvDccAlgStatus, mTvPlayerConfigs and mTvVodAdaptiveInfo are not reset here.
     */
    @Override
    public void reset() {

        mMediaType.setText(R.string.default_na_value);
        mInputUrl.setText(R.string.default_na_value);


        mTvHostIp.setText(R.string.default_na_value);
        mTvPreLoad.setText(R.string.default_na_value);
        mTvDimenFpsKps.setText(R.string.default_na_value);
        mTvVideoCodec.setText(R.string.default_na_value);
        mTvAudioCodec.setText(R.string.default_na_value);
        mTvFirstRender.setText(R.string.default_na_value);
        mTvPlayerStatus.setText(R.string.default_na_value);
        mTvBlockInfo.setText(R.string.default_na_value);
        mTvPosiotionDuration.setText(R.string.default_na_value);
        mAVQueueStatus.setText(R.string.default_na_value);
        mTvDccStatus.setText(R.string.default_na_value);
        mTvStartPlayBlockStatus.setText(R.string.default_na_value);
        mTvCacheTotalSpace.setText(R.string.default_na_value);
        mTvCachingInfo.setText(R.string.default_na_value);
        mTvPlayingUri.setText(R.string.default_na_value);
        mTvMetaComment.setText(R.string.default_na_value);

        mPbPlayProgress.setProgress(0);
        mPbCurrentDownloadProgress.setProgress(0);

        mSectionNativeCache.setText(R.string.section_cache_used);
        // A fresh helper drops all speed samples collected for the previous playback.
        mCacheSpeedChartHelper = new CacheSpeedChartHelper(mContext.getResources(), mCacheSpeedChart);
        // The chart and the two download texts stay hidden until render sees cacheEnabled. That
        // means a stream without cache never shows them.
        mCacheSpeedChart.setVisibility(View.GONE);

        mTvDownloadStatus.setVisibility(View.GONE);
        mTvCachingInfo.setVisibility(View.GONE);


    }

    /**
     * Each tab button is selected, and each panel shown, only when status matches its constant. An
     * unknown value deselects every button and hides every panel, yet it is still stored.
     */
    @Override
    public void updateStatusToDebugInfoView(int status) {
        mTabBtnBasic.setSelected(status == DebugViewStatus_Basic);
        mTabBtnNet.setSelected(status == DebugViewStatus_Net);
        mTabBtnDebugger.setSelected(status == DebugViewStatus_Debugger);
        mTabBtnConfigDetail.setSelected(status == DebugViewStatus_ConfigDetail);
        mTabBtnVodAdaptive.setSelected(status == DebugViewStatus_VodAdaptive);

        mDebugInfoVodBasic.setVisibility(status == DebugViewStatus_Basic
                ? View.VISIBLE : View.GONE);

        mDebugInfoVodNet.setVisibility(status == DebugViewStatus_Net
                ? View.VISIBLE : View.GONE);

        mDebugInfoVodDebugger.setVisibility(status == DebugViewStatus_Debugger
                ? View.VISIBLE : View.GONE);

        mDebugInfoVodConfigDetail.setVisibility(status == DebugViewStatus_ConfigDetail
                ? View.VISIBLE : View.GONE);

        mDebugInfoVodAdaptive.setVisibility(status == DebugViewStatus_VodAdaptive
                ? View.VISIBLE : View.GONE);

        // Storing the value lets the next holder's initTabButtons reopen the same tab.
        sVodViewStatus = status;
    }

    @Override
    public void setReportIntervalMs(long reportIntervalMs) {
        // Forwards to the helper made by reset, so calling this before reset has no helper to
        // reach.
        mCacheSpeedChartHelper.setReportIntervalMs(reportIntervalMs);
    }

    @Override
    void setExtraAppInfo(String info) {
        mTvExtraAppInfo.setText(info);
    }

    @Override
    public void render(KwaiPlayerDebugInfo kwaiPlayerDebugInfo) {
        // This default is written before the null check, so it is the only field changed when no
        // VOD info is present.
        mMediaType.setText("普通直播"); // 默认
        AppVodQosDebugInfoNew info = kwaiPlayerDebugInfo.mAppVodQosDebugInfo;
        if (info == null) {
            // An early return leaves every other field as the previous render or reset left it.
            return;
        }
        mMediaType.setText(String.format(Locale.US,"短视频 | 转码类型 : %s", info.transcodeType));
        mInputUrl.setText(kwaiPlayerDebugInfo.mPlayerApplyConfig.inputUrl);
        mTvSdkVer.setText(kwaiPlayerDebugInfo.mSdkVersion);



        //分辨率，fps，总码率
        mTvDimenFpsKps.setText(String.format(Locale.US, "%dx%d | fps:%4.1f | 总码率:%d kbps",
                info.metaWidth, info.metaHeight,
                info.metaFps,
                info.bitrate / 1024L));

        mTvVideoCodec.setText(info.metaVideoDecoderInfo);
        mTvAudioCodec.setText(info.metaAudioDecoderInfo);
        mTvMetaComment.setText(info.metaComment);
        mTvFirstRender.setText(String.format(Locale.US, "总耗时:%dms | 纯Player耗时:%dms",
                info.totalCostFirstScreen, info.firstScreenWithoutAppCost
        ));

        // A loop count of 0 is shown as unlimited. Any other number is printed as it is.
        mTvPlayerStatus.setText(String.format(Locale.US, "%s | Loop:%s | %s",
                info.currentState,
                info.ffpLoopCnt == 0 ? "无限" : String.valueOf(info.ffpLoopCnt),
                info.fullErrorMsg));


        mTvBlockInfo.setText(info.blockStatus);

        // Playback percentage, with 0 whenever the duration is not yet known, which also avoids
        // dividing by zero. Multiplying by 100 before the division keeps integer precision:
        // position 30000ms of 120000ms gives 3000000/120000 = 25.
        mPbPlayProgress
                .setProgress(info.metaDurationMs <= 0 ? 0 :
                        (int) (info.currentPositionMs * 100 / info.metaDurationMs));

        // The secondary bar shows how much is playable in the same percent scale. For example,
        // 60000ms playable of 120000ms gives 50, and it stays 0 while either value is not
        // positive.
        mPbPlayProgress.setSecondaryProgress(
                info.playableDurationMs <= 0 || info.metaDurationMs <= 0 ? 0 :
                        (int) (info.playableDurationMs * 100 / info.metaDurationMs));

        // Milliseconds are shown as seconds with two decimals, so 12340ms becomes "12.34s".
        mTvPosiotionDuration
                .setText(String.format(Locale.US, "%3.2fs/%3.2fs",
                        info.currentPositionMs / 1000.f,
                        info.metaDurationMs / 1000f));

        // Only this branch sets a text color. The else branch keeps whatever color an earlier
        // render left on the view.
        if (info.usePreLoad) {
            mTvPreLoad.setText(String.format(Locale.US, "%dms/%dms | %s | 运行中Player个数:%d",
                    info.preLoadedMsWhenAbort, info.preLoadMs,
                    info.preLoadFinish ? "完成" : "未完成",
                    info.alivePlayerCnt));

            mTvPreLoad.setTextColor(info.preLoadFinish
                    ? mContext.getResources().getColor(R.color.status_finished)
                    : mContext.getResources().getColor(R.color.status_fail));

        } else {
            mTvPreLoad.setText(String.format(Locale.US,"未开启 | 运行中Player个数:%d", info.alivePlayerCnt));
        }


        // start_play缓冲
        {

            // The color only reflects whether start-play buffering was used. The text itself comes
            // from the info as it is.
            mTvStartPlayBlockStatus.setTextColor(mContext.getResources()
                    .getColor(info.startPlayBlockUsed
                            ? R.color.debug_info_download_status_finish
                            : R.color.status_disabled));

            mTvStartPlayBlockStatus.setText(info.startPlayBlockStatus);
        }


        // There are three color states: dcc algorithm enabled and used, enabled but not used, and
        // not enabled at all (plain white).
        if (info.dccAlgConfigEnabled) {
            mTvDccAlgStatus.setTextColor(mContext.getResources()
                    .getColor(info.dccAlgUsed
                            ? R.color.status_finished
                            : R.color.status_fail));
        } else {
            mTvDccAlgStatus.setTextColor(mContext.getResources().getColor(R.color.text_white));
        }

        mTvDccAlgStatus.setText(info.dccAlgStatus);
        mAVQueueStatus.setText(info.avQueueStatus);

        mTvDccStatus.setText(info.dccStatus);

        // HttpDns is reported as used whenever host is non-null. A null server IP prints as an
        // empty string instead of "null".
        mTvHostIp.setText(String.format(Locale.US, "HttpDns:%s | %s | %s",
                (info.host == null ? "未使用" : "使用"),
                info.domain,
                (info.serverIp == null ? "" : info.serverIp)));


        // update native cache info space
        if (sNativeCacheLimitBytes <= 0) {
            // The limit is read once per process and reused by all holders. Only the used byte
            // count below is fetched on every render.
            sNativeCacheLimitBytes = AwesomeCache.getCacheBytesLimit();
        }
        long nativeCacheBytes = AwesomeCache.getCachedBytes();
        // Share of the whole native cache in use, with 0 while the limit is unknown. For example,
        // 256MB used of a 1024MB limit gives 25.
        mPbTotalCacheRatio.setProgress(
                sNativeCacheLimitBytes <= 0 ? 0 :
                        (int) (nativeCacheBytes * 100 / sNativeCacheLimitBytes));

        // Used space keeps two decimals, but the limit is an integer division, so a 1.5MB limit
        // would print as 1MB.
        mTvCacheTotalSpace.setText(String.format(Locale.US, "%.2fMB/%dMB",
                (1.f * nativeCacheBytes) / MB, sNativeCacheLimitBytes / MB));


        // Download progress of the current media's cache, for example 5MB of 20MB gives 25. It
        // stays 0 while the total size is not positive.
        mPbCurrentDownloadProgress.setProgress(
                info.cacheTotalBytes <= 0
                        ? 0
                        : (int) (info.cacheDownloadedBytes * 100 / info.cacheTotalBytes));

        // This text is refreshed even when caching is off, but it is only visible once the
        // cacheEnabled branch has shown it.
        mTvCachingInfo.setText(String.format(Locale.US, "%4.2fMB/%4.2fMB",
                (1.f * info.cacheDownloadedBytes / MB), (1.f * info.cacheTotalBytes / MB)));

        // The visibility check makes the chart's show() and the unhiding of the texts happen once
        // per reset, not on every render.
        if (info.cacheEnabled) {

            if (mCacheSpeedChart.getVisibility() != View.VISIBLE) {
                mCacheSpeedChart.setVisibility(View.VISIBLE);
                mCacheSpeedChart.show();

                mTvDownloadStatus.setVisibility(View.VISIBLE);
                mTvCachingInfo.setVisibility(View.VISIBLE);
            }


            // An error is shown only for a non-zero error code whose stop reason is not 1. Reason
            // 1 falls through to the last branch and gets the finish color.
            if (info.cacheErrorCode != 0 && info.cacheStopReason != 1) {
                mTvDownloadStatus.setTextColor(mContext.getResources()
                        .getColor(R.color.debug_info_download_status_fail));

                mTvDownloadStatus.setText(String.format(Locale.US, "错误码:%d,错误原因:%s",
                        info.cacheErrorCode,
                        CacheSessionListener.Util.stopReasonToString(info.cacheStopReason)));

            } else if (info.cacheIsReadingCachedFile) {
                // Reading from a cached file takes priority over the speed display, so no speed
                // sample is appended while it lasts.
                mTvDownloadStatus.setTextColor(mContext.getResources()
                        .getColor(R.color.debug_info_download_status_finish));

                mTvDownloadStatus.setText("正在消费缓存文件...");

            } else {
                // Speed samples are appended only on the downloading path, so the chart stops
                // growing once the stop reason becomes 1.
                if (info.cacheStopReason == 1) {
                    mTvDownloadStatus.setTextColor(mContext.getResources()
                            .getColor(R.color.debug_info_download_status_finish));
                } else {
                    mTvDownloadStatus.setTextColor(mContext.getResources()
                            .getColor(R.color.debug_info_download_status_downloading));

                    mCacheSpeedChartHelper.appendSpeed(info.cacheSpeedCalCurrentSpeedKbps);
                }
                // Both the finished and the downloading colors share this text, which is built by
                // the info object itself.
                mTvDownloadStatus.setText(info.getPrettyDownloadSpeedInfo());
            }
        }

        // These fields are written on every render whatever the cache state, so they stay current
        // while the cache section is hidden.
        mTvPlayingUri.setText(info.cacheCurrentReadingUri);
        mTvVodAdaptiveInfo.setText(info.vodAdaptiveInfo);
        mTvPlayerConfigs.setText(kwaiPlayerDebugInfo.mPlayerApplyConfig.getPrettySingleText());
    }
}
