/*
 * Protobuf-nano messages shared by the IM protos. I18nCopyWriting is a text given by its
 * translation key, with the text to show where no translation for the key is at hand. Like the
 * other nano messages, writeTo and computeSerializedSize leave out fields at their defaults, and
 * mergeFrom skips tags it does not know.
 */
package com.kuaishou.im.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ImBasic {

  /**
   * Protobuf type {@code ImBasic.I18nCopyWriting}
   */
  final class I18nCopyWriting extends
      MessageNano {
    private static volatile I18nCopyWriting[] _emptyArray;
    public static I18nCopyWriting[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new I18nCopyWriting[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string key = 1;
    public String key;

    // optional string defaultText = 2;
    public String defaultText;

    public I18nCopyWriting() {
      clear();
    }

    public I18nCopyWriting clear() {
      key = "";
      defaultText = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.key.equals("")) {
        output.writeString(1, this.key);
      }
      if (!this.defaultText.equals("")) {
        output.writeString(2, this.defaultText);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.key.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.key);
      }
      if (!this.defaultText.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, this.defaultText);
      }
      return size;
    }

    @Override
    public I18nCopyWriting mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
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
            this.key = input.readString();
            break;
          }
          case 18: {
            this.defaultText = input.readString();
            break;
          }
        }
      }
    }

    public static I18nCopyWriting parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new I18nCopyWriting(), data);
    }

    public static I18nCopyWriting parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new I18nCopyWriting()
          .mergeFrom(input);
    }
  }
}
