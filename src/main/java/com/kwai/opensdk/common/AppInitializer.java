package com.kwai.opensdk.common;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.opensdk.common.util.SdkStorage;

import java.util.UUID;

/** One-time setup of the account SDK for the app: makes sure a device id exists. */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (TextUtils.isEmpty(SdkStorage.getDeviceId(app))) {
            SdkStorage.saveDeviceId(app, UUID.randomUUID().toString());
        }
    }
}
