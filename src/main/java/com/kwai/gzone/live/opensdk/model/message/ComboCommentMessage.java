/*
 * A comment that many viewers sent, shown once with its count.
 */
package com.kwai.gzone.live.opensdk.model.message;

public class ComboCommentMessage extends QLiveMessage {
  public int mComboCount;
}
