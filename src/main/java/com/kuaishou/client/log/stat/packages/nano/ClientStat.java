/*
 * Protobuf-nano messages of the client log's statistics: the anchor's QoS slices and the summary of a finished push.
 */
package com.kuaishou.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nested classes of an interface are implicitly public and static, so callers create them as new
 * ClientStat.StatPackage() with no outer instance. Each class here keeps its wire layout in three
 * places that must agree: writeTo, computeSerializedSize and the tag cases of mergeFrom.
 */
public interface ClientStat {

  /**
   * One QoS slice of the anchor's push, as JSON.
   */
  final class AnchorVoipQoSSliceStatEvent extends MessageNano {
    /**
     * Holds one zero-length array per type. It is created on the first call to emptyArray and is
     * volatile, so the double-checked locking below publishes it to every thread.
     */
    private static volatile AnchorVoipQoSSliceStatEvent[] _emptyArray;

    /**
     * Callers use this as the default of a repeated field of this type instead of allocating a new
     * zero-length array per message. Sharing one instance is harmless because an array of length 0
     * has no element anyone could overwrite.
     */
    public static AnchorVoipQoSSliceStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        // The lock is the library-wide InternalNano lock. The second null check inside it stops
        // two threads that both saw null from each creating an array.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AnchorVoipQoSSliceStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Never null after construction, because clear sets it to the empty string. writeTo and
     * computeSerializedSize call equals on it, so assigning null makes both throw
     * NullPointerException.
     */
    public String livePushQosInfo;

    public AnchorVoipQoSSliceStatEvent() {
      // Starts every field at its proto3 default through the same path a reused instance takes.
      clear();
    }

    /**
     * Returns this so a call can be chained, as in new AnchorVoipQoSSliceStatEvent().clear().
     * Setting cachedSize to -1 makes MessageNano.getCachedSize recompute the size instead of
     * reusing one measured before the reset.
     */
    public AnchorVoipQoSSliceStatEvent clear() {
      livePushQosInfo = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // An empty string and an unset field both produce zero bytes, so a reader cannot tell the
      // two apart. A non-empty value is written as tag 10, a varint length and the UTF-8 bytes.
      if (!this.livePushQosInfo.equals("")) {
        output.writeString(1, this.livePushQosInfo);
      }
      // MessageNano's own writeTo writes nothing, so this call adds no bytes here.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // A parent that embeds this message writes the size computed here as its length prefix. The
      // test below must therefore match writeTo's test exactly, or the parent's stream is
      // corrupted. Example: a 20-byte ASCII string costs 1 tag byte, 1 length byte and 20 bytes,
      // 22 in all.
      int size = super.computeSerializedSize();
      if (!this.livePushQosInfo.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.livePushQosInfo);
      }
      return size;
    }

