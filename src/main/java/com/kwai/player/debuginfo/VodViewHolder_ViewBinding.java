/*
 * Copies references to the debug-info panel's views from an inflated layout into fields of a
 * VodViewHolder, and later clears them. The constructor looks up each view by id under the given
 * source view and assigns it to the matching holder field. unbind() then nulls every one of those
 * fields and drops the link to the holder. The holder's fields are shared state written only here,
 * so they hold views from construction until unbind(), and unbind() may run only once per binding.
 */
package com.kwai.player.debuginfo;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beiing.leafchart.LeafLineChart;

import tv.danmaku.ijk.media.player.R;

public class VodViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is set in the constructor and reset to null by unbind(),
   * which uses that null to detect a second call.
   */
  private VodViewHolder target;

  /**
   * Must run on the UI thread, after a layout containing every listed id has been inflated under
   * source. A missing id makes the lookup throw, with the quoted field name in the message, so
   * binding stops at the first absent view instead of leaving that field null.
   */
  @UiThread
  public VodViewHolder_ViewBinding(VodViewHolder target, View source) {
    this.target = target;

    // These lookups return a plain View with no cast, so any view class at these ids is accepted
    // for the root and the section containers.
    target.mRootDebugInfo = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_root, "field 'mRootDebugInfo'");
    target.mDebugInfoVodBasic = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_basic, "field 'mDebugInfoVodBasic'");
    target.mDebugInfoVodDebugger = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_debugger, "field 'mDebugInfoVodDebugger'");
    target.mDebugInfoVodNet = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_net, "field 'mDebugInfoVodNet'");
    target.mDebugInfoVodConfigDetail = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_config_detail, "field 'mDebugInfoVodConfigDetail'");
    target.mDebugInfoVodAdaptive = Utils.findRequiredView(source, R.id.kwai_player_debug_info_vod_adaptive, "field 'mDebugInfoVodAdaptive'");
    // Tab buttons are bound the same way, without a type check.
    target.mTabBtnBasic = Utils.findRequiredView(source, R.id.tab_btn_basic, "field 'mTabBtnBasic'");
    target.mTabBtnDebugger = Utils.findRequiredView(source, R.id.tab_btn_debugger, "field 'mTabBtnDebugger'");
    target.mTabBtnNet = Utils.findRequiredView(source, R.id.tab_btn_net, "field 'mTabBtnNet'");
    target.mTabBtnConfigDetail = Utils.findRequiredView(source, R.id.tab_btn_config_detail, "field 'mTabBtnConfigDetail'");
    target.mTabBtnVodAdaptive = Utils.findRequiredView(source, R.id.tab_btn_vod_adaptive, "field 'mTabBtnVodAdaptive'");
    // From here on each lookup also casts to the given class. findRequiredViewAsType throws if the
    // view at the id is absent or is of another class, and the quoted text names the field in that
    // error.
    target.mMediaType = Utils.findRequiredViewAsType(source, R.id.tv_val_media_type, "field 'mMediaType'", TextView.class);
    target.mInputUrl = Utils.findRequiredViewAsType(source, R.id.tv_val_input_url, "field 'mInputUrl'", TextView.class);
    target.mTvExtraAppInfo = Utils.findRequiredViewAsType(source, R.id.tv_val_extra_info_of_app, "field 'mTvExtraAppInfo'", TextView.class);
    target.mTvSdkVer = Utils.findRequiredViewAsType(source, R.id.tv_val_sdk_version, "field 'mTvSdkVer'", TextView.class);
    target.mTvDimenFpsKps = Utils.findRequiredViewAsType(source, R.id.tv_val_meta_dimen_fps_kps, "field 'mTvDimenFpsKps'", TextView.class);
    target.mTvVideoCodec = Utils.findRequiredViewAsType(source, R.id.tv_val_meta_video_codec, "field 'mTvVideoCodec'", TextView.class);
    target.mTvAudioCodec = Utils.findRequiredViewAsType(source, R.id.tv_val_meta_audio_codec, "field 'mTvAudioCodec'", TextView.class);
    target.mTvMetaComment = Utils.findRequiredViewAsType(source, R.id.tv_val_meta_comment, "field 'mTvMetaComment'", TextView.class);
    target.mTvPlayerStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_player_status, "field 'mTvPlayerStatus'", TextView.class);
    target.mTvBlockInfo = Utils.findRequiredViewAsType(source, R.id.tv_val_block_info, "field 'mTvBlockInfo'", TextView.class);
    target.mTvFirstRender = Utils.findRequiredViewAsType(source, R.id.tv_val_first_render, "field 'mTvFirstRender'", TextView.class);
    // The layout must declare a ProgressBar (or a subclass) at this id, not just any View, or this
    // cast fails.
    target.mPbPlayProgress = Utils.findRequiredViewAsType(source, R.id.pb_play_progress, "field 'mPbPlayProgress'", ProgressBar.class);
    target.mTvPosiotionDuration = Utils.findRequiredViewAsType(source, R.id.tv_val_position_duration, "field 'mTvPosiotionDuration'", TextView.class);
    target.mAVQueueStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_av_queue_status, "field 'mAVQueueStatus'", TextView.class);
    target.mTvDccStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_dcc_status, "field 'mTvDccStatus'", TextView.class);
    target.mTvPreLoad = Utils.findRequiredViewAsType(source, R.id.tv_val_preload, "field 'mTvPreLoad'", TextView.class);
    target.mTvStartPlayBlockStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_start_play_block_status, "field 'mTvStartPlayBlockStatus'", TextView.class);
    target.mTvDccAlgStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_dcc_alg_status, "field 'mTvDccAlgStatus'", TextView.class);
    // Despite the section name, this id must still resolve to a TextView.
    target.mSectionNativeCache = Utils.findRequiredViewAsType(source, R.id.tv_section_native_cache, "field 'mSectionNativeCache'", TextView.class);
    target.mTvHostIp = Utils.findRequiredViewAsType(source, R.id.tv_val_host_ip, "field 'mTvHostIp'", TextView.class);
    target.mPbTotalCacheRatio = Utils.findRequiredViewAsType(source, R.id.pb_total_cache_ratio, "field 'mPbTotalCacheRatio'", ProgressBar.class);
    target.mTvCacheTotalSpace = Utils.findRequiredViewAsType(source, R.id.tv_val_cache_total_space_info, "field 'mTvCacheTotalSpace'", TextView.class);
    target.mTvCachingInfo = Utils.findRequiredViewAsType(source, R.id.tv_val_caching_info, "field 'mTvCachingInfo'", TextView.class);
    target.mPbCurrentDownloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_cur_dl_progress, "field 'mPbCurrentDownloadProgress'", ProgressBar.class);
    target.mTvPlayingUri = Utils.findRequiredViewAsType(source, R.id.tv_val_playing_uri, "field 'mTvPlayingUri'", TextView.class);
    target.mTvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_val_download_status, "field 'mTvDownloadStatus'", TextView.class);
    // The cache-speed chart must be a LeafLineChart or a subclass at this id in the layout.
    target.mCacheSpeedChart = Utils.findRequiredViewAsType(source, R.id.leaf_chart_cache_speed, "field 'mCacheSpeedChart'", LeafLineChart.class);
    target.mTvVodAdaptiveInfo = Utils.findRequiredViewAsType(source, R.id.tv_val_vod_adaptive_info, "field 'mTvVodAdaptiveInfo'", TextView.class);
    target.mTvPlayerConfigs = Utils.findRequiredViewAsType(source, R.id.tv_val_player_configs, "field 'mTvPlayerConfigs'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    VodViewHolder target = this.target;
    // A second unbind() finds target already null and fails fast instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link is dropped before the fields are cleared, so this binding object no longer keeps
    // the holder reachable.
    this.target = null;

    // Each field is nulled so the holder stops referencing the views, and the view hierarchy can
    // be released even if the holder lives on. Holder code that reads these fields after this
    // point gets null.
    target.mRootDebugInfo = null;
    target.mDebugInfoVodBasic = null;
    target.mDebugInfoVodDebugger = null;
    target.mDebugInfoVodNet = null;
    target.mDebugInfoVodConfigDetail = null;
    target.mDebugInfoVodAdaptive = null;
    target.mTabBtnBasic = null;
    target.mTabBtnDebugger = null;
    target.mTabBtnNet = null;
    target.mTabBtnConfigDetail = null;
    target.mTabBtnVodAdaptive = null;
    target.mMediaType = null;
    target.mInputUrl = null;
    target.mTvExtraAppInfo = null;
    target.mTvSdkVer = null;
    target.mTvDimenFpsKps = null;
    target.mTvVideoCodec = null;
    target.mTvAudioCodec = null;
    target.mTvMetaComment = null;
    target.mTvPlayerStatus = null;
    target.mTvBlockInfo = null;
    target.mTvFirstRender = null;
    target.mPbPlayProgress = null;
    target.mTvPosiotionDuration = null;
    target.mAVQueueStatus = null;
    target.mTvDccStatus = null;
    target.mTvPreLoad = null;
    target.mTvStartPlayBlockStatus = null;
    target.mTvDccAlgStatus = null;
    target.mSectionNativeCache = null;
    target.mTvHostIp = null;
    target.mPbTotalCacheRatio = null;
    target.mTvCacheTotalSpace = null;
    target.mTvCachingInfo = null;
    target.mPbCurrentDownloadProgress = null;
    target.mTvPlayingUri = null;
    target.mTvDownloadStatus = null;
    target.mCacheSpeedChart = null;
    target.mTvVodAdaptiveInfo = null;
    target.mTvPlayerConfigs = null;
  }
}
