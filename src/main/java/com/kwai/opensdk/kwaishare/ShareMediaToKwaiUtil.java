/*
 * Sends videos to the platform's app: a share through the open-API client, which opens the app's
 * editor, or the app's post flow for one video. Files go by path, which the app reads from shared
 * storage. Both fail when the app is not installed.
 */
package com.kwai.opensdk.kwaishare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.kwai.opensdk.kwaishare.record.Utils;
import com.kwai.opensdk.sdk.model.cmd.ShareVideo;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShareMediaToKwaiUtil {
    static final String COMMAND_POST_VIDEO = "post_video";

    static boolean shareVideoToKwai(Activity activity, IKwaiOpenAPI api, String sessionId, List<File> videos, String title) {
        if (!Utils.isKwaiAppInstalled(activity)) {
            return false;
        }
        ShareVideo.Req req = new ShareVideo.Req();
        req.sessionId = sessionId;
        req.title = title;
        for (File video : videos) {
            req.videoPaths.add(video.getAbsolutePath());
        }
        return api.sendReq(req, activity);
    }

    static boolean openKwaiPost(Activity activity, String videoPath) {
        if (activity == null || TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()
                || !Utils.isKwaiAppInstalled(activity)) {
            return false;
        }
        Intent intent = new Intent(KwaiOpenAPI.ACTION_REQUEST);
        intent.setPackage(KwaiOpenAPI.KWAI_PACKAGE);
        intent.putExtra(KwaiOpenAPI.EXTRA_COMMAND, COMMAND_POST_VIDEO);
        intent.putExtra(KwaiOpenAPI.EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putStringArrayListExtra(ShareVideo.EXTRA_VIDEO_PATHS,
                new ArrayList<>(Collections.singletonList(new File(videoPath).getAbsolutePath())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
