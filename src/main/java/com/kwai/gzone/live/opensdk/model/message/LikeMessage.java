/*
 * A viewer's like.
 */
package com.kwai.gzone.live.opensdk.model.message;

public class LikeMessage extends QLiveMessage {
}
