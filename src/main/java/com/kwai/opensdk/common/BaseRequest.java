package com.kwai.opensdk.common;

import android.app.Activity;

/** A request the SDK runs for the game; results reach its listeners later. */
public abstract class BaseRequest {
    public abstract boolean isActivityRequired();

    public abstract boolean execute(Activity activity);

    public abstract void cancel();
}
