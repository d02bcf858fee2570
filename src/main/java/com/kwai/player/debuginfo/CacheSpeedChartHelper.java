package com.kwai.player.debuginfo;

import android.content.res.Resources;
import android.graphics.PointF;

import com.beiing.leafchart.LeafLineChart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.R;

/**
 * Keeps the latest cache download speeds and draws them on the chart, one point per report:
 * x is the sample's time in seconds (its index times the report interval), y its speed in kbps.
 */
class CacheSpeedChartHelper {

    private static final int MAX_SAMPLES = 60;
    private static final long DEFAULT_REPORT_INTERVAL_MS = 1000;

    private final LeafLineChart mChart;
    private final int mLineColor;
    private final ArrayDeque<Long> mSpeeds = new ArrayDeque<>();
    private long mReportIntervalMs = DEFAULT_REPORT_INTERVAL_MS;

    CacheSpeedChartHelper(Resources resources, LeafLineChart chart) {
        mChart = chart;
        mLineColor = resources.getColor(R.color.debug_info_download_status_downloading);
    }

    void setReportIntervalMs(long reportIntervalMs) {
        mReportIntervalMs = reportIntervalMs;
        updateChart();
    }

    void appendSpeed(long speedKbps) {
        mSpeeds.addLast(speedKbps);
        if (mSpeeds.size() > MAX_SAMPLES) {
            mSpeeds.removeFirst();
        }
        updateChart();
    }

    private void updateChart() {
        List<PointF> points = new ArrayList<>(mSpeeds.size());
        int i = 0;
        for (long speed : mSpeeds) {
            points.add(new PointF(i++ * mReportIntervalMs / 1000f, speed));
        }
        mChart.setLine(points, mLineColor);
    }
}
