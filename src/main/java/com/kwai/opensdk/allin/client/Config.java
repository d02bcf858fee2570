package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.internal.manager.ConfigManager;

import java.util.List;

/** The game's settings for the next login. */
public final class Config {
    private Config() {
    }

    /** The scopes the next login asks for. */
    public static void setScope(List<String> scopes) {
        ConfigManager.setTempScope(scopes);
    }
}
