/*
 * Protobuf-nano messages of the part every client log report carries: app and the common package.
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
 * Namespace only; its nested message classes are implicitly public and static.
 */
public interface ClientCommon {

  /**
   * The app that reports.
   */
  final class AppPackage extends MessageNano {
    private static volatile AppPackage[] _emptyArray;

    /**
     * Lazily built shared zero-length array, created under the library-wide lock.
     */
    public static AppPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AppPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Strings are fields 1, 3, 4 and 7, and ints are fields 2, 5 and 6; none may be null, and each
     * is left off the wire at its default.
     */
    public String versionName;
    public int versionCode;
    public String channel;
    public String language;
    public int platform;
    public int product;
    public String packageName;

    public AppPackage() {
      clear();
    }

    public AppPackage clear() {
      versionName = "";
      versionCode = 0;
      channel = "";
      language = "";
      platform = 0;
      product = 0;
      packageName = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.versionName.equals("")) {
        output.writeString(1, this.versionName);
      }
      // Each int field is written only when it is non-zero, so 0 reads back as the default.
      if (this.versionCode != 0) {
        output.writeInt32(2, this.versionCode);
      }
      if (!this.channel.equals("")) {
        output.writeString(3, this.channel);
      }
      if (!this.language.equals("")) {
        output.writeString(4, this.language);
      }
      if (this.platform != 0) {
        output.writeInt32(5, this.platform);
      }
      if (this.product != 0) {
        output.writeInt32(6, this.product);
      }
      if (!this.packageName.equals("")) {
        output.writeString(7, this.packageName);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must keep the same skip rules as writeTo, since the parent's length prefix for this
      // message comes from this count.
      int size = super.computeSerializedSize();
      if (!this.versionName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.versionName);
      }
      if (this.versionCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.versionCode);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.channel);
      }
      if (!this.language.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.language);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.platform);
      }
      if (this.product != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.product);
      }
      if (!this.packageName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.packageName);
      }
      return size;
    }

    @Override
    public AppPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.versionName = input.readString();
            break;
          }
          // 16 = (2 << 3) | 0, 40 = (5 << 3) | 0 and 48 = (6 << 3) | 0 are varints; 10, 26, 34 and
          // 58 are strings.
          case 16: {
            this.versionCode = input.readInt32();
            break;
          }
          case 26: {
            this.channel = input.readString();
            break;
          }
          case 34: {
            this.language = input.readString();
            break;
          }
          case 40: {
            this.platform = input.readInt32();
            break;
          }
          case 48: {
            this.product = input.readInt32();
            break;
          }
          case 58: {
            this.packageName = input.readString();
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
     * Builds a fresh AppPackage from the bytes; malformed input throws
     * InvalidProtocolBufferNanoException.
     */
    public static AppPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AppPackage(), data);
    }
  }

  /**
   * Identity, app, device, network, location, experiments and time of one report.
   */
  final class CommonPackage extends MessageNano {
    private static volatile CommonPackage[] _emptyArray;

    public static CommonPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommonPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Nested messages stay null until they are set or read; a null one is left out entirely, while
     * a non-null one whose fields are all defaults is still written, as its tag followed by a zero
     * length.
     */
    public ClientBase.IdentityPackage identityPackage;
    public AppPackage appPackage;
    public ClientBase.DevicePackage devicePackage;
    public ClientBase.NetworkPackage networkPackage;
    public ClientBase.LocationPackage locationPackage;
    /**
     * Field 6, repeated; it starts as the shared empty array, and null elements are skipped both
     * when writing and when sizing.
     */
    public ClientBase.Experiment[] experiment;
    public ClientBase.TimePackage timePackage;

    public CommonPackage() {
      clear();
    }

    /**
     * Drops every nested message reference instead of clearing it; an object that callers still
     * hold keeps its contents.
     */
    public CommonPackage clear() {
      identityPackage = null;
      appPackage = null;
      devicePackage = null;
      networkPackage = null;
      locationPackage = null;
      // Uses the shared empty array, so this field is never null after clear.
      experiment = ClientBase.Experiment.emptyArray();
      timePackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.identityPackage != null) {
        output.writeMessage(1, this.identityPackage);
      }
      if (this.appPackage != null) {
        output.writeMessage(2, this.appPackage);
      }
      if (this.devicePackage != null) {
        output.writeMessage(3, this.devicePackage);
      }
      if (this.networkPackage != null) {
        output.writeMessage(4, this.networkPackage);
      }
      if (this.locationPackage != null) {
        output.writeMessage(5, this.locationPackage);
      }
      // Each element goes out as its own field-6 entry, in array order.
      if (this.experiment != null) {
        for (ClientBase.Experiment element : this.experiment) {
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      if (this.timePackage != null) {
        output.writeMessage(7, this.timePackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Each nested message adds its tag byte, a length varint and its own serialized size, so
      // getting the sizes of the children runs their computeSerializedSize too.
      int size = super.computeSerializedSize();
      if (this.identityPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.identityPackage);
      }
      if (this.appPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.appPackage);
      }
      if (this.devicePackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.devicePackage);
      }
      if (this.networkPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.networkPackage);
      }
      if (this.locationPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.locationPackage);
      }
      if (this.experiment != null) {
        for (ClientBase.Experiment element : this.experiment) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (this.timePackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.timePackage);
      }
      return size;
    }

    @Override
    public CommonPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // If field 1 appears again, it is merged into the existing object rather than replacing
          // it, so its later scalar values overwrite and its unset ones keep earlier values.
          case 10: {
            if (this.identityPackage == null) {
              this.identityPackage = new ClientBase.IdentityPackage();
            }
            input.readMessage(this.identityPackage);
            break;
          }
          case 18: {
            if (this.appPackage == null) {
              this.appPackage = new AppPackage();
            }
            input.readMessage(this.appPackage);
            break;
          }
          case 26: {
            if (this.devicePackage == null) {
              this.devicePackage = new ClientBase.DevicePackage();
            }
            input.readMessage(this.devicePackage);
            break;
          }
          case 34: {
            if (this.networkPackage == null) {
              this.networkPackage = new ClientBase.NetworkPackage();
            }
            input.readMessage(this.networkPackage);
            break;
          }
          case 42: {
            if (this.locationPackage == null) {
              this.locationPackage = new ClientBase.LocationPackage();
            }
            input.readMessage(this.locationPackage);
            break;
          }
          case 50: {
            // Counts how many field-6 entries follow back to back, including the one whose tag was
            // just read, then returns the input to where it was; the count is at least 1.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            // Existing entries are kept and the new ones are appended: with 2 already held and a
            // run of 3, newArray has 5 slots and indexes 2 to 4 are filled.
            int i = this.experiment == null ? 0 : this.experiment.length;
            ClientBase.Experiment[] newArray = new ClientBase.Experiment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.experiment, 0, newArray, 0, i);
            }
            // Every element but the last is followed by readTag, which takes in the next entry's
            // tag, already known to be 50 from the count.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ClientBase.Experiment();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The last element is read without taking in a tag, so the outer loop's readTag sees
            // whatever field comes next.
            newArray[i] = new ClientBase.Experiment();
            input.readMessage(newArray[i]);
            this.experiment = newArray;
            break;
          }
          case 58: {
            if (this.timePackage == null) {
              this.timePackage = new ClientBase.TimePackage();
            }
            input.readMessage(this.timePackage);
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

    public static CommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CommonPackage(), data);
    }
  }
}
