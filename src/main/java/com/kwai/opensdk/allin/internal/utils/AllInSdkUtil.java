/*
 * Reads a properties-style asset into a map: each line is trimmed, lines starting with # or
 * lacking a key before '=' are skipped, and key and value are trimmed around the first '='.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AllInSdkUtil {
    private AllInSdkUtil() {
    }

    /**
     * The key=value lines of an asset (blank lines and # comments skipped), or null when the
     * asset is missing.
     */
    public static Map<String, String> getAssetConfigLines(Context context, String assetName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            Map<String, String> lines = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                // eq <= 0 skips lines with no '=' and lines that start with '='. "a=b=c" gives key
                // a with value "b=c".
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                // When a key appears twice, the later line wins.
                lines.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            return lines;
        } catch (IOException e) {
            // A read error partway through also returns null, not a partial map.
            return null;
        }
    }
}
