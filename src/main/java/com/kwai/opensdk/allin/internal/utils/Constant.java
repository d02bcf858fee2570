package com.kwai.opensdk.allin.internal.utils;

/**
 * Names and flags of the all-in SDK. The flags are read from the SDK config when the app attaches.
 */
public final class Constant {
    /** The SDK config asset: key=value lines. */
    public static final String CONFIG_ASSET = "allin_config.properties";
    /** The plugin list asset: one {@code <plugin name="class" type="N" />} a plugin. */
    public static final String PLUGIN_ASSET = "allin_plugins.xml";
    public static final String SDK_VERSION = "1.0.0";

    public static boolean DEBUG;
    /** The account servers' test environment. */
    public static boolean isUserTest;
    /** The live servers' staging environment. */
    public static boolean isLiveTest;

    private Constant() {
    }
}
