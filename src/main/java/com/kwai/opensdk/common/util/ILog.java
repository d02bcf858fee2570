package com.kwai.opensdk.common.util;

/** A log hook that KwaiLogger sends every line to, in place of the platform log. */
public interface ILog {
    void log(int priority, String tag, String msg);
}
