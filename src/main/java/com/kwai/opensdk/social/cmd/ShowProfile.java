package com.kwai.opensdk.social.cmd;

import android.content.Intent;

import com.kwai.opensdk.social.model.base.BaseReq;

/** Opens a user's profile page in the platform's app. */
public class ShowProfile {
    public static final String COMMAND = "show_profile";
    public static final String EXTRA_TARGET_OPEN_ID = "kwai_target_open_id";
    public static final String EXTRA_OPEN_ID = "kwai_open_id";

    public static class Req extends BaseReq {
        /** The open id of the user whose page opens. */
        public String targetOpendId;
        /** The caller's own open id. */
        public String openId;

        @Override
        public String getCommand() {
            return COMMAND;
        }

        @Override
        public void fillIntent(Intent intent) {
            intent.putExtra(EXTRA_TARGET_OPEN_ID, targetOpendId);
            intent.putExtra(EXTRA_OPEN_ID, openId);
        }
    }
}
