/*
 * Keeps the SDK's login and account state in Android SharedPreferences opened in private mode (0).
 * Tokens live in a file named version + "_open_sdk", per-user flags live in version +
 * "_open_sdk_store", and the device id and server time sit in fixed files that do not depend on
 * the version. Every write ends with commit, so it reaches storage before the method returns.
 * migrateRefreshToken depends on saveGameToken having run first, because it needs the stored
 * token's game id.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.opensdk.common.data.GameToken;

public final class SdkStorage {

    /**
     * Returns null until saveDeviceId has stored a value in the version-independent "all_in_sdk"
     * file.
     */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences("all_in_sdk", 0).getString("DeviceId", null);
    }

    /**
     * The key includes gameId, so several games under one version keep separate tokens. A stored
     * empty string is reported as null, the same as a missing key.
     */
    public static String getRefreshToken(Context context, String gameId, String version) {
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk", 0);
        String refreshToken = sp.getString("refreshToken_" + gameId, null);
        if (!TextUtils.isEmpty(refreshToken)) return refreshToken;
        return null;
    }

    /**
     * The whole token is stored as one JSON string under a single key, so each save replaces the
     * previous one; getGameToken parses it back.
     */
    public static void saveGameToken(Context context, GameToken gameToken, String version) {
        if (context == null || gameToken == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gameToken", gameToken.toJSON());
        editor.commit();
    }

    /**
     * Wipes the entire version + "_open_sdk" file: the game token, every per-game refresh token
     * and the other token. The _open_sdk_store flags, device id and server time are left alone.
     */
    public static void clearSdkData(Context context, String version) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(version + "_open_sdk", 0).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Both values go through one editor and one commit, so they are written together.
     */
    public static void saveOtherToken(Context context, String version, String otherT, String otherS) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(version + "_open_sdk", 0).edit();
        editor.putString("other_token", otherT);
        editor.putString("other_s", otherS);
        editor.commit();
    }

    /**
     * The key is "isAdults" followed by userId, so userId "42" gives "isAdults42".
     */
    public static void saveAdultFlag(Context context, String userId, boolean isAdult, String version) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk_store", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAdults" + userId, isAdult);
        editor.commit();
    }

    /**
     * Returns "" rather than null, both when context is null and when nothing is saved.
     */
    public static String getServerTime(Context context) {
        if (context == null) {
            return "";
        } else {
            SharedPreferences sp = context.getSharedPreferences("open_sdk_store_common", 0);
            return sp.getString("servert_time", "");
        }
    }

    public static String getOtherToken(Context context, String version) {
        return context.getSharedPreferences(version + "_open_sdk", 0).getString("other_token", null);
    }

    /**
     * Always stores true, under "realNameRegister" + userId in the store file; clearSdkData does
     * not touch this file.
     */
    public static void saveRealNameRegistered(Context context, String userId, String version) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk_store", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("realNameRegister" + userId, true);
        editor.commit();
    }

    /**
     * Null or empty tokens are ignored, so a blank value can never overwrite a stored token.
     */
    public static void saveRefreshToken(Context context, String gameId, String refreshToken, String version) {
        if (context == null || TextUtils.isEmpty(refreshToken)) {
            return;
        }
        SharedPreferences.Editor editor =
                context.getSharedPreferences(version + "_open_sdk", 0).edit();
        editor.putString("refreshToken_" + gameId, refreshToken);
        editor.commit();
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("all_in_sdk", 0).edit();
        editor.putString("DeviceId", deviceId);
        editor.commit();
    }

    /**
     * Returns false both for a null context and for a user with no saved flag; hasAdultFlag tells
     * these cases apart.
     */
    public static boolean isAdult(Context context, String userId, String version) {
        if (context == null) {
            return false;
        } else {
            SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk_store", 0);
            return sp.getBoolean("isAdults" + userId, false);
        }
    }

    public static GameToken getGameToken(Context context, String version) {
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk", 0);
        String gameToken = sp.getString("gameToken", null);
        if (!TextUtils.isEmpty(gameToken)) {
            return new GameToken(gameToken);
        }
        return null;
    }

    /**
     * contains only checks that the key exists, so a stored false still gives true here.
     */
    public static boolean hasAdultFlag(Context context, String userId, String version) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk_store", 0);
        return sp.contains("isAdults" + userId);
    }

    /**
     * Moves a legacy "refreshToken" value, which is not keyed by game, to "refreshToken_" + the
     * game id of the saved game token. If no game token is stored, the legacy value stays so a
     * later call can retry.
     */
    public static void migrateRefreshToken(Context context, String version) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(version + "_open_sdk", 0);
        String oldToken = sp.getString("refreshToken", null);
        if (TextUtils.isEmpty(oldToken)) {
            return;
        }
        GameToken gameToken = getGameToken(context, version);
        if (gameToken == null) {
            return;
        }
        saveRefreshToken(context, gameToken.getGameId(), oldToken, version);
        SharedPreferences.Editor editor = sp.edit();
        // The key is overwritten with "" instead of removed; the emptiness check above makes any
        // later call return early.
        editor.putString("refreshToken", "");
        editor.commit();
    }

    /**
     * Saved in the common file, so all versions share one value and clearSdkData never removes it.
     */
    public static void saveServerTime(Context context, String serverTime) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("open_sdk_store_common", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("servert_time", serverTime);
        editor.commit();
    }
}
