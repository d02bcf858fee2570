/*
 * Builds an Arya.AryaConfig for the anchor side of a stream. It combines fps and bitrate limits
 * from the QLivePushConfig with device preferences read through PreferenceUtil and with identity
 * data from the GameLive singleton. GameLive must already hold a context and account info, because
 * getAccountInfo().getUid() is dereferenced directly. Encoder choice and output size come from the
 * two helpers below.
 */
package com.kwai.opensdk.gamelive.arya;

import android.graphics.Point;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.common.DeviceIDUtil;
import com.kwai.opensdk.gamelive.common.PreferenceUtil;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.livecommon.compatibility.HardwareEncodeCompatibilityTool;
import com.kwai.video.arya.Arya;

public class AryaConfig {
    public static Arya.AryaConfig getConfig(QLivePushConfig qLivePushConfig) {
        Arya.AryaConfig config = new Arya.AryaConfig();
        Point point = checkResolution();
        config.isAnchor = true;
        config.ktpFlowMode = PreferenceUtil.getKtpFlowMode(GameLive.getInstance().getContext());
        config.videoEnableHwEnc = checkHardwareEncode();
        config.enableFrameRateDynAdapt = PreferenceUtil.getEnableFrameRateDynAdapt(GameLive.getInstance().getContext());
        config.videoEnableHwDec = true;
        config.videoTargetFps = qLivePushConfig.getFps();
        config.deviceId = DeviceIDUtil.getDeviceId(GameLive.getInstance().getContext());
        config.appUserId = GameLive.getInstance().getAccountInfo().getUid();
        config.appVersion = GameLive.getInstance().getAppVersion();
        config.appName = GameLive.getInstance().getAppName();
        config.qosUploadInterval = (int) PreferenceUtil.getLiveAuthorRtQosInterval(GameLive.getInstance().getContext());
        // The push config's bitrates are narrowed to int by a plain cast, so values beyond int
        // range wrap.
        config.videoInitBitrateKbps = (int) qLivePushConfig.getInitVideoBitrate();
        config.videoMinBitrateKbps = (int) qLivePushConfig.getMinVideoBitrate();
        config.videoMaxBitrateKbps = (int) qLivePushConfig.getMaxVideoBitrate();
        config.qosEnableFlag = 1;

        // Width and height come from checkResolution, already swapped when the stream is not
        // landscape.
        config.videoTargetWidth = point.x;
        config.videoTargetHeight = point.y;
        config.videoEnableCrop = false;
        config.videoTryExchangeWH = false;
        config.videoKeyFrameInterval = PreferenceUtil.getKeyFrameInterval(GameLive.getInstance().getContext());
        return config;
    }

    /**
     * Later checks override earlier ones. The compatibility tool can enable hardware encoding, a
     * forced-hardware preference can also enable it, and a forced-software preference wins over
     * both.
     */
    private static boolean checkHardwareEncode() {
        boolean ret = false;
        if (HardwareEncodeCompatibilityTool.isHardwareEncodeEnabled(GameLive.getInstance().getContext())) {
            ret = true;
        }
        if (PreferenceUtil.isLivePartnerForceHardwareEncodeEnabled(GameLive.getInstance().getContext())) {
            ret = true;
        }

        if (PreferenceUtil.isLivePartnerForceSoftwareEncodeEnabled(GameLive.getInstance().getContext())) {
            ret = false;
        }
        return ret;
    }

    public static Point checkResolution() {
        int outputWidth = PreferenceUtil.getResolutionX(GameLive.getInstance().getContext());
        int outputHeight = PreferenceUtil.getResolutionY(GameLive.getInstance().getContext());
        // Stored X and Y are used as-is in landscape and swapped otherwise; for example, X 1280
        // and Y 720 give Point(720, 1280) in portrait.
        if (!PreferenceUtil.isLivePartnerLandscape(GameLive.getInstance().getContext())) {
            int temp = outputWidth;
            outputWidth = outputHeight;
            outputHeight = temp;
        }
        return new Point(outputWidth, outputHeight);
    }
}
