package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Application;

/**
 * A plugin listed in the plugin asset: PluginsManager creates it and runs onAppCreate when the app
 * attaches, and onInitWithActivity after a login.
 */
public interface IPlugin {
    void onAppCreate(Application application);

    void onInitWithActivity();

    boolean isRuning();
}
