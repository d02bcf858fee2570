/*
 * Hands recorded videos to the Kwai open API for sharing, opens the post flow for a single video,
 * and copies a video into the device's DCIM/Camera folder. init must run first: it creates the API
 * client stored on the singleton and registers an event listener that forwards each response's
 * session id and error code to the ShareListener. The static share methods read that client. They
 * also ask the listener for an extra last-frame video, which is appended to the upload list when
 * that file exists.
 */
package com.kwai.opensdk.kwaishare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwai.opensdk.kwaishare.record.Utils;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KwaiShare {

    /**
     * Accepts every action, so share is gated only by its own null and empty checks.
     */
    public static boolean checkShare(ShareAction action) {
        return true;
    }

    /**
     * Created in init; both share overloads dereference it, so init must have run before them.
     */
    private IKwaiOpenAPI api;
    /** 单例 */
    private static KwaiShare sInstance = new KwaiShare();

    public void init(Application application, String appId, final ShareListener shareListener) {
        api = KwaiOpenAPIFactory.createKwaiOpenAPI(application, appId);
        api.setShowDefaultLoading(true);
        this.shareListener = shareListener;
        api.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {
            @Override
            public void onRespResult(@NonNull BaseResp resp) {
                // Reads the field when a response arrives rather than capturing the argument.
                if (KwaiShare.this.shareListener != null) {
                    KwaiShare.this.shareListener.onResult(resp.sessionId, resp.errorCode);
                }
            }
        });
    }

    private ShareListener shareListener;

    private KwaiShare() {
    }

    public static KwaiShare getInstance() {
        return sInstance;
    }

    /**
     * Wraps the single path in a list, uses the API's own session id, then defers to the list
     * overload.
     */
    public static boolean share(Activity activity, String videoPath, String title, ShareAction action) {
        if (activity == null || action == null || TextUtils.isEmpty(videoPath) || !checkShare(action)) {
            return false;
        }
        List<String> videoPaths = new ArrayList<>();
        videoPaths.add(videoPath);
        return share(activity, getInstance().api.getOpenAPISessionId(), videoPaths, title, action);
    }

    /**
     * Each path becomes a File without an existence check; only the listener's last-frame video is
     * checked. It goes after the given videos, so one path plus a last frame gives the list
     * [video, lastFrame].
     */
    public static boolean share(final Activity activity, String sessionId, List<String> videoPaths, final String title, final ShareAction action) {
        if (activity == null || action == null || videoPaths == null || videoPaths.isEmpty() || !checkShare(action)) {
            return false;
        }
        final List<File> videos = new ArrayList<>();
        for (String videoPath : videoPaths) {
            videos.add(new File(videoPath));
        }
        if (getInstance().getShareListener() != null) {
            final String lastFrameVideo = getInstance().getShareListener().getLastFrameVideo();
            if (!TextUtils.isEmpty(lastFrameVideo)) {
                final File file = new File(lastFrameVideo);
                if (file.exists()) {
                    videos.add(file);
                }
            }
        }
        return ShareMediaToKwaiUtil.shareVideoToKwai(activity, KwaiShare.getInstance().api, sessionId, videos, title);
    }


    /**
     * The listener, when given, receives the boolean that openKwaiPost returned.
     */
    public static void postVideo(Activity activity, final String videoPath, PostVideoListener postVideoListener) {
        boolean result = ShareMediaToKwaiUtil.openKwaiPost(activity, videoPath);
        if (postVideoListener != null) {
            postVideoListener.onResult(result);
        }
    }


    /**
     * 保存视频
     */
    public static boolean saveVideoToAlbum(Context context, File videoFile) {
        // Returns false for a missing file, missing write permission, a failed file creation or a
        // failed copy; returns true only after the copy succeeds and a media scan is requested.
        String filePath;
        if (context == null || videoFile == null || !videoFile.exists()) {
            return false;
        }
        if (!Utils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        //新建目录用于存放视频
        File imageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + "Camera");
        if (!imageDir.exists() || !imageDir.isDirectory()) {
            imageDir.mkdirs();
        }
        filePath = videoFile.getAbsolutePath();
        // Prefixes the current time in milliseconds to the name after the last slash, so a source
        // ending in clip.mp4 saved at time 12345 becomes 12345clip.mp4, and saves made in
        // different milliseconds get different names.
        String name = System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        File saveFile = new File(imageDir, name);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        boolean copySuccess = Utils.copyFile(filePath, saveFile.getAbsolutePath());
        if (copySuccess) {
            //更新画廊
            Utils.notifyscanMediaFile(context, saveFile);
        } else {
            return false;
        }
        return true;
    }


    public ShareListener getShareListener() {
        return shareListener;
    }
}
