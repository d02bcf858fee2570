/*
 * Inflates the VOD debug panel layout and binds a VodViewHolder to it. Tests then render
 * hand-built KwaiPlayerDebugInfo snapshots and read back the texts, progress bars, text colours
 * and visibilities the holder writes. The snapshot helper fills one VOD QoS record whose numbers
 * trace straight into the expected strings. Tests mutate that same record between renders to walk
 * through the cache-status cases. reset returns fields to N/A and zero progress, setShow toggles
 * the panel root, and the chosen tab outlives a holder.
 */
package com.kwai.player.debuginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.player.debuginfo.model.AppVodQosDebugInfoNew;
import com.kwai.player.debuginfo.model.KwaiPlayerDebugInfo;
import com.kwai.player.debuginfo.model.PlayerApplyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.R;

@RunWith(RobolectricTestRunner.class)
public class VodViewHolderTest {
    private Context context;
    private View panel;
    private VodViewHolder holder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        panel = LayoutInflater.from(context).inflate(R.layout.kwai_player_debug_info_vod, null);
        // The third argument is passed as null; reset runs right away so each test starts from the
        // N/A state.
        holder = new VodViewHolder(context, panel, null);
        holder.reset();
    }

    private TextView text(int id) {
        return panel.findViewById(id);
    }

    private static KwaiPlayerDebugInfo snapshot() {
        AppVodQosDebugInfoNew info = new AppVodQosDebugInfoNew();
        info.transcodeType = "h265";
        info.metaWidth = 1280;
        info.metaHeight = 720;
        info.metaFps = 30f;
        // 2048 * 1024 = 2097152 is shown as "2048 kbps", so the panel divides the raw bitrate by
        // 1024.
        info.bitrate = 2048 * 1024;
        // Position 30000 of 120000 ms renders as "30.00s/120.00s" with play progress 25; playable
        // 60000 gives secondary progress 50.
        info.metaDurationMs = 120000;
        info.currentPositionMs = 30000;
        info.playableDurationMs = 60000;
        info.usePreLoad = true;
        info.preLoadFinish = true;
        // Preload 800 of 1000 ms with preLoadFinish set yields "800ms/1000ms | 完成 | ..." in the
        // finished status colour.
        info.preLoadedMsWhenAbort = 800;
        info.preLoadMs = 1000;
        info.alivePlayerCnt = 2;
        KwaiPlayerDebugInfo debugInfo = new KwaiPlayerDebugInfo();
        debugInfo.mAppVodQosDebugInfo = info;
        debugInfo.mPlayerApplyConfig = new PlayerApplyConfig();
        debugInfo.mPlayerApplyConfig.inputUrl = "http://media.example/v.mp4";
        debugInfo.mSdkVersion = "1.2.3";
        return debugInfo;
    }

    @Test
    public void panelBindsRendersResetsAndShows() {
        holder.render(snapshot());
        assertEquals("短视频 | 转码类型 : h265", text(R.id.tv_val_media_type).getText().toString());
        assertEquals("http://media.example/v.mp4", text(R.id.tv_val_input_url).getText().toString());
        assertEquals("1.2.3", text(R.id.tv_val_sdk_version).getText().toString());
        assertEquals("1280x720 | fps:30.0 | 总码率:2048 kbps",
                text(R.id.tv_val_meta_dimen_fps_kps).getText().toString());
        assertEquals("30.00s/120.00s", text(R.id.tv_val_position_duration).getText().toString());
        ProgressBar play = panel.findViewById(R.id.pb_play_progress);
        assertEquals(25, play.getProgress());
        assertEquals(50, play.getSecondaryProgress());
        assertEquals("800ms/1000ms | 完成 | 运行中Player个数:2", text(R.id.tv_val_preload).getText().toString());
        assertEquals(context.getColor(R.color.status_finished), text(R.id.tv_val_preload).getCurrentTextColor());

        // Reset clears rendered text back to N/A and the play bar to 0 without needing a new
        // snapshot.
        holder.reset();
        assertEquals("N/A", text(R.id.tv_val_media_type).getText().toString());
        assertEquals("N/A", text(R.id.tv_val_position_duration).getText().toString());
        assertEquals(0, play.getProgress());

        // Visibility flips between GONE and VISIBLE on the panel root, and isShown mirrors the
        // last setShow.
        holder.setShow(false);
        assertFalse(holder.isShown());
        assertEquals(View.GONE, panel.getVisibility());
        holder.setShow(true);
        assertTrue(holder.isShown());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void tabClickShowsOnlyItsPanelAndTheNextHolderReopensIt() {
        // Clicking the net tab selects it, deselects basic and swaps which content block is
        // VISIBLE and which is GONE.
        panel.findViewById(R.id.tab_btn_net).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.kwai_player_debug_info_vod_net).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.kwai_player_debug_info_vod_basic).getVisibility());
        assertTrue(panel.findViewById(R.id.tab_btn_net).isSelected());
        assertFalse(panel.findViewById(R.id.tab_btn_basic).isSelected());

        View other = LayoutInflater.from(context).inflate(R.layout.kwai_player_debug_info_vod, null);
        // A new holder on a freshly inflated layout opens the net tab too, so the last tab choice
        // is kept outside any one holder's views.
        new VodViewHolder(context, other, null);
        assertEquals(View.VISIBLE, other.findViewById(R.id.kwai_player_debug_info_vod_net).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.kwai_player_debug_info_vod_basic).getVisibility());
    }

    @Test
    public void liveStreamWithoutVodInfoOnlyMarksTheMediaType() {
        // An info with no VOD record still sets the live label as media type, but leaves other
        // fields, such as the URL, at N/A.
        holder.render(new KwaiPlayerDebugInfo());
        assertEquals("普通直播", text(R.id.tv_val_media_type).getText().toString());
        assertEquals("N/A", text(R.id.tv_val_input_url).getText().toString());
    }

    @Test
    public void cacheSectionShowsOnlyWithCacheAndColoursItsStatus() {
        KwaiPlayerDebugInfo debugInfo = snapshot();
        AppVodQosDebugInfoNew info = debugInfo.mAppVodQosDebugInfo;
        TextView status = text(R.id.tv_val_download_status);
        // With cacheEnabled false by default, both the speed chart and the download status stay
        // GONE.
        holder.render(debugInfo);
        assertEquals(View.GONE, panel.findViewById(R.id.leaf_chart_cache_speed).getVisibility());
        assertEquals(View.GONE, status.getVisibility());

        info.cacheEnabled = true;
        // 4 MiB total and 1 MiB downloaded give 25% progress, "1.00MB/4.00MB" and "1024/4096 KB",
        // so bytes are divided by 1048576 for MB and by 1024 for KB.
        info.cacheTotalBytes = 4 * 1024 * 1024;
        info.cacheDownloadedBytes = 1024 * 1024;
        info.cacheSpeedCalCurrentSpeedKbps = 512;
        // The interval is set before the cache render; the test checks only that the chart becomes
        // VISIBLE, not its points.
        holder.setReportIntervalMs(500);
        holder.render(debugInfo);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.leaf_chart_cache_speed).getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(25, ((ProgressBar) panel.findViewById(R.id.pb_cur_dl_progress)).getProgress());
        assertEquals("1.00MB/4.00MB", text(R.id.tv_val_caching_info).getText().toString());
        assertEquals("512 kbps | 1024/4096 KB", status.getText().toString());
        assertEquals(context.getColor(R.color.debug_info_download_status_downloading), status.getCurrentTextColor());

        // Reading the cached file, with no error yet, replaces the speed text and switches to the
        // finish colour.
        info.cacheIsReadingCachedFile = true;
        holder.render(debugInfo);
        assertEquals("正在消费缓存文件...", status.getText().toString());
        assertEquals(context.getColor(R.color.debug_info_download_status_finish), status.getCurrentTextColor());

        // A nonzero error code with stop reason 3 overrides the cache-reading text; a reason with
        // no label prints as unknown(3), in the fail colour.
        info.cacheErrorCode = -5;
        info.cacheStopReason = 3;
        holder.render(debugInfo);
        assertEquals("错误码:-5,错误原因:unknown(3)", status.getText().toString());
        assertEquals(context.getColor(R.color.debug_info_download_status_fail), status.getCurrentTextColor());

        // Stop reason 1 is a finished download, even with an error code.
        info.cacheStopReason = 1;
        info.cacheIsReadingCachedFile = false;
        // The error code stays -5 here, so the finish colour shows that stop reason 1 is checked
        // before the error code.
        holder.render(debugInfo);
        assertEquals(context.getColor(R.color.debug_info_download_status_finish), status.getCurrentTextColor());
    }
}
