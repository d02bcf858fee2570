/*
 * What a long connection tells the push server when it enters a room, built anew for each connect
 * and reconnect.
 */
package com.yxcorp.livestream.longconnection;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;

/**
 * Holds one CSEnterRoom that the chained setters fill; toEnterRoom returns that same instance, so
 * setters called after connect change what a Session that has not yet written its enter will send.
 */
public class LongConnectionParams {
  /**
   * Fields never set keep the message's own defaults.
   */
  private final LiveStreamMessages.CSEnterRoom enterRoom = new LiveStreamMessages.CSEnterRoom();

  public LongConnectionParams setLiveStreamId(String liveStreamId) {
    // setLiveStreamId(null) stores "", which getLiveStreamId then returns.
    enterRoom.liveStreamId = emptyIfNull(liveStreamId);
    return this;
  }

  public LongConnectionParams setDeviceId(String deviceId) {
    enterRoom.deviceId = emptyIfNull(deviceId);
    return this;
  }

  public LongConnectionParams setToken(String token) {
    enterRoom.token = emptyIfNull(token);
    return this;
  }

  public LongConnectionParams setIsAuthor(boolean isAuthor) {
    enterRoom.isAuthor = isAuthor;
    return this;
  }

  public LongConnectionParams setAppVer(String appVer) {
    enterRoom.appVer = emptyIfNull(appVer);
    return this;
  }

  public LongConnectionParams setLocale(String locale) {
    enterRoom.locale = emptyIfNull(locale);
    return this;
  }

  public LongConnectionParams setLatitude(double latitude) {
    enterRoom.latitude = latitude;
    return this;
  }

  public LongConnectionParams setLongitude(double longitude) {
    enterRoom.longitude = longitude;
    return this;
  }

  public LongConnectionParams setAttach(String attach) {
    enterRoom.attach = emptyIfNull(attach);
    return this;
  }

  public LongConnectionParams setUserId(long userId) {
    enterRoom.userId = userId;
    return this;
  }

  public LongConnectionParams setOperator(String operator) {
    enterRoom.operator = emptyIfNull(operator);
    return this;
  }

  public LongConnectionParams setFirstEnterRoom(boolean firstEnterRoom) {
    enterRoom.firstEnterRoom = firstEnterRoom;
    return this;
  }

  /**
   * Stored and sent as given; no range is checked.
   */
  public LongConnectionParams setRetryCount(int retryCount) {
    enterRoom.retryCount = retryCount;
    return this;
  }

  /**
   * Sent as given with the enter message; nothing here reads it back.
   */
  public LongConnectionParams setLastErrorCode(int lastErrorCode) {
    enterRoom.lastErrorCode = lastErrorCode;
    return this;
  }

  public LongConnectionParams setExpTag(String expTag) {
    enterRoom.expTag = emptyIfNull(expTag);
    return this;
  }

  public String getLiveStreamId() {
    return enterRoom.liveStreamId;
  }

  public int getRetryCount() {
    // Reads back the value in the message: the last setRetryCount, or the message's default.
    return enterRoom.retryCount;
  }

  /** The enter-room message these parameters make. */
  public LiveStreamMessages.CSEnterRoom toEnterRoom() {
    // Not a copy: LongConnection writes this object directly as the CSEnterRoom frame.
    return enterRoom;
  }

  private static String emptyIfNull(String value) {
    // Keeps every string field of the message non-null; for example setToken(null) sends an empty
    // token.
    return value == null ? "" : value;
  }
}
