/*
 * What a viewer asks to play: the anchor and, when known, the stream; expTag, reason and source
 * tell the server where the request came from.
 */
package com.kwai.gzone.live.opensdk.interfaces;

/**
 * Holds one immutable play request: builder() returns a fresh Builder, its chained setters fill
 * it, and build() copies that state into the final fields the getters read.
 */
public class LivePrepareInfo {
  private final String authorId;
  private final String liveStreamId;
  private final String expTag;
  private final String reason;
  private final int source;

  /**
   * Fields are copied when the instance is made, so changing the Builder afterwards does not alter
   * an instance already built.
   */
  private LivePrepareInfo(Builder builder) {
    authorId = builder.authorId;
    liveStreamId = builder.liveStreamId;
    expTag = builder.expTag;
    reason = builder.reason;
    source = builder.source;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getAuthorId() {
    return authorId;
  }

  public String getLiveStreamId() {
    return liveStreamId;
  }

  public String getExpTag() {
    return expTag;
  }

  public String getReason() {
    return reason;
  }

  public int getSource() {
    return source;
  }

  public static class Builder {
    private String authorId;
    private String liveStreamId;
    private String expTag;
    private String reason;
    /**
     * Starts at -1, which is what getSource returns if nothing else is assigned; the String fields
     * start as null.
     */
    private int source = -1;

    /**
     * Returns the same Builder so calls can be chained; a null argument is stored as is.
     */
    public Builder authorId(String authorId) {
      this.authorId = authorId;
      return this;
    }

    public Builder liveStreamId(String liveStreamId) {
      this.liveStreamId = liveStreamId;
      return this;
    }

    /**
     * Each call makes a new instance from the Builder's current state, so one Builder can build
     * several requests.
     */
    public LivePrepareInfo build() {
      return new LivePrepareInfo(this);
    }
  }
}
