/*
 * Protobuf-nano messages of the client log's common parts: who, on which device, network and place, under which experiments and clock.
 */
package com.kuaishou.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace: classes nested in an interface are implicitly public and static, so
 * each message is used as ClientBase.X with no outer instance.
 */
public interface ClientBase {

  /**
   * The user and device a report comes from.
   */
  final class IdentityPackage extends MessageNano {
    /**
     * Holds the shared zero-length array once emptyArray has built it; volatile, so a thread that
     * sees it non-null also sees a fully built array.
     */
    private static volatile IdentityPackage[] _emptyArray;

    /**
     * Hands every caller the same zero-length array, built once under the library-wide lock; the
     * second null check inside the lock keeps two racing threads from both allocating it.
     */
    public static IdentityPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new IdentityPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1, sent as an int64 varint; 0 is the default and is not put on the wire.
     */
    public long userId;
    /**
     * Field 2; must not be null, because writeTo and computeSerializedSize call equals on it and
     * would throw NullPointerException.
     */
    public String deviceId;

    /**
     * Runs clear, so a new message starts with every field at its default and no null strings.
     */
    public IdentityPackage() {
      clear();
    }

    /**
     * Resets every field to its default and sets cachedSize to -1, so a size computed before the
     * reset is not reused; returns this so calls can be chained.
     */
    public IdentityPackage clear() {
      userId = 0L;
      deviceId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Default values are skipped, so a reader that starts from clear gets 0 or "" back without
      // any bytes being sent for them.
      if (this.userId != 0) {
        output.writeInt64(1, this.userId);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(2, this.deviceId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must test the same conditions as writeTo; a parent uses this byte count as the length
      // prefix of this message, so any mismatch with what writeTo emits corrupts the enclosing
      // message.
      int size = super.computeSerializedSize();
      if (this.userId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceId);
      }
      return size;
    }

    @Override
    public IdentityPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Reads tags until the input ends; fields the input does not carry keep their current
      // values, and a field that appears twice ends up with the later value.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the message.
          case 0:
            return this;
          // A tag is the field number times 8 plus the wire type: 8 = (1 << 3) | 0, field 1 as a
          // varint.
          case 8: {
            this.userId = input.readInt64();
            break;
          }
          // 18 = (2 << 3) | 2, field 2 as a length-delimited string.
          case 18: {
            this.deviceId = input.readString();
            break;
          }
          // Unknown fields, and known numbers with an unexpected wire type, are skipped;
          // parseUnknownField returns false on an end-group tag, and that ends this message.
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    /**
     * Parses a whole byte array into a fresh instance; malformed data raises
     * InvalidProtocolBufferNanoException rather than returning a partly filled message.
     */
    public static IdentityPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new IdentityPackage(), data);
    }
  }

  /**
   * The device's OS version and model.
   */
  final class DevicePackage extends MessageNano {
    private static volatile DevicePackage[] _emptyArray;

    /**
     * Same lazily built shared empty array as the other messages, guarded by the same library-wide
     * lock.
     */
    public static DevicePackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DevicePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1; like model, use "" rather than null for an unknown value, or writeTo throws.
     */
    public String osVersion;
    public String model;

    public DevicePackage() {
      clear();
    }

    public DevicePackage clear() {
      osVersion = "";
      model = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // An empty string counts as unset and is omitted, so "" and an absent field read back the
      // same.
      if (!this.osVersion.equals("")) {
        output.writeString(1, this.osVersion);
      }
      if (!this.model.equals("")) {
        output.writeString(2, this.model);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Mirrors writeTo field for field; each present string costs one tag byte plus its length
      // varint plus its UTF-8 bytes.
      int size = super.computeSerializedSize();
      if (!this.osVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.osVersion);
      }
      if (!this.model.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.model);
      }
      return size;
    }

    @Override
    public DevicePackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 10 = (1 << 3) | 2: field 1, length-delimited.
          case 10: {
            this.osVersion = input.readString();
            break;
          }
          case 18: {
            this.model = input.readString();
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
     * Builds a new DevicePackage from the bytes; fields that are missing in the data keep the
     * defaults set by clear.
     */
    public static DevicePackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DevicePackage(), data);
    }
  }

  /**
   * Whether the client clock was synced with the server, and its offset.
   */
  final class TimePackage extends MessageNano {
    private static volatile TimePackage[] _emptyArray;

    public static TimePackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TimePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1, int32; a negative value goes on the wire as a 10-byte varint, because int32 is
     * sign-extended to 64 bits before encoding.
     */
    public int syncStatus;
    /**
     * Field 2, int64 varint; left out when it is 0.
     */
    public long clientTimeDiff;

    public TimePackage() {
      clear();
    }

    public TimePackage clear() {
      syncStatus = 0;
      clientTimeDiff = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero for either field sends nothing, so a zero offset cannot be told apart from one that
      // was never set.
      if (this.syncStatus != 0) {
        output.writeInt32(1, this.syncStatus);
      }
      if (this.clientTimeDiff != 0) {
        output.writeInt64(2, this.clientTimeDiff);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.syncStatus != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.syncStatus);
      }
      if (this.clientTimeDiff != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientTimeDiff);
      }
      return size;
    }

    @Override
    public TimePackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 8 = (1 << 3) | 0: field 1 as a varint.
          case 8: {
            this.syncStatus = input.readInt32();
            break;
          }
          // 16 = (2 << 3) | 0: field 2 as a varint.
          case 16: {
            this.clientTimeDiff = input.readInt64();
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

    public static TimePackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TimePackage(), data);
    }
  }

  /**
   * The network the report was made on.
   */
  final class NetworkPackage extends MessageNano {
    private static volatile NetworkPackage[] _emptyArray;

    public static NetworkPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NetworkPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Fields 1 and 2 are strings that must not be null; type is field 3, an int32.
     */
    public String ip;
    public String isp;
    public int type;

    public NetworkPackage() {
      clear();
    }

    public NetworkPackage clear() {
      ip = "";
      isp = "";
      type = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.ip.equals("")) {
        output.writeString(1, this.ip);
      }
      if (!this.isp.equals("")) {
        output.writeString(2, this.isp);
      }
      // type is written only when it is non-zero; 0 is its default.
      if (this.type != 0) {
        output.writeInt32(3, this.type);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.ip);
      }
      if (!this.isp.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.isp);
      }
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
      }
      return size;
    }

    @Override
    public NetworkPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.ip = input.readString();
            break;
          }
          case 18: {
            this.isp = input.readString();
            break;
          }
          // 24 = (3 << 3) | 0: field 3 as a varint.
          case 24: {
            this.type = input.readInt32();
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

    public static NetworkPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new NetworkPackage(), data);
    }
  }

  /**
   * Where the report was made.
   */
  final class LocationPackage extends MessageNano {
    private static volatile LocationPackage[] _emptyArray;

    public static LocationPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocationPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String city;
    public String country;
    public String province;
    public String street;
    public String unnormalized;
    /**
     * Fields 6 and 7 go out as fixed 8-byte doubles, not varints.
     */
    public double latitude;
    public double longitude;

    public LocationPackage() {
      clear();
    }

    public LocationPackage clear() {
      city = "";
      country = "";
      province = "";
      street = "";
      unnormalized = "";
      latitude = 0D;
      longitude = 0D;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.city.equals("")) {
        output.writeString(1, this.city);
      }
      if (!this.country.equals("")) {
        output.writeString(2, this.country);
      }
      if (!this.province.equals("")) {
        output.writeString(3, this.province);
      }
      if (!this.street.equals("")) {
        output.writeString(4, this.street);
      }
      if (!this.unnormalized.equals("")) {
        output.writeString(5, this.unnormalized);
      }
      // Compares bit patterns, not values: -0.0 has its sign bit set, so it differs from 0.0 and
      // is written, while 0.0 is left out; NaN also has bits unlike 0.0 and is written.
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        output.writeDouble(6, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        output.writeDouble(7, this.longitude);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.city.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.city);
      }
      if (!this.country.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.country);
      }
      if (!this.province.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.province);
      }
      if (!this.street.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.street);
      }
      if (!this.unnormalized.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.unnormalized);
      }
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        // Uses the same bit test as writeTo, so -0.0 is counted here as 9 bytes (1 tag byte plus
        // 8) exactly as it is written.
        size += CodedOutputByteBufferNano.computeDoubleSize(6, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(7, this.longitude);
      }
      return size;
    }

    @Override
    public LocationPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.city = input.readString();
            break;
          }
          case 18: {
            this.country = input.readString();
            break;
          }
          case 26: {
            this.province = input.readString();
            break;
          }
          case 34: {
            this.street = input.readString();
            break;
          }
          case 42: {
            this.unnormalized = input.readString();
            break;
          }
          // 49 = (6 << 3) | 1: field 6 with the 64-bit wire type.
          case 49: {
            this.latitude = input.readDouble();
            break;
          }
          // 57 = (7 << 3) | 1: field 7, also 64-bit.
          case 57: {
            this.longitude = input.readDouble();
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

    public static LocationPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LocationPackage(), data);
    }
  }

  /**
   * One A/B test and the value this client has.
   */
  final class Experiment extends MessageNano {
    private static volatile Experiment[] _emptyArray;

    /**
     * CommonPackage.clear stores this shared array in its experiment field, so an emptied
     * experiment list costs no allocation.
     */
    public static Experiment[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Experiment[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1 and value field 2 are both strings; an entry whose two fields are both "" is written
     * as an empty message.
     */
    public String name;
    public String value;

    public Experiment() {
      clear();
    }

    public Experiment clear() {
      name = "";
      value = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.writeString(1, this.name);
      }
      if (!this.value.equals("")) {
        output.writeString(2, this.value);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
      }
      return size;
    }

    @Override
    public Experiment mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 10 and 18 are fields 1 and 2, both length-delimited.
          case 10: {
            this.name = input.readString();
            break;
          }
          case 18: {
            this.value = input.readString();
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

    public static Experiment parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Experiment(), data);
    }
  }
}
