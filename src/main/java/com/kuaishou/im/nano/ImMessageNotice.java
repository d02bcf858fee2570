/*
 * Protobuf-nano messages for notices: NoticeMessage carries optional rich text, a plain string and
 * an I18nCopyWriting, and RichTextNoticeMessage holds a repeated list of RichTextItem spans. Every
 * class follows one cycle: the constructor calls clear() to set defaults, writeTo emits only
 * fields that differ from those defaults, and computeSerializedSize counts exactly the same fields
 * so the length matches the bytes written. mergeFrom reads tags until end of input and dispatches
 * on each one. Nested messages are written and sized by delegating to their own writeTo and
 * computeSerializedSize.
 */
package com.kuaishou.im.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ImMessageNotice {

  /**
   * Protobuf type {@code ImMessageNotice.NoticeMessage}
   *
   * 通知消息
   */
  final class NoticeMessage extends
      MessageNano {
    /**
     * Zero-length array shared by all callers; volatile so a thread reading it outside the lock
     * sees an array fully published by another thread.
     */
    private static volatile NoticeMessage[] _emptyArray;
    /**
     * Double-checked locking: the outer null test skips the lock once the array exists, and the
     * inner test stops two threads that both saw null from each creating one. Every caller then
     * receives the same instance.
     */
    public static NoticeMessage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NoticeMessage[0];
          }
        }
      }

      return _emptyArray;
    }

    // optional RichTextNoticeMessage richTextNotice = 2;
    // 富文本消息封装
    public RichTextNoticeMessage richTextNotice;

    // optional string msg = 5;
    public String msg;

    // optional I18nCopyWriting i18nCopyWriting = 10;
    public ImBasic.I18nCopyWriting i18NCopyWriting;

    public NoticeMessage() {
      clear();
    }

    /**
     * Resets fields to their defaults (null messages, empty string) and sets cachedSize to -1, so
     * the next size query recomputes instead of reusing a length from earlier content. Returns
     * this for chaining.
     */
    public NoticeMessage clear() {
      richTextNotice = null;
      msg = "";
      i18NCopyWriting = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.richTextNotice != null) {
        output.writeMessage(2, this.richTextNotice);
      }
      // clear() sets msg to "", so an empty msg is left out of the output. msg must not be null,
      // because equals is called on it here and in computeSerializedSize.
      if (!this.msg.equals("")) {
        output.writeString(5, this.msg);
      }
      if (this.i18NCopyWriting != null) {
        output.writeMessage(10, this.i18NCopyWriting);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Starts from the base size so the total mirrors writeTo, which also ends with the
      // superclass call.
      int size = super.computeSerializedSize();
      if (this.richTextNotice != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(2, this.richTextNotice);
      }
      if (!this.msg.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(5, this.msg);
      }
      if (this.i18NCopyWriting != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(10, this.i18NCopyWriting);
      }
      return size;
    }

    @Override
    public NoticeMessage mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        // A tag is the field number shifted left three bits, ORed with the wire type. readTag
        // returns 0 at end of input, which ends the loop with the fields read so far.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped. A false result means an end-group tag, so parsing
            // stops and returns this message as it stands.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 18 = (2 << 3) | 2, i.e. field 2, length-delimited. An existing richTextNotice is
          // reused, so a second occurrence merges into it rather than replacing it.
          case 18: {
            if (this.richTextNotice == null) {
              this.richTextNotice = new RichTextNoticeMessage();
            }
            input.readMessage(this.richTextNotice);
            break;
          }
          // 42 = (5 << 3) | 2. A later msg overwrites an earlier one.
          case 42: {
            this.msg = input.readString();
            break;
          }
          // 82 = (10 << 3) | 2; like field 2, an existing instance is merged into.
          case 82: {
            if (this.i18NCopyWriting == null) {
              this.i18NCopyWriting = new ImBasic.I18nCopyWriting();
            }
            input.readMessage(this.i18NCopyWriting);
            break;
          }
        }
      }
    }

    /**
     * Fills a fresh instance from the whole array. Malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static NoticeMessage parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new NoticeMessage(), data);
    }

    /**
     * Reads from the stream's current position until tag 0 or an end-group tag.
     */
    public static NoticeMessage parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new NoticeMessage()
          .mergeFrom(input);
    }
  }

  /**
   * Protobuf type {@code ImMessageNotice.RichTextNoticeMessage}
   *
   * 富文本消息
   */
  final class RichTextNoticeMessage extends
      MessageNano {
    private static volatile RichTextNoticeMessage[] _emptyArray;

    /**
     * One styled span given by start and len, plus color, clickAction and underline. Nothing here
     * checks that start and len fall inside any text.
     */
    public static final class RichTextItem extends
            MessageNano {
      private static volatile RichTextItem[] _emptyArray;
      public static RichTextItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RichTextItem[0];
            }
          }
        }

        return _emptyArray;
      }

      // optional int32 color = 1;
      public int color;

      // optional int32 start = 2;
      public int start;

      // optional int32 len = 3;
      public int len;

      // optional string clickAction = 4;
      public String clickAction;

      // optional bool underline = 5;
      public boolean underline;

      public RichTextItem() {
        clear();
      }

      public RichTextItem clear() {
        color = 0;
        start = 0;
        len = 0;
        clickAction = "";
        underline = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
              throws IOException {
        // Each field is written only when nonzero, non-empty or true. For example, an item with
        // only start=3 and len=4 emits just fields 2 and 3, and an all-default item emits nothing.
        if (this.color != 0) {
          output.writeInt32(1, this.color);
        }
        if (this.start != 0) {
          output.writeInt32(2, this.start);
        }
        if (this.len != 0) {
          output.writeInt32(3, this.len);
        }
        if (!this.clickAction.equals("")) {
          output.writeString(4, this.clickAction);
        }
        if (this.underline != false) {
          output.writeBool(5, this.underline);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // By int32 rules a negative color, start or len becomes a 10-byte varint. That size is
        // counted here exactly as writeInt32 emits it.
        if (this.color != 0) {
          size += CodedOutputByteBufferNano
                  .computeInt32Size(1, this.color);
        }
        if (this.start != 0) {
          size += CodedOutputByteBufferNano
                  .computeInt32Size(2, this.start);
        }
        if (this.len != 0) {
          size += CodedOutputByteBufferNano
                  .computeInt32Size(3, this.len);
        }
        if (!this.clickAction.equals("")) {
          size += CodedOutputByteBufferNano
                  .computeStringSize(4, this.clickAction);
        }
        if (this.underline != false) {
          size += CodedOutputByteBufferNano
                  .computeBoolSize(5, this.underline);
        }
        return size;
      }

      @Override
      public RichTextItem mergeFrom(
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
            // 8, 16 and 24 are fields 1 to 3 as varints; 34 is field 4, length-delimited; 40 is
            // field 5, a varint.
            case 8: {
              this.color = input.readInt32();
              break;
            }
            case 16: {
              this.start = input.readInt32();
              break;
            }
            case 24: {
              this.len = input.readInt32();
              break;
            }
            case 34: {
              this.clickAction = input.readString();
              break;
            }
            case 40: {
              this.underline = input.readBool();
              break;
            }
          }
        }
      }

      public static RichTextItem parseFrom(
              byte[] data)
              throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RichTextItem(), data);
      }

      public static RichTextItem parseFrom(
              CodedInputByteBufferNano input)
              throws IOException {
        return new RichTextItem()
                .mergeFrom(input);
      }
    }

    // repeated RichTextItem items = 1;
    public RichTextItem[] items;

    public RichTextNoticeMessage() {
      clear();
    }

    public RichTextNoticeMessage clear() {
      // Resets to the shared empty array rather than null, so loops over items see length 0. The
      // array has no slots, so sharing it cannot leak elements between messages.
      items = RichTextItem.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Null elements are skipped here and in computeSerializedSize alike, keeping the counted
      // length equal to the bytes written.
      if (this.items != null && this.items.length > 0) {
        for (int i = 0; i < this.items.length; i++) {
          RichTextItem element = this.items[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.items != null && this.items.length > 0) {
        for (int i = 0; i < this.items.length; i++) {
          RichTextItem element = this.items[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public RichTextNoticeMessage mergeFrom(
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
          // Items found in the input are appended to any already present. For example, with 2
          // existing items and 3 consecutive tag-10 fields, newArray has length 5, slots 0–1 are
          // copied, slots 2–3 are read in the loop and slot 4 is read after it.
          case 10: {
            // Counts how many consecutive tag-10 fields start here, including the current one,
            // then returns the stream to where the count began.
            int arrayLength = WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            int i = this.items == null ? 0 : this.items.length;
            RichTextItem[] newArray = new RichTextItem[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.items, 0, newArray, 0, i);
            }
            // Each element except the last is followed by a readTag that consumes the next tag 10,
            // which the count guarantees is there. The last element is read outside the loop so
            // that the tag after the run is left for the outer readTag.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new RichTextItem();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Deal with the last element
            newArray[i] = new RichTextItem();
            input.readMessage(newArray[i]);
            this.items = newArray;
            break;
          }
        }
      }
    }

    public static RichTextNoticeMessage parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RichTextNoticeMessage(), data);
    }

    public static RichTextNoticeMessage parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new RichTextNoticeMessage()
          .mergeFrom(input);
    }

    /**
     * Same lazy shared-instance scheme as the other emptyArray methods, for arrays of this outer
     * message.
     */
    public static RichTextNoticeMessage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RichTextNoticeMessage[0];
          }
        }
      }
      return _emptyArray;
    }
  }
}
