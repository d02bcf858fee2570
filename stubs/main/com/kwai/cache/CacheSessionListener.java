/*
 * Stand-in for the native media cache's session listener (the native engine is not rebuilt): only
 * the text for a download's stop reason, where 1 means the download finished.
 */
package com.kwai.cache;

public interface CacheSessionListener {
    class Util {
        public static String stopReasonToString(int stopReason) {
            switch (stopReason) {
                case 0:
                    return "none";
                case 1:
                    return "finished";
                default:
                    return "unknown(" + stopReason + ")";
            }
        }
    }
}