    @Override
    public AnchorVoipQoSSliceStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // readTag returns 0 at the end of the input, and case 0 turns that into a normal return.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 10 is field 1 with wire type 2, that is 1 << 3 | 2. If the field appears twice,
          // the later string replaces the earlier one, so the last one wins.
          case 10: {
            this.livePushQosInfo = input.readString();
            break;
          }
          default:
            // Any other tag is skipped by its wire type and then dropped rather than kept, so
            // re-serializing loses unknown fields. parseUnknownField returns false only on an
            // end-group tag, which ends this message early.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static AnchorVoipQoSSliceStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // MessageNano.mergeFrom wraps the array in a CodedInputByteBufferNano, runs mergeFrom and
      // checks that the last tag read was 0. Truncated or malformed bytes raise
      // InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new AnchorVoipQoSSliceStatEvent(), data);
    }
  }

  /**
   * Summary of one finished live push.
   */
  final class LivePushStatEvent extends MessageNano {
    private static volatile LivePushStatEvent[] _emptyArray;

    /**
     * Follows the same lazily created shared empty array pattern as the other message types.
     */
    public static LivePushStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LivePushStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The string fields, including sdkVersion, idc and soundEffectName, default to "" and must
     * stay non-null, because writeTo compares each with equals.
     */
    public String liveStreamId;
    public String referer;
    public String pushAddress;
    public String liveStreamHost;
    public String liveStreamServerIp;
    /**
     * The long fields go out as int64 varints. A non-negative value takes 1 to 10 bytes depending
     * on its magnitude, and a negative one always takes 10.
     */
    public long allDuration;
    public long fullscreenDuration;
    public long prepareTime;
    public long traffic;
    public long blockCount;
    public long droppedFrameCnt;
    public long encodedFrameCnt;
    /**
     * The int fields are int32 on the wire. A negative int32 is sign-extended to 64 bits, so it
     * also costs 10 varint bytes plus its tag.
     */
    public int videoResolutionType;
    public long liveErrorCode;
    public String sdkVersion;
    public long realtimeUploadNum;
    public int serverMode;
    public String idc;
    public int mcuRetryCount;
    public long onlineCountLeave;
    public long likeCount;
    public long livePushStartTime;
    public int soundEffectType;
    public String soundEffectName;

    public LivePushStatEvent() {
      clear();
    }

    /**
     * Resets each of the 24 fields, so a reused instance after clear() serializes to the same
     * bytes as a fresh one.
     */
    public LivePushStatEvent clear() {
      liveStreamId = "";
      referer = "";
      pushAddress = "";
      liveStreamHost = "";
      liveStreamServerIp = "";
      allDuration = 0L;
      fullscreenDuration = 0L;
      prepareTime = 0L;
      traffic = 0L;
      blockCount = 0L;
      droppedFrameCnt = 0L;
      encodedFrameCnt = 0L;
      videoResolutionType = 0;
      liveErrorCode = 0L;
      sdkVersion = "";
      realtimeUploadNum = 0L;
      serverMode = 0;
      idc = "";
      mcuRetryCount = 0;
      onlineCountLeave = 0L;
      likeCount = 0L;
      livePushStartTime = 0L;
      soundEffectType = 0;
      soundEffectName = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written in field-number order from 1 to 24, and each is skipped at its default.
      // A push whose numbers are all 0 therefore serializes only its non-empty strings.
      if (!this.liveStreamId.equals("")) {
        output.writeString(1, this.liveStreamId);
      }
      if (!this.referer.equals("")) {
        output.writeString(2, this.referer);
      }
      if (!this.pushAddress.equals("")) {
        output.writeString(3, this.pushAddress);
      }
      if (!this.liveStreamHost.equals("")) {
        output.writeString(4, this.liveStreamHost);
      }
      if (!this.liveStreamServerIp.equals("")) {
        output.writeString(5, this.liveStreamServerIp);
      }
      // Example: allDuration 300 is written as tag byte 48 followed by the two-byte varint 0xAC
      // 0x02, three bytes in all.
      if (this.allDuration != 0) {
        output.writeInt64(6, this.allDuration);
      }
      if (this.fullscreenDuration != 0) {
        output.writeInt64(7, this.fullscreenDuration);
      }
      if (this.prepareTime != 0) {
        output.writeInt64(8, this.prepareTime);
      }
      if (this.traffic != 0) {
        output.writeInt64(9, this.traffic);
      }
      if (this.blockCount != 0) {
        output.writeInt64(10, this.blockCount);
      }
      if (this.droppedFrameCnt != 0) {
        output.writeInt64(11, this.droppedFrameCnt);
      }
      if (this.encodedFrameCnt != 0) {
        output.writeInt64(12, this.encodedFrameCnt);
      }
      if (this.videoResolutionType != 0) {
        output.writeInt32(13, this.videoResolutionType);
      }
      if (this.liveErrorCode != 0) {
        output.writeInt64(14, this.liveErrorCode);
      }
      if (!this.sdkVersion.equals("")) {
        output.writeString(15, this.sdkVersion);
      }
      // From field 16 on, the tag no longer fits in 7 bits: 16 << 3 = 128 encodes as the two bytes
      // 0x80 0x01. Each of these fields therefore costs one more byte than fields 1 to 15.
      if (this.realtimeUploadNum != 0) {
        output.writeInt64(16, this.realtimeUploadNum);
      }
      if (this.serverMode != 0) {
        output.writeInt32(17, this.serverMode);
      }
      if (!this.idc.equals("")) {
        output.writeString(18, this.idc);
      }
      if (this.mcuRetryCount != 0) {
        output.writeInt32(19, this.mcuRetryCount);
      }
      if (this.onlineCountLeave != 0) {
        output.writeInt64(20, this.onlineCountLeave);
      }
      if (this.likeCount != 0) {
        output.writeInt64(21, this.likeCount);
      }
      if (this.livePushStartTime != 0) {
        output.writeInt64(22, this.livePushStartTime);
      }
      if (this.soundEffectType != 0) {
        output.writeInt32(23, this.soundEffectType);
      }
      if (!this.soundEffectName.equals("")) {
        output.writeString(24, this.soundEffectName);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Mirrors writeTo field for field. computeInt64Size and the other helpers include the tag's
      // own size, so realtimeUploadNum 1 adds 2 tag bytes plus 1 value byte, 3 in all.
      int size = super.computeSerializedSize();
      if (!this.liveStreamId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.liveStreamId);
      }
      if (!this.referer.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.referer);
      }
      if (!this.pushAddress.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.pushAddress);
      }
      if (!this.liveStreamHost.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.liveStreamHost);
      }
      if (!this.liveStreamServerIp.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.liveStreamServerIp);
      }
      if (this.allDuration != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.allDuration);
      }
      if (this.fullscreenDuration != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(7, this.fullscreenDuration);
      }
      if (this.prepareTime != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, this.prepareTime);
      }
      if (this.traffic != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(9, this.traffic);
      }
      if (this.blockCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(10, this.blockCount);
      }
      if (this.droppedFrameCnt != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(11, this.droppedFrameCnt);
      }
      if (this.encodedFrameCnt != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(12, this.encodedFrameCnt);
      }
      if (this.videoResolutionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(13, this.videoResolutionType);
      }
      if (this.liveErrorCode != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(14, this.liveErrorCode);
      }
      if (!this.sdkVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(15, this.sdkVersion);
      }
      if (this.realtimeUploadNum != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(16, this.realtimeUploadNum);
      }
      if (this.serverMode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(17, this.serverMode);
      }
      if (!this.idc.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(18, this.idc);
      }
      if (this.mcuRetryCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(19, this.mcuRetryCount);
      }
      if (this.onlineCountLeave != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(20, this.onlineCountLeave);
      }
      if (this.likeCount != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(21, this.likeCount);
      }
      if (this.livePushStartTime != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(22, this.livePushStartTime);
      }
      if (this.soundEffectType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(23, this.soundEffectType);
      }
      if (!this.soundEffectName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(24, this.soundEffectName);
      }
      return size;
    }

    @Override
    public LivePushStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each case value below is the field number shifted left by 3, plus the wire type. Varints
        // use 0, as in 48 = 6 << 3, and strings use 2, as in 122 = 15 << 3 | 2.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.liveStreamId = input.readString();
            break;
          }
          case 18: {
            this.referer = input.readString();
            break;
          }
          case 26: {
            this.pushAddress = input.readString();
            break;
          }
          case 34: {
            this.liveStreamHost = input.readString();
            break;
          }
          case 42: {
            this.liveStreamServerIp = input.readString();
            break;
          }
          case 48: {
            this.allDuration = input.readInt64();
            break;
          }
          case 56: {
            this.fullscreenDuration = input.readInt64();
            break;
          }
          case 64: {
            this.prepareTime = input.readInt64();
            break;
          }
          case 72: {
            this.traffic = input.readInt64();
            break;
          }
          case 80: {
            this.blockCount = input.readInt64();
            break;
          }
          case 88: {
            this.droppedFrameCnt = input.readInt64();
            break;
          }
          case 96: {
            this.encodedFrameCnt = input.readInt64();
            break;
          }
          case 104: {
            this.videoResolutionType = input.readInt32();
            break;
          }
          case 112: {
            this.liveErrorCode = input.readInt64();
            break;
          }
          case 122: {
            this.sdkVersion = input.readString();
            break;
          }
          // Tag 128 arrives as a two-byte varint, but readTag returns the decoded value, so the
          // case matches the plain number.
          case 128: {
            this.realtimeUploadNum = input.readInt64();
            break;
          }
          case 136: {
            this.serverMode = input.readInt32();
            break;
          }
          case 146: {
            this.idc = input.readString();
            break;
          }
          case 152: {
            this.mcuRetryCount = input.readInt32();
            break;
          }
          case 160: {
            this.onlineCountLeave = input.readInt64();
            break;
          }
          case 168: {
            this.likeCount = input.readInt64();
            break;
          }
          case 176: {
            this.livePushStartTime = input.readInt64();
            break;
          }
          case 184: {
            this.soundEffectType = input.readInt32();
            break;
          }
          case 194: {
            this.soundEffectName = input.readString();
            break;
          }
          // A known field sent with an unexpected wire type produces a different tag value. It
          // lands here and is skipped instead of being read into the field.
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static LivePushStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LivePushStatEvent(), data);
    }
  }

  /**
   * The one statistic a report carries.
   */
  final class StatPackage extends MessageNano {
    private static volatile StatPackage[] _emptyArray;

    public static StatPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StatPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Both submessages default to null rather than to an empty instance. Null writes nothing,
     * while an empty non-null instance is still written as a tag plus a zero length, two bytes.
     */
    public AnchorVoipQoSSliceStatEvent anchorVoipQosSliceStatEvent;
    public LivePushStatEvent livePushStatEvent;

    public StatPackage() {
      clear();
    }

    public StatPackage clear() {
      anchorVoipQosSliceStatEvent = null;
      livePushStatEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // writeMessage writes the tag, then the submessage's cached size as a length prefix, then
      // its body. computeSerializedSize fills that cache first, so changing a submessage between
      // sizing and writing leaves a wrong prefix.
      if (this.anchorVoipQosSliceStatEvent != null) {
        output.writeMessage(1, this.anchorVoipQosSliceStatEvent);
      }
      if (this.livePushStatEvent != null) {
        output.writeMessage(2, this.livePushStatEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: a livePushStatEvent holding only liveStreamId "abc" is 5 bytes (tag, length 3,
      // text). Field 2 then adds 1 tag byte, 1 length byte and those 5, 7 in all.
      int size = super.computeSerializedSize();
      if (this.anchorVoipQosSliceStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.anchorVoipQosSliceStatEvent);
      }
      if (this.livePushStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.livePushStatEvent);
      }
      return size;
    }

    @Override
    public StatPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // A repeated tag 10 merges into the existing submessage instead of replacing it.
            // Fields present in the later copy overwrite, and fields absent from it survive.
            if (this.anchorVoipQosSliceStatEvent == null) {
              this.anchorVoipQosSliceStatEvent = new AnchorVoipQoSSliceStatEvent();
            }
            // readMessage reads the length prefix and limits the input to that many bytes. It then
            // calls the submessage's mergeFrom, whose loop sees tag 0 at the limit and returns.
            input.readMessage(this.anchorVoipQosSliceStatEvent);
            break;
          }
          case 18: {
            if (this.livePushStatEvent == null) {
              this.livePushStatEvent = new LivePushStatEvent();
            }
            input.readMessage(this.livePushStatEvent);
            break;
          }
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static StatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Starts from a fresh StatPackage, so both submessages stay null unless their tags appear in
      // data.
      return MessageNano.mergeFrom(new StatPackage(), data);
    }
  }
}
