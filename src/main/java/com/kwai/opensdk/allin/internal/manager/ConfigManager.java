/*
 * Static accessors over GlobalData's config lookup, plus one replaceable scope list. Every getter
 * reads the config text at call time and falls back to a fixed default (false, an empty list or 0)
 * when the key is missing or unusable.
 */
package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.GlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Settings the open SDK asks the all-in layer for: the SDK config's values, and the login scopes
 * the game set with Config.setScope.
 */
public final class ConfigManager {
    /**
     * Volatile and swapped whole by setTempScope, so a reader on another thread sees either the
     * old list or the new one. getTempScope returns this stored list itself.
     */
    private static volatile List<String> tempScope = new ArrayList<>();

    private ConfigManager() {
    }

    public static void setTempScope(List<String> scopes) {
        // Copies the input, so later edits to the caller's list do not change the stored scopes.
        // Null becomes an empty list.
        tempScope = scopes == null ? new ArrayList<String>() : new ArrayList<>(scopes);
    }

    public static Collection<String> getTempScope() {
        return tempScope;
    }

    public static boolean needFollowing() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey("need_following", "false"));
    }

    public static Collection<String> getWechatPayBugOsVersion() {
        String value = GlobalData.getPropertieByKey("wechat_pay_bug_os_version", "");
        // Splits on commas, so "a,b" gives [a, b]; an empty value gives an empty list.
        return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    public static int getLiveMode() {
        try {
            return Integer.parseInt(GlobalData.getPropertieByKey("live_mode", "0"));
        } catch (NumberFormatException e) {
            // A non-numeric value such as "x" yields 0, the same as a missing key.
            return 0;
        }
    }
}
