/*
 * Tells the game whether feedback has a new reply.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInFeedBackListener {
    void onNewReplyChange(boolean hasNewReply);
}
