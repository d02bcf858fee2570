/*
 * Shares two Gson instances: a default one that BaseApiClient uses to parse responses, and one
 * that skips HTML escaping and writes NaN and Infinity.
 */
package com.kwai.gzone.live.opensdk.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHolder {
  public static final Gson gsonNoHtmlEscape = new GsonBuilder().serializeSpecialFloatingPointValues().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();
  public static final Gson gson = new GsonBuilder().create();
}
