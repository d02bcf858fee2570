/*
 * Share request: opens the platform app's editor with the given videos and title.
 */
package com.kwai.opensdk.sdk.model.cmd;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

import java.util.ArrayList;

public class ShareVideo {
    /**
     * getCommand returns this name, which KwaiOpenAPI.sendReq puts into the intent; the two keys
     * are where fillIntent writes the request's fields.
     */
    public static final String COMMAND = "share_video";
    public static final String EXTRA_VIDEO_PATHS = "kwai_video_paths";
    public static final String EXTRA_TITLE = "kwai_title";

    public static class Req extends BaseReq {
        /**
         * Starts empty rather than null, so fillIntent writes an empty list when no paths are
         * added.
         */
        public ArrayList<String> videoPaths = new ArrayList<>();
        public String title;

        @Override
        public String getCommand() {
            return COMMAND;
        }

        @Override
        public void fillIntent(Intent intent) {
            intent.putStringArrayListExtra(EXTRA_VIDEO_PATHS, videoPaths);
            // A null title is still written under its key.
            intent.putExtra(EXTRA_TITLE, title);
        }
    }
}
