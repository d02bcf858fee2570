package com.kwai.opensdk.live;

/**
 * The page that waits for a live-permission result; KwaiAPIFactory holds it weakly
 * (setLiveHandler / getLiveHandler).
 */
public interface LiveHandler {
}
