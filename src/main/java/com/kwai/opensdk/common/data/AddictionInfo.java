package com.kwai.opensdk.common.data;

import org.json.JSONObject;

/** The anti-addiction state of a heartbeat answer. */
public class AddictionInfo {
    private final long interval;
    private final boolean normal;
    private final String message;
    private final int status;
    private final boolean canClose;
    private final boolean anonymous;

    public AddictionInfo(JSONObject o) {
        interval = o.optLong("interval");
        normal = o.optBoolean("normal", true);
        message = o.optString("message", "");
        status = o.optInt("status");
        canClose = o.optBoolean("can_close", true);
        anonymous = o.optBoolean("anonymous");
    }

    /** The time to the next heartbeat in ms; 0 or less keeps the current one. */
    public long getInterval() {
        return interval;
    }

    /** False when play must stop and the tip shows. */
    public boolean isNormal() {
        return normal;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCanClose() {
        return canClose;
    }

    /** A visitor (not bound) account: its tip offers binding. */
    public boolean isAnonymous() {
        return anonymous;
    }
}
