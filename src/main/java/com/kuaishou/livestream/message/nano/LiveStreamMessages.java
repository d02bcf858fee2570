/*
 * Protobuf-nano messages of the live long connection, shared by the viewer (LivePlaySDK) and the
 * anchor (gamelive) sides. A frame on the connection is a 4-byte big-endian length followed by a
 * socket message {int32 payloadType = 1; bytes payload = 2}, whose payload is one of these
 * messages, named by PayloadType.
 */
package com.kuaishou.livestream.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * No class here carries its own payloadType, because the type travels beside the bytes. A sender
 * must pair each message with the matching PayloadType constant, and a receiver must choose which
 * parseFrom to call by it.
 */
public interface LiveStreamMessages {

  /**
   * The payloadType of each message on the long connection: a frame carries one message, tagged
   * with its type (CS = client to server, SC = server to client).
   */
  interface PayloadType {
    /**
     * Client-to-server values sit at 1–2 and 200–210, and server-to-client values at 101–105 and
     * 300–395. These are plain int constants, not an enum, so any other value read from the wire
     * is still a valid int, and a receiver's dispatch needs a branch for it.
     */
    int CS_HEARTBEAT = 1;
    int CS_PING = 2;
    int SC_HEARTBEAT_ACK = 101;
    int SC_ERROR = 103;
    int SC_PING_ACK = 104;
    int SC_INFO = 105;
    int CS_ENTER_ROOM = 200;
    int CS_USER_EXIT = 202;
    int CS_USER_PAUSE = 203;
    /**
     * CS_VOIP_SIGNAL and SC_VOIP_SIGNAL carry messages of one shape: CSVoipSignal and SCVoipSignal
     * below each hold a single opaque bytes field.
     */
    int CS_VOIP_SIGNAL = 210;
    int SC_ENTER_ROOM_ACK = 300;
    int SC_FEED_PUSH = 310;
    int SC_AUTHOR_PAUSE = 320;
    int SC_AUTHOR_RESUME = 321;
    int SC_AUTHOR_PUSH_TRAFFIC_ZERO = 322;
    int SC_ASSISTANT_STATUS = 330;
    int SC_LIVE_WATCHING_LIST = 340;
    int SC_SUSPECTED_VIOLATION = 350;
    int SC_VOIP_SIGNAL = 360;
    int SC_LIVE_CHAT_CALL = 370;
    int SC_LIVE_CHAT_CALL_ACCEPTED = 371;
    int SC_LIVE_CHAT_CALL_REJECTED = 372;
    int SC_LIVE_CHAT_READY = 373;
    int SC_LIVE_CHAT_GUEST_END_CALL = 374;
    int SC_LIVE_CHAT_ENDED = 375;
    int SC_RENDERING_MAGIC_FACE_DISABLE = 380;
    int SC_RENDERING_MAGIC_FACE_ENABLE = 381;
    int SC_CURRENT_RED_PACK_FEED = 390;
    int SC_GUESS_CLOSED = 395;
  }

  /**
   * A user as the live messages carry it.
   */
  final class UserInfo extends MessageNano {
    private static volatile UserInfo[] _emptyArray;

