/*
 * A request to the platform's app. Each kind names its command and writes its own fields into the
 * intent that carries it.
 */
package com.kwai.opensdk.sdk.model.base;

import android.content.Intent;

public abstract class BaseReq {
    public String sessionId;

    public abstract String getCommand();

    public abstract void fillIntent(Intent intent);
}
