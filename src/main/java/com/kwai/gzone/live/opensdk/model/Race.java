/*
 * How to race the feed connection: rounds of push-server hosts, the hosts of a round tried
 * together, the next round tried only when every host of the last one failed.
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Race {
  @SerializedName("rounds")
  public List<Round> mRounds = new ArrayList<>();

  public static class Round {
    /** "host:port" of each push server of the round. */
    @SerializedName("hostPorts")
    public List<String> mHostPorts = new ArrayList<>();

    /** How long the round waits for a host to connect. */
    @SerializedName("timeout")
    public long mTimeout;
  }
}
