/*
 * Init result: the channel on success, else a code and message.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int code, String msg);
}