    /**
     * This type's shared empty array is the default of SCLiveWatchingList.watchingUser, which its
     * clear assigns.
     */
    public static UserInfo[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UserInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string userId = 1;
    public String userId;

    // optional string userName = 2;
    public String userName;

    // optional string headUrl = 3;
    public String headUrl;

    // optional string kwaiId = 4;
    public String kwaiId;

    public UserInfo() {
      clear();
    }

    /**
     * All four strings reset to "", never to null. A parsed UserInfo whose fields were absent
     * therefore reads back with empty strings, not nulls.
     */
    public UserInfo clear() {
      userId = "";
      userName = "";
      headUrl = "";
      kwaiId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes the four strings in field order and skips any that are empty. A user with only
      // userId set serializes as tag 10, a length byte and the id.
      if (!this.userId.equals("")) {
        output.writeString(1, this.userId);
      }
      if (!this.userName.equals("")) {
        output.writeString(2, this.userName);
      }
      if (!this.headUrl.equals("")) {
        output.writeString(3, this.headUrl);
      }
      if (!this.kwaiId.equals("")) {
        output.writeString(4, this.kwaiId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: userId "12345" and userName "ab" give (1 + 1 + 5) + (1 + 1 + 2) = 11 bytes.
      int size = super.computeSerializedSize();
      if (!this.userId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
      }
      if (!this.userName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
      }
      if (!this.headUrl.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.headUrl);
      }
      if (!this.kwaiId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.kwaiId);
      }
      return size;
    }

    @Override
    public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // The default branch comes first in the switch, which Java allows. Dispatch still goes
          // by value, so the known tags below reach their own cases.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2, each computed as field << 3
          // | 2. A repeated tag overwrites the earlier string.
          case 10: {
            this.userId = input.readString();
            break;
          }
          case 18: {
            this.userName = input.readString();
            break;
          }
          case 26: {
            this.headUrl = input.readString();
            break;
          }
          case 34: {
            this.kwaiId = input.readString();
            break;
          }
        }
      }
    }

    public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fields absent from data come back as "", because the constructor ran clear first.
      return MessageNano.mergeFrom(new UserInfo(), data);
    }
  }

  /**
   * Sent by the client every heartbeat interval; the server answers with SCHeartbeatAck.
   */
  final class CSHeartbeat extends MessageNano {
    private static volatile CSHeartbeat[] _emptyArray;

    public static CSHeartbeat[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSHeartbeat[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 timestamp = 1;
    public long timestamp;

    public CSHeartbeat() {
      clear();
    }

    /**
     * A timestamp of 0 counts as unset and is not written, so a heartbeat whose timestamp is 0
     * serializes to zero bytes.
     */
    public CSHeartbeat clear() {
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Example: timestamp 1000 becomes tag byte 8 followed by the varint 0xE8 0x07, three bytes.
      if (this.timestamp != 0) {
        output.writeInt64(1, this.timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // A timestamp from 2^35 up to 2^42 − 1 takes a 6-byte varint, 7 bytes with the tag, because
      // each varint byte carries 7 bits.
      int size = super.computeSerializedSize();
      if (this.timestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
      }
      return size;
    }

    @Override
    public CSHeartbeat mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0, a varint. A repeated tag 8 keeps the last value
          // read.
          case 8: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    public static CSHeartbeat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty data array is valid input and yields timestamp 0.
      return MessageNano.mergeFrom(new CSHeartbeat(), data);
    }
  }

  /**
   * The server's answer to a heartbeat, echoing its timestamp.
   */
  final class SCHeartbeatAck extends MessageNano {
    private static volatile SCHeartbeatAck[] _emptyArray;

    /**
     * Follows the same lazily created shared empty array pattern as every message in this file.
     */
    public static SCHeartbeatAck[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCHeartbeatAck[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 timestamp = 1;
    public long timestamp;

    public SCHeartbeatAck() {
      clear();
    }

    /**
     * Resets the one field to 0 and marks the cached size stale.
     */
    public SCHeartbeatAck clear() {
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Has the same layout as CSHeartbeat, one int64 at field 1, so the two messages' bytes are
      // interchangeable. Only the PayloadType sent beside them tells them apart.
      if (this.timestamp != 0) {
        output.writeInt64(1, this.timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // For a positive echoed timestamp, the result is the same size as the CSHeartbeat that
      // carried it.
      int size = super.computeSerializedSize();
      if (this.timestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
      }
      return size;
    }

    @Override
    public SCHeartbeatAck mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A second tag 8 overwrites the first, leaving the last timestamp in the input.
          case 8: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    public static SCHeartbeatAck parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Malformed input raises InvalidProtocolBufferNanoException rather than returning a partial
      // ack.
      return MessageNano.mergeFrom(new SCHeartbeatAck(), data);
    }
  }

  /**
   * First message on a new connection: who enters which stream, and the state of earlier tries.
   */
  final class CSEnterRoom extends MessageNano {
    private static volatile CSEnterRoom[] _emptyArray;

    public static CSEnterRoom[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSEnterRoom[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string liveStreamId = 1;
    public String liveStreamId;

    // optional string token = 2;
    public String token;

    // optional string deviceId = 3;
    public String deviceId;

    // optional bool isAuthor = 4;
    public boolean isAuthor;

    // optional string appVer = 5;
    public String appVer;

    // optional string locale = 6;
    public String locale;

    // optional double latitude = 7;
    public double latitude;

    // optional double longitude = 8;
    public double longitude;

    // optional string attach = 9;
    public String attach;

    // optional int64 userId = 10;
    public long userId;

    // optional string operator = 11;
    public String operator;

    // optional bool firstEnterRoom = 12;
    public boolean firstEnterRoom;

    // optional int32 retryCount = 13;
    public int retryCount;

    // optional int32 lastErrorCode = 14;
    public int lastErrorCode;

    // optional string expTag = 15;
    public String expTag;

    public CSEnterRoom() {
      clear();
    }

    /**
     * Resets all 15 fields. latitude and longitude reset to 0.0, which writeTo treats as absent,
     * so a position of exactly 0.0 is not sent and reads back as 0.0 anyway.
     */
    public CSEnterRoom clear() {
      liveStreamId = "";
      token = "";
      deviceId = "";
      isAuthor = false;
      appVer = "";
      locale = "";
      latitude = 0D;
      longitude = 0D;
      attach = "";
      userId = 0L;
      operator = "";
      firstEnterRoom = false;
      retryCount = 0;
      lastErrorCode = 0;
      expTag = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The string fields are each written as tag, varint length and UTF-8 bytes, and skipped when
      // empty.
      if (!this.liveStreamId.equals("")) {
        output.writeString(1, this.liveStreamId);
      }
      if (!this.token.equals("")) {
        output.writeString(2, this.token);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(3, this.deviceId);
      }
      // A boolean is written only when true, as tag 32 followed by the single byte 1. False and
      // unset look the same to the reader.
      if (this.isAuthor) {
        output.writeBool(4, this.isAuthor);
      }
      if (!this.appVer.equals("")) {
        output.writeString(5, this.appVer);
      }
      if (!this.locale.equals("")) {
        output.writeString(6, this.locale);
      }
      // Compares bit patterns rather than values. -0.0 has a different bit pattern from 0.0, so it
      // is written, and so is NaN; only positive zero is skipped.
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        // writeDouble stores 8 little-endian bytes, so a set latitude always costs 9 bytes with
        // its tag.
        output.writeDouble(7, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        output.writeDouble(8, this.longitude);
      }
      if (!this.attach.equals("")) {
        output.writeString(9, this.attach);
      }
      // userId is an int64 varint here, unlike the string userId of UserInfo.
      if (this.userId != 0) {
        output.writeInt64(10, this.userId);
      }
      if (!this.operator.equals("")) {
        output.writeString(11, this.operator);
      }
      if (this.firstEnterRoom) {
        output.writeBool(12, this.firstEnterRoom);
      }
      if (this.retryCount != 0) {
        output.writeInt32(13, this.retryCount);
      }
      // lastErrorCode is an int32, so a negative code is written as a 10-byte varint.
      if (this.lastErrorCode != 0) {
        output.writeInt32(14, this.lastErrorCode);
      }
      if (!this.expTag.equals("")) {
        output.writeString(15, this.expTag);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: isAuthor true and retryCount 2 add 2 bytes each (tag plus a 1-byte value), and a
      // set latitude adds 9, giving 13.
      int size = super.computeSerializedSize();
      if (!this.liveStreamId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.liveStreamId);
      }
      if (!this.token.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
      }
      if (this.isAuthor) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.isAuthor);
      }
      if (!this.appVer.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.appVer);
      }
      if (!this.locale.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.locale);
      }
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(7, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(8, this.longitude);
      }
      if (!this.attach.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.attach);
      }
      if (this.userId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(10, this.userId);
      }
      if (!this.operator.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.operator);
      }
      if (this.firstEnterRoom) {
        size += CodedOutputByteBufferNano.computeBoolSize(12, this.firstEnterRoom);
      }
      if (this.retryCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(13, this.retryCount);
      }
      if (this.lastErrorCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(14, this.lastErrorCode);
      }
      if (!this.expTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(15, this.expTag);
      }
      return size;
    }

    @Override
    public CSEnterRoom mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.liveStreamId = input.readString();
            break;
          }
          case 18: {
            this.token = input.readString();
            break;
          }
          case 26: {
            this.deviceId = input.readString();
            break;
          }
          // Tag 32 is field 4 as a varint. readBool yields true for any non-zero varint, not only
          // 1.
          case 32: {
            this.isAuthor = input.readBool();
            break;
          }
          case 42: {
            this.appVer = input.readString();
            break;
          }
          case 50: {
            this.locale = input.readString();
            break;
          }
          // Wire type 1, the fixed 64-bit type, gives the double tags: 57 = 7 << 3 | 1 and 65 = 8
          // << 3 | 1. readDouble reads the 8 bytes little-endian.
          case 57: {
            this.latitude = input.readDouble();
            break;
          }
          case 65: {
            this.longitude = input.readDouble();
            break;
          }
          case 74: {
            this.attach = input.readString();
            break;
          }
          // Tag 80 is field 10 as a varint. A value sent as a negative int64 reads back negative.
          case 80: {
            this.userId = input.readInt64();
            break;
          }
          case 90: {
            this.operator = input.readString();
            break;
          }
          case 96: {
            this.firstEnterRoom = input.readBool();
            break;
          }
          case 104: {
            this.retryCount = input.readInt32();
            break;
          }
          case 112: {
            this.lastErrorCode = input.readInt32();
            break;
          }
          // Field 15 is the last field whose tag fits in one byte: 122 = 15 << 3 | 2.
          case 122: {
            this.expTag = input.readString();
            break;
          }
        }
      }
    }

    public static CSEnterRoom parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Starts from a fresh instance, so every field absent from data keeps its cleared default.
      return MessageNano.mergeFrom(new CSEnterRoom(), data);
    }
  }

  /**
   * The server accepted the enter; heartbeatIntervalMs tells the client how often to beat.
   */
  final class SCEnterRoomAck extends MessageNano {
    private static volatile SCEnterRoomAck[] _emptyArray;

    public static SCEnterRoomAck[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCEnterRoomAck[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 heartbeatIntervalMs = 1;
    public long heartbeatIntervalMs;

    public SCEnterRoomAck() {
      clear();
    }

    /**
     * An interval of 0 is the default and is never written. A reader therefore sees 0 both when
     * the server sent no interval and when it sent 0.
     */
    public SCEnterRoomAck clear() {
      heartbeatIntervalMs = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Example: 20000 is written as tag 8 followed by the varint 0xA0 0x9C 0x01, four bytes in
      // all.
      if (this.heartbeatIntervalMs != 0) {
        output.writeInt64(1, this.heartbeatIntervalMs);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The result is 0 when the interval is 0, and otherwise 1 tag byte plus the varint length of
      // the interval.
      int size = super.computeSerializedSize();
      if (this.heartbeatIntervalMs != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.heartbeatIntervalMs);
      }
      return size;
    }

    @Override
    public SCEnterRoomAck mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0. A repeated tag keeps the last interval read.
          case 8: {
            this.heartbeatIntervalMs = input.readInt64();
            break;
          }
        }
      }
    }

    public static SCEnterRoomAck parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty payload parses to heartbeatIntervalMs 0.
      return MessageNano.mergeFrom(new SCEnterRoomAck(), data);
    }
  }

  /**
   * The client leaves the room before it closes the connection.
   */
  final class CSUserExit extends MessageNano {
    private static volatile CSUserExit[] _emptyArray;

    public static CSUserExit[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSUserExit[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 time = 1;
    public long time;

    public CSUserExit() {
      clear();
    }

    /**
     * Resets time to 0 and marks the cached size stale.
     */
    public CSUserExit clear() {
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // An exit whose time is 0 writes nothing, so the frame's payload is empty and only its
      // payloadType marks it as an exit.
      if (this.time != 0) {
        output.writeInt64(1, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The result is either 0 or 1 tag byte plus the varint length of time.
      int size = super.computeSerializedSize();
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.time);
      }
      return size;
    }

    @Override
    public CSUserExit mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A repeated tag 8 overwrites the earlier time.
          case 8: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static CSUserExit parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Unknown fields in data are skipped, so a payload carrying more fields still parses into
      // time alone.
      return MessageNano.mergeFrom(new CSUserExit(), data);
    }
  }

  /**
   * The anchor pauses the push; pauseType is one of the author pause reasons.
   */
  final class CSUserPause extends MessageNano {
    private static volatile CSUserPause[] _emptyArray;

    public static CSUserPause[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSUserPause[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 time = 1;
    public long time;

    // optional int32 pauseType = 2;
    public int pauseType;

    public CSUserPause() {
      clear();
    }

    /**
     * Both fields reset to 0. A pauseType of 0 is not written, so the receiver reads 0 when no
     * type was sent.
     */
    public CSUserPause clear() {
      time = 0L;
      pauseType = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes time and then pauseType, fields 1 and 2. SCAuthorPause below has the identical
      // layout, so its bytes decode here unchanged.
      if (this.time != 0) {
        output.writeInt64(1, this.time);
      }
      if (this.pauseType != 0) {
        output.writeInt32(2, this.pauseType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: time 5 and pauseType 2 give (1 + 1) + (1 + 1) = 4 bytes.
      int size = super.computeSerializedSize();
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.time);
      }
      if (this.pauseType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.pauseType);
      }
      return size;
    }

    @Override
    public CSUserPause mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.time = input.readInt64();
            break;
          }
          // Tag 16 is field 2 as a varint, read back as an int32.
          case 16: {
            this.pauseType = input.readInt32();
            break;
          }
        }
      }
    }

    public static CSUserPause parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fields absent from data stay 0.
      return MessageNano.mergeFrom(new CSUserPause(), data);
    }
  }

  /**
   * A voice-call signalling message from the client.
   */
  final class CSVoipSignal extends MessageNano {
    private static volatile CSVoipSignal[] _emptyArray;

    public static CSVoipSignal[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSVoipSignal[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes signal = 1;
    public byte[] signal;

    public CSVoipSignal() {
      clear();
    }

    /**
     * signal resets to WireFormatNano.EMPTY_BYTES, the library's zero-length array, so cleared
     * messages all share that one array.
     */
    public CSVoipSignal clear() {
      signal = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Arrays.equals compares contents, so any zero-length array counts as empty and is skipped.
      // A non-empty signal is written as tag 10, a varint length and the raw bytes.
      if (!java.util.Arrays.equals(this.signal, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.signal);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: a 200-byte signal adds 1 tag byte, 2 length bytes (200 needs two varint bytes)
      // and the 200 bytes, 203 in all.
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.signal, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.signal);
      }
      return size;
    }

    @Override
    public CSVoipSignal mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // The bytes read replace the field wholesale, so a second tag 10 leaves only the last
            // signal.
            this.signal = input.readBytes();
            break;
          }
        }
      }
    }

    public static CSVoipSignal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty payload parses to a signal equal to EMPTY_BYTES.
      return MessageNano.mergeFrom(new CSVoipSignal(), data);
    }
  }

  /**
   * A server error; the server closes the connection after it.
   */
  final class SCError extends MessageNano {
    private static volatile SCError[] _emptyArray;

    public static SCError[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCError[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 code = 1;
    public int code;

    // optional int32 subCode = 2;
    public int subCode;

    // optional string msg = 3;
    public String msg;

    public SCError() {
      clear();
    }

    /**
     * Resets both codes to 0 and msg to "".
     */
    public SCError clear() {
      code = 0;
      subCode = 0;
      msg = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // code and subCode are int32 varints, so each negative one costs 10 bytes. msg is skipped
      // when empty.
      if (this.code != 0) {
        output.writeInt32(1, this.code);
      }
      if (this.subCode != 0) {
        output.writeInt32(2, this.subCode);
      }
      if (!this.msg.equals("")) {
        output.writeString(3, this.msg);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: code 1, subCode 0 and msg "bad" give 2 + 0 + 5 = 7 bytes, because subCode 0 is
      // left out.
      int size = super.computeSerializedSize();
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      if (this.subCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.subCode);
      }
      if (!this.msg.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
      }
      return size;
    }

    @Override
    public SCError mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint, and tag 16 below is field 2.
          case 8: {
            this.code = input.readInt32();
            break;
          }
          case 16: {
            this.subCode = input.readInt32();
            break;
          }
          // Tag 26 is field 3 with wire type 2. A repeated tag replaces the earlier msg.
          case 26: {
            this.msg = input.readString();
            break;
          }
        }
      }
    }

    public static SCError parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // A payload lacking code reads back with code 0.
      return MessageNano.mergeFrom(new SCError(), data);
    }
  }

  /**
   * A notice from the server, e.g. code 6111: the stream moved to another provider.
   */
  final class SCInfo extends MessageNano {
    private static volatile SCInfo[] _emptyArray;

    public static SCInfo[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 code = 1;
    public int code;

    // optional string msg = 2;
    public String msg;

    public SCInfo() {
      clear();
    }

    /**
     * Resets code to 0 and msg to "".
     */
    public SCInfo clear() {
      code = 0;
      msg = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes code at tag 8 and msg at tag 18, each omitted at its default.
      if (this.code != 0) {
        output.writeInt32(1, this.code);
      }
      if (!this.msg.equals("")) {
        output.writeString(2, this.msg);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: code 6111 is above 127, so its varint takes two bytes, three with the tag.
      int size = super.computeSerializedSize();
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      if (!this.msg.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
      }
      return size;
    }

    @Override
    public SCInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1, a varint read as an int32.
          case 8: {
            this.code = input.readInt32();
            break;
          }
          // Tag 18 is field 2 with wire type 2.
          case 18: {
            this.msg = input.readString();
            break;
          }
        }
      }
    }

    public static SCInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Unknown tags in data are skipped.
      return MessageNano.mergeFrom(new SCInfo(), data);
    }
  }

  /**
   * A comment in the room.
   */
  final class CommentFeed extends MessageNano {
    private static volatile CommentFeed[] _emptyArray;

    public static CommentFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommentFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional UserInfo user = 2;
    public UserInfo user;

    // optional string content = 3;
    public String content;

    // optional int64 time = 4;
    public long time;

    public CommentFeed() {
      clear();
    }

    /**
     * user resets to null, not to an empty UserInfo. Code reading a parsed comment must therefore
     * check user for null, since it stays null when field 2 was absent.
     */
    public CommentFeed clear() {
      id = "";
      user = null;
      content = "";
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      // The nested user is written as tag 18, its size as a varint, then its own fields. A
      // non-null user whose strings are all empty still costs 2 bytes.
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (!this.content.equals("")) {
        output.writeString(3, this.content);
      }
      if (this.time != 0) {
        output.writeInt64(4, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: id "c1", a user with userId "7", content "hi" and time 0 give (1 + 1 + 2) + (1 +
      // 1 + 3) + (1 + 1 + 2) = 13 bytes.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (!this.content.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.time);
      }
      return size;
    }

    @Override
    public CommentFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          // A UserInfo is created only on the first tag 18. A later tag 18 in the same input
          // merges into it instead of replacing it.
          case 18: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
          case 26: {
            this.content = input.readString();
            break;
          }
          // Tag 32 is field 4 as a varint.
          case 32: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static CommentFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Returns with user null unless data carried field 2.
      return MessageNano.mergeFrom(new CommentFeed(), data);
    }
  }

  /**
   * A comment repeated by many viewers, sent once with its count.
   */
  final class ComboCommentFeed extends MessageNano {
    private static volatile ComboCommentFeed[] _emptyArray;

    public static ComboCommentFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ComboCommentFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional string content = 2;
    public String content;

    // optional int32 comboCount = 3;
    public int comboCount;

    // optional int64 time = 4;
    public long time;

    public ComboCommentFeed() {
      clear();
    }

    /**
     * Resets all four fields. There is no user field here to null out.
     */
    public ComboCommentFeed clear() {
      id = "";
      content = "";
      comboCount = 0;
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (!this.content.equals("")) {
        output.writeString(2, this.content);
      }
      // comboCount is an int32 at field 3 and is omitted at 0, so a combo of 0 and no combo look
      // alike.
      if (this.comboCount != 0) {
        output.writeInt32(3, this.comboCount);
      }
      if (this.time != 0) {
        output.writeInt64(4, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: content "ok" and comboCount 300 give (1 + 1 + 2) + (1 + 2) = 7 bytes, because 300
      // needs a two-byte varint.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (!this.content.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
      }
      if (this.comboCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.comboCount);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.time);
      }
      return size;
    }

    @Override
    public ComboCommentFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          case 18: {
            this.content = input.readString();
            break;
          }
          // Tag 24 is field 3 as a varint.
          case 24: {
            this.comboCount = input.readInt32();
            break;
          }
          case 32: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static ComboCommentFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fields absent from data keep their cleared defaults.
      return MessageNano.mergeFrom(new ComboCommentFeed(), data);
    }
  }

  /**
   * A like.
   */
  final class LikeFeed extends MessageNano {
    private static volatile LikeFeed[] _emptyArray;

    public static LikeFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LikeFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional UserInfo user = 2;
    public UserInfo user;

    // optional int64 time = 3;
    public long time;

    public LikeFeed() {
      clear();
    }

    /**
     * Resets id and time, and sets user to null.
     */
    public LikeFeed clear() {
      id = "";
      user = null;
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Field numbers differ from CommentFeed's: time is field 3 here but field 4 there. Decoding
      // one message as the other misplaces time.
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (this.time != 0) {
        output.writeInt64(3, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: with only time 1 set, the result is 2 bytes, tag 24 and the value 1.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.time);
      }
      return size;
    }

    @Override
    public LikeFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          // Creates the UserInfo on first sight and merges further copies into it.
          case 18: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
          // Tag 24 is field 3 as a varint.
          case 24: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static LikeFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // user stays null when data has no tag 18.
      return MessageNano.mergeFrom(new LikeFeed(), data);
    }
  }

  /**
   * A gift; gifts with the same mergeKey belong to one combo.
   */
  final class GiftFeed extends MessageNano {
    private static volatile GiftFeed[] _emptyArray;

    public static GiftFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GiftFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional UserInfo user = 2;
    public UserInfo user;

    // optional int64 time = 3;
    public long time;

    // optional int32 giftId = 4;
    public int giftId;

    // optional int32 count = 5;
    public int count;

    // optional int32 comboCount = 6;
    public int comboCount;

    // optional string mergeKey = 7;
    public String mergeKey;

    public GiftFeed() {
      clear();
    }

    /**
     * Resets all seven fields. mergeKey goes back to "", which writeTo leaves out.
     */
    public GiftFeed clear() {
      id = "";
      user = null;
      time = 0L;
      giftId = 0;
      count = 0;
      comboCount = 0;
      mergeKey = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes fields 1 to 7 in order, each omitted at its default. The user submessage goes out
      // before the numeric fields.
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (this.time != 0) {
        output.writeInt64(3, this.time);
      }
      // giftId, count and comboCount are int32 varints. Values up to 127 take one byte each, so id
      // 5, count 1 and combo 10 cost 6 bytes for the three fields with their tags.
      if (this.giftId != 0) {
        output.writeInt32(4, this.giftId);
      }
      if (this.count != 0) {
        output.writeInt32(5, this.count);
      }
      if (this.comboCount != 0) {
        output.writeInt32(6, this.comboCount);
      }
      if (!this.mergeKey.equals("")) {
        output.writeString(7, this.mergeKey);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must skip exactly what writeTo skips, since a parent uses this size as GiftFeed's length
      // prefix.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.time);
      }
      if (this.giftId != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.giftId);
      }
      if (this.count != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.count);
      }
      if (this.comboCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.comboCount);
      }
      if (!this.mergeKey.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.mergeKey);
      }
      return size;
    }

    @Override
    public GiftFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          case 18: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
          case 24: {
            this.time = input.readInt64();
            break;
          }
          case 32: {
            this.giftId = input.readInt32();
            break;
          }
          case 40: {
            this.count = input.readInt32();
            break;
          }
          // Tag 48 is field 6 as a varint, and tag 58 below is field 7, length-delimited.
          case 48: {
            this.comboCount = input.readInt32();
            break;
          }
          case 58: {
            this.mergeKey = input.readString();
            break;
          }
        }
      }
    }

    public static GiftFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fields absent from data keep their defaults.
      return MessageNano.mergeFrom(new GiftFeed(), data);
    }
  }

  /**
   * A notice shown in the room.
   */
  final class SystemNoticeFeed extends MessageNano {
    private static volatile SystemNoticeFeed[] _emptyArray;

    public static SystemNoticeFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SystemNoticeFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional UserInfo user = 2;
    public UserInfo user;

    // optional string content = 3;
    public String content;

    // optional int64 time = 4;
    public long time;

    public SystemNoticeFeed() {
      clear();
    }

    /**
     * Uses the same four-field layout and tags as CommentFeed (id, user, content and time at 10,
     * 18, 26 and 32), so the bytes of one parse as the other. Only the enclosing field number in
     * SCFeedPush tells them apart.
     */
    public SystemNoticeFeed clear() {
      id = "";
      user = null;
      content = "";
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Skips empty strings, a null user and a zero time.
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (!this.content.equals("")) {
        output.writeString(3, this.content);
      }
      if (this.time != 0) {
        output.writeInt64(4, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // For the same field values, the result equals that of a CommentFeed.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (!this.content.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.time);
      }
      return size;
    }

    @Override
    public SystemNoticeFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          // A repeated tag 18 merges into the existing user rather than replacing it.
          case 18: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
          case 26: {
            this.content = input.readString();
            break;
          }
          case 32: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static SystemNoticeFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // user is null in the result unless data carried field 2.
      return MessageNano.mergeFrom(new SystemNoticeFeed(), data);
    }
  }

  /**
   * A viewer entered the room.
   */
  final class EnterRoomFeed extends MessageNano {
    private static volatile EnterRoomFeed[] _emptyArray;

    public static EnterRoomFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EnterRoomFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;

    // optional UserInfo user = 2;
    public UserInfo user;

    // optional int64 time = 3;
    public long time;

    public EnterRoomFeed() {
      clear();
    }

    /**
     * Has the same three-field layout as LikeFeed (id, user, time). In SCFeedPush it sits at field
     * 11 instead of field 8.
     */
    public EnterRoomFeed clear() {
      id = "";
      user = null;
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes id, then the user, then time, each only when not at its default.
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (this.time != 0) {
        output.writeInt64(3, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: id "e" and a user with userName "x" give (1 + 1 + 1) + (1 + 1 + 3) = 8 bytes.
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.time);
      }
      return size;
    }

    @Override
    public EnterRoomFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          // Tag 18 is field 2, length-delimited. Its bytes are read into a UserInfo that is
          // created once.
          case 18: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
          case 24: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static EnterRoomFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fields absent from data keep their defaults, with user null.
      return MessageNano.mergeFrom(new EnterRoomFeed(), data);
    }
  }

  /**
   * The room's counters and the feeds since the last push.
   */
  final class SCFeedPush extends MessageNano {
    private static volatile SCFeedPush[] _emptyArray;

    public static SCFeedPush[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCFeedPush[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 watchingCount = 1;
    public long watchingCount;

    // optional int64 likeCount = 2;
    public long likeCount;

    // optional string displayWatchingCount = 3;
    public String displayWatchingCount;

    // optional string displayLikeCount = 4;
    public String displayLikeCount;

    // optional int64 pendingLikeCount = 5;
    public long pendingLikeCount;

    // repeated CommentFeed commentFeeds = 6;
    public CommentFeed[] commentFeeds;

    // repeated ComboCommentFeed comboCommentFeeds = 7;
    public ComboCommentFeed[] comboCommentFeeds;

    // repeated LikeFeed likeFeeds = 8;
    public LikeFeed[] likeFeeds;

    // repeated GiftFeed giftFeeds = 9;
    public GiftFeed[] giftFeeds;

    // repeated SystemNoticeFeed systemNoticeFeeds = 10;
    public SystemNoticeFeed[] systemNoticeFeeds;

    // repeated EnterRoomFeed enterRoomFeeds = 11;
    public EnterRoomFeed[] enterRoomFeeds;

    public SCFeedPush() {
      clear();
    }

    /**
     * The six repeated fields start as each type's shared empty array, not null. Code that adds
     * elements must assign a new array, since the shared one has length 0 and belongs to every
     * cleared message.
     */
    public SCFeedPush clear() {
      watchingCount = 0L;
      likeCount = 0L;
      displayWatchingCount = "";
      displayLikeCount = "";
      pendingLikeCount = 0L;
      commentFeeds = CommentFeed.emptyArray();
      comboCommentFeeds = ComboCommentFeed.emptyArray();
      likeFeeds = LikeFeed.emptyArray();
      giftFeeds = GiftFeed.emptyArray();
      systemNoticeFeeds = SystemNoticeFeed.emptyArray();
      enterRoomFeeds = EnterRoomFeed.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes the scalar counts and display strings first. Each repeated field then follows as
      // one tag-and-message record per element, so all comments go out before any combo comment,
      // and so on.
      if (this.watchingCount != 0) {
        output.writeInt64(1, this.watchingCount);
      }
      if (this.likeCount != 0) {
        output.writeInt64(2, this.likeCount);
      }
      if (!this.displayWatchingCount.equals("")) {
        output.writeString(3, this.displayWatchingCount);
      }
      if (!this.displayLikeCount.equals("")) {
        output.writeString(4, this.displayLikeCount);
      }
      if (this.pendingLikeCount != 0) {
        output.writeInt64(5, this.pendingLikeCount);
      }
      // Checks for both null and length, so a caller may set a repeated field to null. Null
      // elements inside the array are skipped rather than written.
      if (this.commentFeeds != null && this.commentFeeds.length > 0) {
        for (CommentFeed element : this.commentFeeds) {
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      if (this.comboCommentFeeds != null && this.comboCommentFeeds.length > 0) {
        for (ComboCommentFeed element : this.comboCommentFeeds) {
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      if (this.likeFeeds != null && this.likeFeeds.length > 0) {
        for (LikeFeed element : this.likeFeeds) {
          if (element != null) {
            output.writeMessage(8, element);
          }
        }
      }
      if (this.giftFeeds != null && this.giftFeeds.length > 0) {
        for (GiftFeed element : this.giftFeeds) {
          if (element != null) {
            output.writeMessage(9, element);
          }
        }
      }
      if (this.systemNoticeFeeds != null && this.systemNoticeFeeds.length > 0) {
        for (SystemNoticeFeed element : this.systemNoticeFeeds) {
          if (element != null) {
            output.writeMessage(10, element);
          }
        }
      }
      if (this.enterRoomFeeds != null && this.enterRoomFeeds.length > 0) {
        for (EnterRoomFeed element : this.enterRoomFeeds) {
          if (element != null) {
            output.writeMessage(11, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must skip exactly the null elements that writeTo skips, and each element adds its own tag,
      // length prefix and body. Example: two LikeFeeds of 2 bytes each add 2 × (1 + 1 + 2) = 8.
      int size = super.computeSerializedSize();
      if (this.watchingCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.watchingCount);
      }
      if (this.likeCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.likeCount);
      }
      if (!this.displayWatchingCount.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.displayWatchingCount);
      }
      if (!this.displayLikeCount.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.displayLikeCount);
      }
      if (this.pendingLikeCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.pendingLikeCount);
      }
      if (this.commentFeeds != null && this.commentFeeds.length > 0) {
        for (CommentFeed element : this.commentFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (this.comboCommentFeeds != null && this.comboCommentFeeds.length > 0) {
        for (ComboCommentFeed element : this.comboCommentFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      if (this.likeFeeds != null && this.likeFeeds.length > 0) {
        for (LikeFeed element : this.likeFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
          }
        }
      }
      if (this.giftFeeds != null && this.giftFeeds.length > 0) {
        for (GiftFeed element : this.giftFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, element);
          }
        }
      }
      if (this.systemNoticeFeeds != null && this.systemNoticeFeeds.length > 0) {
        for (SystemNoticeFeed element : this.systemNoticeFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, element);
          }
        }
      }
      if (this.enterRoomFeeds != null && this.enterRoomFeeds.length > 0) {
        for (EnterRoomFeed element : this.enterRoomFeeds) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, element);
          }
        }
      }
      return size;
    }

    @Override
    public SCFeedPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.watchingCount = input.readInt64();
            break;
          }
          case 16: {
            this.likeCount = input.readInt64();
            break;
          }
          case 26: {
            this.displayWatchingCount = input.readString();
            break;
          }
          case 34: {
            this.displayLikeCount = input.readString();
            break;
          }
          case 40: {
            this.pendingLikeCount = input.readInt64();
            break;
          }
          // Tag 50 is field 6 with wire type 2. Each element of a repeated message field arrives
          // as its own tag 50 record, and these records may be interleaved with other fields.
          case 50: {
            // Counts how many consecutive tag 50 records start here, including the one already
            // read, then rewinds the input. The array thus grows once per run instead of once per
            // element.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            // Starting i at the current length makes each run append to whatever earlier runs in
            // the same input, or a prior merge, left.
            int i = this.commentFeeds == null ? 0 : this.commentFeeds.length;
            CommentFeed[] newArray = new CommentFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.commentFeeds, 0, newArray, 0, i);
            }
            // Reads all but the last element of the run, calling readTag after each to consume the
            // next tag 50. The last element is read below without readTag, so the loop's readTag
            // at the top sees the tag after the run. Example: 2 existing comments and a run of 3
            // give an array of 5, filled at 2 and 3 here and at 4 below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new CommentFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new CommentFeed();
            input.readMessage(newArray[i]);
            // The field is replaced only after every element of the run has been read, so a read
            // that throws leaves the old array in place.
            this.commentFeeds = newArray;
            break;
          }
          case 58: {
            // Uses the same run-and-append scheme for tag 58, field 7.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            int i = this.comboCommentFeeds == null ? 0 : this.comboCommentFeeds.length;
            ComboCommentFeed[] newArray = new ComboCommentFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.comboCommentFeeds, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ComboCommentFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new ComboCommentFeed();
            input.readMessage(newArray[i]);
            this.comboCommentFeeds = newArray;
            break;
          }
          case 66: {
            // Uses the same run-and-append scheme for tag 66, field 8.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
            int i = this.likeFeeds == null ? 0 : this.likeFeeds.length;
            LikeFeed[] newArray = new LikeFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.likeFeeds, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new LikeFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new LikeFeed();
            input.readMessage(newArray[i]);
            this.likeFeeds = newArray;
            break;
          }
          case 74: {
            // Uses the same run-and-append scheme for tag 74, field 9.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
            int i = this.giftFeeds == null ? 0 : this.giftFeeds.length;
            GiftFeed[] newArray = new GiftFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.giftFeeds, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new GiftFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new GiftFeed();
            input.readMessage(newArray[i]);
            this.giftFeeds = newArray;
            break;
          }
          case 82: {
            // Uses the same run-and-append scheme for tag 82, field 10.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
            int i = this.systemNoticeFeeds == null ? 0 : this.systemNoticeFeeds.length;
            SystemNoticeFeed[] newArray = new SystemNoticeFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.systemNoticeFeeds, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new SystemNoticeFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new SystemNoticeFeed();
            input.readMessage(newArray[i]);
            this.systemNoticeFeeds = newArray;
            break;
          }
          case 90: {
            // Uses the same run-and-append scheme for tag 90, field 11.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
            int i = this.enterRoomFeeds == null ? 0 : this.enterRoomFeeds.length;
            EnterRoomFeed[] newArray = new EnterRoomFeed[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.enterRoomFeeds, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new EnterRoomFeed();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new EnterRoomFeed();
            input.readMessage(newArray[i]);
            this.enterRoomFeeds = newArray;
            break;
          }
        }
      }
    }

    public static SCFeedPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Repeated fields absent from data remain the shared empty arrays, never null.
      return MessageNano.mergeFrom(new SCFeedPush(), data);
    }
  }

  /**
   * The top viewers, in the server's order, with the watching count.
   */
  final class SCLiveWatchingList extends MessageNano {
    private static volatile SCLiveWatchingList[] _emptyArray;

    public static SCLiveWatchingList[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveWatchingList[0];
          }
        }
      }
      return _emptyArray;
    }

    // repeated UserInfo watchingUser = 1;
    public UserInfo[] watchingUser;

    // optional int64 watchingCount = 2;
    public long watchingCount;

    // optional string displayWatchingCount = 3;
    public String displayWatchingCount;

    public SCLiveWatchingList() {
      clear();
    }

    /**
     * watchingUser starts as UserInfo's shared empty array. After parsing, its elements are in the
     * order the tag 10 records appeared in the input.
     */
    public SCLiveWatchingList clear() {
      watchingUser = UserInfo.emptyArray();
      watchingCount = 0L;
      displayWatchingCount = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes the users first as repeated field 1, then the counts. Null entries in the array are
      // skipped.
      if (this.watchingUser != null && this.watchingUser.length > 0) {
        for (UserInfo element : this.watchingUser) {
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      if (this.watchingCount != 0) {
        output.writeInt64(2, this.watchingCount);
      }
      if (!this.displayWatchingCount.equals("")) {
        output.writeString(3, this.displayWatchingCount);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: two users, each with only userId "1", cost 2 × (1 + 1 + 3) = 10 bytes, and
      // watchingCount 50 adds 2 more.
      int size = super.computeSerializedSize();
      if (this.watchingUser != null && this.watchingUser.length > 0) {
        for (UserInfo element : this.watchingUser) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (this.watchingCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.watchingCount);
      }
      if (!this.displayWatchingCount.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.displayWatchingCount);
      }
      return size;
    }

    @Override
    public SCLiveWatchingList mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Tag 10 is repeated field 1. It uses the same count, append and last-element scheme
            // as the feed arrays in SCFeedPush.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.watchingUser == null ? 0 : this.watchingUser.length;
            UserInfo[] newArray = new UserInfo[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.watchingUser, 0, newArray, 0, i);
            }
            // The readTag after each element consumes the next tag 10 of the run, and the final
            // element is read below without it.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new UserInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new UserInfo();
            input.readMessage(newArray[i]);
            this.watchingUser = newArray;
            break;
          }
          // Tag 16 is field 2 as a varint.
          case 16: {
            this.watchingCount = input.readInt64();
            break;
          }
          case 26: {
            this.displayWatchingCount = input.readString();
            break;
          }
        }
      }
    }

    public static SCLiveWatchingList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // watchingUser comes back as the shared empty array when data lists no users.
      return MessageNano.mergeFrom(new SCLiveWatchingList(), data);
    }
  }

  /**
   * The anchor paused; pauseType is one of the author pause reasons.
   */
  final class SCAuthorPause extends MessageNano {
    private static volatile SCAuthorPause[] _emptyArray;

    public static SCAuthorPause[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCAuthorPause[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 time = 1;
    public long time;

    // optional int32 pauseType = 2;
    public int pauseType;

    public SCAuthorPause() {
      clear();
    }

    /**
     * Resets time and pauseType to 0.
     */
    public SCAuthorPause clear() {
      time = 0L;
      pauseType = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Example: a pauseType of -1 costs 11 bytes, a 10-byte varint plus the tag, while small
      // non-negative values cost 2.
      if (this.time != 0) {
        output.writeInt64(1, this.time);
      }
      if (this.pauseType != 0) {
        output.writeInt32(2, this.pauseType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The sum covers only the non-zero fields.
      int size = super.computeSerializedSize();
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.time);
      }
      if (this.pauseType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.pauseType);
      }
      return size;
    }

    @Override
    public SCAuthorPause mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.time = input.readInt64();
            break;
          }
          // Tag 16 is field 2, read back as an int32.
          case 16: {
            this.pauseType = input.readInt32();
            break;
          }
        }
      }
    }

    public static SCAuthorPause parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // A payload without pauseType reads back with 0.
      return MessageNano.mergeFrom(new SCAuthorPause(), data);
    }
  }

  /**
   * The anchor resumed.
   */
  final class SCAuthorResume extends MessageNano {
    private static volatile SCAuthorResume[] _emptyArray;

    public static SCAuthorResume[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCAuthorResume[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 time = 1;
    public long time;

    public SCAuthorResume() {
      clear();
    }

    /**
     * Resets time to 0.
     */
    public SCAuthorResume clear() {
      time = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // A resume whose time is 0 has an empty payload, like CSUserExit.
      if (this.time != 0) {
        output.writeInt64(1, this.time);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The result is 0 or 1 tag byte plus the varint length of time.
      int size = super.computeSerializedSize();
      if (this.time != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.time);
      }
      return size;
    }

    @Override
    public SCAuthorResume mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1. A repeat keeps the last value.
          case 8: {
            this.time = input.readInt64();
            break;
          }
        }
      }
    }

    public static SCAuthorResume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Unknown fields are skipped.
      return MessageNano.mergeFrom(new SCAuthorResume(), data);
    }
  }

  /**
   * The anchor's push has stopped sending data.
   */
  final class SCAuthorPushTrafficZero extends MessageNano {
    private static volatile SCAuthorPushTrafficZero[] _emptyArray;

    public static SCAuthorPushTrafficZero[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCAuthorPushTrafficZero[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Carries no fields: the event is the payloadType alone.
     */
    public SCAuthorPushTrafficZero() {
      clear();
    }

    /**
     * Only marks the cached size stale, as there is nothing else to reset.
     */
    public SCAuthorPushTrafficZero clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCAuthorPushTrafficZero mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCAuthorPushTrafficZero parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Any well-formed payload, including an empty one, yields an instance empty in content.
      return MessageNano.mergeFrom(new SCAuthorPushTrafficZero(), data);
    }
  }

  /**
   * A user became or stopped being a room assistant; liveAssistantType 1 is a super admin.
   */
  final class SCAssistantStatus extends MessageNano {
    private static volatile SCAssistantStatus[] _emptyArray;

    public static SCAssistantStatus[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCAssistantStatus[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool isAdmin = 1;
    public boolean isAdmin;

    // optional int32 liveAssistantType = 2;
    public int liveAssistantType;

    // optional UserInfo user = 3;
    public UserInfo user;

    public SCAssistantStatus() {
      clear();
    }

    /**
     * Resets isAdmin to false, liveAssistantType to 0 and user to null.
     */
    public SCAssistantStatus clear() {
      isAdmin = false;
      liveAssistantType = 0;
      user = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // isAdmin false is not written, so a message with isAdmin false and one that omits isAdmin
      // both read back as false.
      if (this.isAdmin) {
        output.writeBool(1, this.isAdmin);
      }
      if (this.liveAssistantType != 0) {
        output.writeInt32(2, this.liveAssistantType);
      }
      if (this.user != null) {
        output.writeMessage(3, this.user);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: isAdmin true, liveAssistantType 1 and a user with userId "9" give 2 + 2 + (1 + 1
      // + 3) = 9 bytes.
      int size = super.computeSerializedSize();
      if (this.isAdmin) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, this.isAdmin);
      }
      if (this.liveAssistantType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.liveAssistantType);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.user);
      }
      return size;
    }

    @Override
    public SCAssistantStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1, a varint read as a boolean, so any non-zero value means true.
          case 8: {
            this.isAdmin = input.readBool();
            break;
          }
          case 16: {
            this.liveAssistantType = input.readInt32();
            break;
          }
          // Tag 26 is field 3. Repeated copies merge into one UserInfo, created on the first copy.
          case 26: {
            if (this.user == null) {
              this.user = new UserInfo();
            }
            input.readMessage(this.user);
            break;
          }
        }
      }
    }

    public static SCAssistantStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // user stays null when data has no tag 26.
      return MessageNano.mergeFrom(new SCAssistantStatus(), data);
    }
  }

  /**
   * The stream is suspected of breaking the rules.
   */
  final class SCSuspectedViolation extends MessageNano {
    private static volatile SCSuspectedViolation[] _emptyArray;

    public static SCSuspectedViolation[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCSuspectedViolation[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The type has no fields, so constructing it only marks the size stale.
     */
    public SCSuspectedViolation() {
      clear();
    }

    public SCSuspectedViolation clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCSuspectedViolation mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCSuspectedViolation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty payload is valid and parses to an instance empty in content.
      return MessageNano.mergeFrom(new SCSuspectedViolation(), data);
    }
  }

  /**
   * A voice-call signalling message from the server.
   */
  final class SCVoipSignal extends MessageNano {
    private static volatile SCVoipSignal[] _emptyArray;

    public static SCVoipSignal[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCVoipSignal[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes signal = 1;
    public byte[] signal;

    public SCVoipSignal() {
      clear();
    }

    /**
     * The cleared signal is WireFormatNano.EMPTY_BYTES, the same array CSVoipSignal uses.
     */
    public SCVoipSignal clear() {
      signal = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Uses the same single bytes field at tag 10 as CSVoipSignal, so the bytes of either decode
      // as the other.
      if (!java.util.Arrays.equals(this.signal, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.signal);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // A signal of n bytes adds 1 tag byte, the varint length of n and then n itself. For
      // example, 10 bytes give 12.
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.signal, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.signal);
      }
      return size;
    }

    @Override
    public SCVoipSignal mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The bytes read replace any signal read earlier in the same input.
          case 10: {
            this.signal = input.readBytes();
            break;
          }
        }
      }
    }

    public static SCVoipSignal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Malformed input raises InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new SCVoipSignal(), data);
    }
  }

  /**
   * A viewer calls the anchor.
   */
  final class SCLiveChatCall extends MessageNano {
    private static volatile SCLiveChatCall[] _emptyArray;

    public static SCLiveChatCall[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveChatCall[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Has no fields, so the instance only marks its cached size stale.
     */
    public SCLiveChatCall() {
      clear();
    }

    public SCLiveChatCall clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCLiveChatCall mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCLiveChatCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty data array is valid input for this fieldless message.
      return MessageNano.mergeFrom(new SCLiveChatCall(), data);
    }
  }

  /**
   * The call was accepted.
   */
  final class SCLiveChatCallAccepted extends MessageNano {
    private static volatile SCLiveChatCallAccepted[] _emptyArray;

    public static SCLiveChatCallAccepted[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveChatCallAccepted[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCLiveChatCallAccepted() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCLiveChatCallAccepted clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCLiveChatCallAccepted mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCLiveChatCallAccepted parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // The result carries no data; only its type matters to a caller.
      return MessageNano.mergeFrom(new SCLiveChatCallAccepted(), data);
    }
  }

  /**
   * The call was rejected.
   */
  final class SCLiveChatCallRejected extends MessageNano {
    private static volatile SCLiveChatCallRejected[] _emptyArray;

    public static SCLiveChatCallRejected[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveChatCallRejected[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCLiveChatCallRejected() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCLiveChatCallRejected clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCLiveChatCallRejected mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCLiveChatCallRejected parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Like the other fieldless messages here, any well-formed data parses.
      return MessageNano.mergeFrom(new SCLiveChatCallRejected(), data);
    }
  }

  /**
   * Both sides of the call are ready.
   */
  final class SCLiveChatReady extends MessageNano {
    private static volatile SCLiveChatReady[] _emptyArray;

    public static SCLiveChatReady[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveChatReady[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCLiveChatReady() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCLiveChatReady clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCLiveChatReady mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCLiveChatReady parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // The result's serialized size is 0, whatever data held.
      return MessageNano.mergeFrom(new SCLiveChatReady(), data);
    }
  }

  /**
   * The guest ended the call.
   */
  final class SCLiveChatGuestEndCall extends MessageNano {
    private static volatile SCLiveChatGuestEndCall[] _emptyArray;

    public static SCLiveChatGuestEndCall[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCLiveChatGuestEndCall[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCLiveChatGuestEndCall() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCLiveChatGuestEndCall clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCLiveChatGuestEndCall mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCLiveChatGuestEndCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Fails only on malformed bytes, never because of unknown fields.
      return MessageNano.mergeFrom(new SCLiveChatGuestEndCall(), data);
    }
  }

  /**
   * The red packs now open in the room.
   */
  final class SCCurrentRedPackFeed extends MessageNano {
    private static volatile SCCurrentRedPackFeed[] _emptyArray;

    public static SCCurrentRedPackFeed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCCurrentRedPackFeed[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCCurrentRedPackFeed() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCCurrentRedPackFeed clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCCurrentRedPackFeed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCCurrentRedPackFeed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Whatever data holds, the result re-serializes to zero bytes.
      return MessageNano.mergeFrom(new SCCurrentRedPackFeed(), data);
    }
  }

  /**
   * A guessing game in the room was closed.
   */
  final class SCGuessClosed extends MessageNano {
    private static volatile SCGuessClosed[] _emptyArray;

    public static SCGuessClosed[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SCGuessClosed[0];
          }
        }
      }
      return _emptyArray;
    }

    public SCGuessClosed() {
      clear();
    }

    /**
     * Only marks the cached size stale.
     */
    public SCGuessClosed clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public SCGuessClosed mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SCGuessClosed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // An empty payload parses without error to an instance empty in content.
      return MessageNano.mergeFrom(new SCGuessClosed(), data);
    }
  }
}
