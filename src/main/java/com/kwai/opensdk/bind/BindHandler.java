package com.kwai.opensdk.bind;

/** A page that waits for a bind result (set with KwaiAPIFactory.setBindHandler). */
public interface BindHandler {
    void onBindResult(BindResponse response);
}
