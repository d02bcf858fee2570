/*
 * Protobuf-nano messages of the long connection's frames: each frame is a SocketMessage whose payload is the serialized message of its payloadType; CSPing asks the server for a pong.
 */
package com.kuaishou.socket.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Interface members are implicitly public and static, so the nested classes are used as
 * SocketMessages.SocketMessage and SocketMessages.CSPing, with no instance of the interface.
 */
public interface SocketMessages {

  /**
   * One frame: the payload's type and bytes.
   */
  final class SocketMessage extends MessageNano {
    /**
     * One shared zero-length array, created lazily with double-checked locking under the library
     * lock.
     */
    private static volatile SocketMessage[] _emptyArray;

    public static SocketMessage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SocketMessage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Zero is the default and is never written, so a frame without field 1 reads back as
     * payloadType 0.
     */
    public int payloadType;
    /**
     * clear sets this to an empty array, never null. writeTo and computeSerializedSize read
     * payload.length, so a caller must assign an array, empty for no payload.
     */
    public byte[] payload;

    public SocketMessage() {
      clear();
    }

    public SocketMessage clear() {
      payloadType = 0;
      payload = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.payloadType != 0) {
        output.writeInt32(1, this.payloadType);
      }
      if (this.payload.length != 0) {
        output.writeBytes(2, this.payload);
      }
      super.writeTo(output);
    }

    /**
     * Must follow writeTo condition for condition. For example, a 3-byte payload adds 5 bytes: tag
     * 18, one length byte and the 3 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.payloadType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.payloadType);
      }
      if (this.payload.length != 0) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.payload);
      }
      return size;
    }

    @Override
    public SocketMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            this.payloadType = input.readInt32();
            break;
          }
          case 18: {
            this.payload = input.readBytes();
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

    /**
     * Merges data into a fresh frame. Malformed bytes raise InvalidProtocolBufferNanoException.
     */
    public static SocketMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SocketMessage(), data);
    }
  }

  /**
   * Client ping.
   */
  final class CSPing extends MessageNano {
    private static volatile CSPing[] _emptyArray;

    public static CSPing[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CSPing[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * clientId is written only when non-zero, and the two strings only when non-empty.
     */
    public int clientId;
    public String appVer;
    public String deviceId;

    public CSPing() {
      clear();
    }

    /**
     * Strings reset to empty rather than null, because writeTo calls equals on them.
     */
    public CSPing clear() {
      clientId = 0;
      appVer = "";
      deviceId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.clientId != 0) {
        output.writeInt32(1, this.clientId);
      }
      if (!this.appVer.equals("")) {
        output.writeString(2, this.appVer);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(3, this.deviceId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.clientId != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.clientId);
      }
      if (!this.appVer.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.appVer);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
      }
      return size;
    }

    /**
     * Tags 8, 18 and 26 are fields 1 to 3: clientId (varint), then appVer and deviceId
     * (length-delimited).
     */
    @Override
    public CSPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            this.clientId = input.readInt32();
            break;
          }
          case 18: {
            this.appVer = input.readString();
            break;
          }
          case 26: {
            this.deviceId = input.readString();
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

    /**
     * Parses a standalone ping.
     */
    public static CSPing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CSPing(), data);
    }
  }
}
