/*
 * Protobuf-nano messages of the client log's user events: launch, task, click, show and exception, with the page, element and result they concern.
 */
package com.kuaishou.client.log.event.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;

import java.io.IOException;

/**
 * Protobuf-nano messages for one logged event. EventPackage holds one optional field per event
 * kind, and TaskEvent, ClickEvent and ShowEvent point to page, element, content, task-detail and
 * result messages; ElementPackage, UrlPackage, LaunchEvent and ExceptionEvent declare no fields.
 * Every type follows one pattern: clear sets defaults and marks the cached size stale, and
 * computeSerializedSize and writeTo emit only non-default fields under the same conditions.
 * mergeFrom reads tags until the end and skips unknown ones. Nested messages are created on first
 * read and merged into on repeats.
 */
public interface ClientEvent {

  /**
   * The element an event happened on.
   */
  final class ElementPackage extends MessageNano {
    /**
     * One zero-length array per type, created on the first call under the lock shared by all nano
     * messages and published through the volatile field.
     */
    private static volatile ElementPackage[] _emptyArray;

    public static ElementPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ElementPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public ElementPackage() {
      clear();
    }

    /**
     * Only the cached size needs resetting, since no fields are declared; -1 means the size must
     * be recomputed.
     */
    public ElementPackage clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public ElementPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Reads until readTag returns 0 at end of input. Every other tag is skipped, so any
      // well-formed bytes parse to an empty ElementPackage.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    /**
     * Parses a whole array into a fresh instance; malformed bytes raise
     * InvalidProtocolBufferNanoException instead of returning a partial message.
     */
    public static ElementPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ElementPackage(), data);
    }
  }

  /**
   * The page an event happened on.
   */
  final class UrlPackage extends MessageNano {
    private static volatile UrlPackage[] _emptyArray;

    public static UrlPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UrlPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public UrlPackage() {
      clear();
    }

    /**
     * Resets only the cached size. Calling clear on a UrlPackage nested in another message leaves
     * it non-null, so the outer message still writes it.
     */
    public UrlPackage clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public UrlPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Like ElementPackage, parsing keeps nothing. An empty UrlPackage written as a nested field
      // still costs two bytes, the tag and a zero length, so its presence survives a round trip.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    /**
     * parseFrom of an empty array gives an instance equal to a fresh one, since the first readTag
     * returns 0.
     */
    public static UrlPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new UrlPackage(), data);
    }
  }

  /**
   * How a task ended.
   */
  final class ResultPackage extends MessageNano {
    private static volatile ResultPackage[] _emptyArray;

    public static ResultPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ResultPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * These are fields 1 to 4. Each is written only when it differs from the default set by clear,
     * so a zeroed result serializes to no bytes.
     */
    public int domain;
    public int code;
    public String message;
    public long timeCost;

    public ResultPackage() {
      clear();
    }

    /**
     * Restores all four fields to the defaults that writeTo skips, so a cleared ResultPackage
     * nested in TaskEvent writes only its tag 50 and length 0.
     */
    public ResultPackage clear() {
      domain = 0;
      code = 0;
      // The empty string is the default. writeTo and computeSerializedSize call equals on message,
      // so it is expected to stay non-null.
      message = "";
      timeCost = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Worked example: domain 0, code 5, message "ok" and timeCost 0 write 16 5 26 2 'o' 'k', six
      // bytes; domain is skipped because it is 0.
      if (this.domain != 0) {
        // A negative int32 is sign-extended to ten varint bytes, so domain -1 costs eleven bytes
        // with its tag.
        output.writeInt32(1, this.domain);
      }
      if (this.code != 0) {
        output.writeInt32(2, this.code);
      }
      if (!this.message.equals("")) {
        output.writeString(3, this.message);
      }
      if (this.timeCost != 0) {
        output.writeInt64(4, this.timeCost);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must test the same conditions as writeTo in the same way; otherwise the length written
      // ahead of this message when it is nested no longer matches its bytes.
      int size = super.computeSerializedSize();
      if (this.domain != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.domain);
      }
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
      }
      if (!this.message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
      }
      if (this.timeCost != 0) {
        // timeCost is a plain varint int64, so 300 takes two bytes after its tag and any negative
        // value takes ten.
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timeCost);
      }
      return size;
    }

    @Override
    public ResultPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // A tag is the field number shifted left 3, ORed with the wire type: 8 is field 1 as a
          // varint, and 26 is field 3 length-delimited (3<<3|2).
          case 8: {
            this.domain = input.readInt32();
            break;
          }
          case 16: {
            this.code = input.readInt32();
            break;
          }
          case 26: {
            // A field that appears again overwrites the earlier value, so the last occurrence of
            // each scalar wins.
            this.message = input.readString();
            break;
          }
          case 32: {
            this.timeCost = input.readInt64();
            break;
          }
          default:
            // parseUnknownField skips the field whose tag it gets; a false return ends this
            // message early with what has been read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static ResultPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ResultPackage(), data);
    }
  }

  /**
   * App launch.
   */
  final class LaunchEvent extends MessageNano {
    private static volatile LaunchEvent[] _emptyArray;

    /**
     * This is the same lazy, shared zero-length array as in the other types; the array has no
     * slots, so it can be handed to any caller.
     */
    public static LaunchEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LaunchEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public LaunchEvent() {
      clear();
    }

    public LaunchEvent clear() {
      cachedSize = -1;
      return this;
    }

    /**
     * Skips all tags. A launch is recorded only by EventPackage.launchEvent being non-null, which
     * writes tag 10 and then length 0.
     */
    @Override
    public LaunchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LaunchEvent(), data);
    }
  }

  /**
   * A caught exception.
   */
  final class ExceptionEvent extends MessageNano {
    private static volatile ExceptionEvent[] _emptyArray;

    public static ExceptionEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ExceptionEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The constructor only runs clear, so a new instance and a cleared one are alike.
     */
    public ExceptionEvent() {
      clear();
    }

    public ExceptionEvent clear() {
      cachedSize = -1;
      return this;
    }

    /**
     * Carries no exception details: any fields in the input are skipped, and only EventPackage
     * field 4 (tag 34) marks that an exception happened.
     */
    @Override
    public ExceptionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static ExceptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ExceptionEvent(), data);
    }
  }

  /**
   * A task that ran.
   */
  final class TaskEvent extends MessageNano {
    private static volatile TaskEvent[] _emptyArray;

    public static TaskEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Scalars are fields 1 to 4 and nested messages are fields 5 to 9. A null nested message
     * counts as absent, and clear restores every field to its default.
     */
    public int action;
    public int status;
    public int trigger;
    /**
     * Must stay non-null, as with message in ResultPackage; the empty string means the field is
     * not sent.
     */
    public String sessionId;
    public UrlPackage urlPackage;
    public ResultPackage resultPackage;
    public ClientContent.ContentPackage contentPackage;
    public ClientTaskDetail.TaskDetailPackage taskDetailPackage;
    public ElementPackage elementPackage;

    public TaskEvent() {
      clear();
    }

    public TaskEvent clear() {
      action = 0;
      status = 0;
      trigger = 0;
      sessionId = "";
      urlPackage = null;
      resultPackage = null;
      contentPackage = null;
      taskDetailPackage = null;
      elementPackage = null;
      // Setting cachedSize to -1 after the reset means a size cached before clear is never reused.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.action != 0) {
        output.writeInt32(1, this.action);
      }
      if (this.status != 0) {
        output.writeInt32(2, this.status);
      }
      if (this.trigger != 0) {
        output.writeInt32(3, this.trigger);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(4, this.sessionId);
      }
      // An unset nested message is null and skipped, but a set one is written even when empty:
      // urlPackage = new UrlPackage() adds the bytes 42 0.
      if (this.urlPackage != null) {
        output.writeMessage(5, this.urlPackage);
      }
      if (this.resultPackage != null) {
        output.writeMessage(6, this.resultPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(7, this.contentPackage);
      }
      if (this.taskDetailPackage != null) {
        output.writeMessage(8, this.taskDetailPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(9, this.elementPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Mirrors writeTo condition for condition. For a nested message, computeMessageSize adds its
      // tag, a varint length and the nested size, e.g. 1 + 1 + 6 = 8 for the six-byte
      // ResultPackage above.
      int size = super.computeSerializedSize();
      if (this.action != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.action);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
      }
      if (this.trigger != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.trigger);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.sessionId);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.urlPackage);
      }
      // computeMessageSize asks the nested message for its size, which runs that message's own
      // computeSerializedSize with the same non-default conditions.
      if (this.resultPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.resultPackage);
      }
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.contentPackage);
      }
      if (this.taskDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.taskDetailPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.elementPackage);
      }
      return size;
    }

    @Override
    public TaskEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags 8, 16 and 24 are fields 1 to 3 as varints. Tags 34 through 74 are fields 4 to 9
          // length-delimited, e.g. 66 = 8<<3|2 for taskDetailPackage.
          case 8: {
            this.action = input.readInt32();
            break;
          }
          case 16: {
            this.status = input.readInt32();
            break;
          }
          case 24: {
            this.trigger = input.readInt32();
            break;
          }
          case 34: {
            this.sessionId = input.readString();
            break;
          }
          case 42: {
            // Creates the nested message only the first time its tag appears and reads into the
            // existing one afterwards. A field sent twice is therefore merged rather than
            // replaced, and a message that already holds a value keeps the fields the input omits.
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 50: {
            if (this.resultPackage == null) {
              this.resultPackage = new ResultPackage();
            }
            input.readMessage(this.resultPackage);
            break;
          }
          case 58: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 66: {
            if (this.taskDetailPackage == null) {
              // ClientTaskDetail.TaskDetailPackage is read by its own mergeFrom through
              // readMessage, which limits it to the declared length.
              this.taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
            }
            input.readMessage(this.taskDetailPackage);
            break;
          }
          case 74: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            // elementPackage is field 9 and comes last in the switch, but it may appear in any
            // order on the wire, since each tag is matched on its own.
            input.readMessage(this.elementPackage);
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

    public static TaskEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TaskEvent(), data);
    }
  }

  /**
   * A click.
   */
  final class ClickEvent extends MessageNano {
    private static volatile ClickEvent[] _emptyArray;

    public static ClickEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClickEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Here the nested messages come first, as fields 1 to 5, and the scalars come last, so the tag
     * for the same kind of field can differ from TaskEvent's. urlPackage is field 5 in both, but
     * contentPackage is field 1 here and field 7 there.
     */
    public ClientContent.ContentPackage contentPackage;
    public ElementPackage elementPackage;
    public ElementPackage referElementPackage;
    public UrlPackage referUrlPackage;
    public UrlPackage urlPackage;
    public int type;
    /**
     * The non-null rule holds as for the other strings; clear sets this to the empty string, which
     * is never written.
     */
    public String extraMessage;

    public ClickEvent() {
      clear();
    }

    /**
     * Nested messages go back to null rather than to empty instances, so a cleared ClickEvent
     * omits them on write.
     */
    public ClickEvent clear() {
      contentPackage = null;
      elementPackage = null;
      referElementPackage = null;
      referUrlPackage = null;
      urlPackage = null;
      type = 0;
      extraMessage = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.contentPackage != null) {
        output.writeMessage(1, this.contentPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(2, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(3, this.referElementPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(4, this.referUrlPackage);
      }
      if (this.urlPackage != null) {
        output.writeMessage(5, this.urlPackage);
      }
      // type is written last, after all nested messages. 0 is the default and is omitted, so a
      // reader cannot tell type 0 from no type.
      if (this.type != 0) {
        output.writeInt32(6, this.type);
      }
      if (!this.extraMessage.equals("")) {
        output.writeString(7, this.extraMessage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.contentPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.referElementPackage);
      }
      if (this.referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.referUrlPackage);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.urlPackage);
      }
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.type);
      }
      if (!this.extraMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.extraMessage);
      }
      return size;
    }

    @Override
    public ClickEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 length-delimited; 48 is field 6 as a
          // varint (6<<3|0), and 58 is field 7 length-delimited.
          case 10: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 18: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 26: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ElementPackage();
            }
            // referElementPackage and elementPackage share a type but not a tag, so swapping tags
            // 18 and 26 would silently swap the two on read.
            input.readMessage(this.referElementPackage);
            break;
          }
          case 34: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          case 42: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 48: {
            // Read as a signed int32, so a negative type written as ten bytes comes back intact.
            this.type = input.readInt32();
            break;
          }
          case 58: {
            this.extraMessage = input.readString();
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

    public static ClickEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ClickEvent(), data);
    }
  }

  /**
   * Something shown.
   */
  final class ShowEvent extends MessageNano {
    private static volatile ShowEvent[] _emptyArray;

    public static ShowEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShowEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Five fields: four nested messages as fields 1 to 4, and type as field 5.
     */
    public UrlPackage urlPackage;
    public UrlPackage referUrlPackage;
    public ElementPackage elementPackage;
    public ClientContent.ContentPackage contentPackage;
    public int type;

    public ShowEvent() {
      clear();
    }

    public ShowEvent clear() {
      urlPackage = null;
      referUrlPackage = null;
      elementPackage = null;
      contentPackage = null;
      type = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // An empty ShowEvent writes nothing, so inside EventPackage it still shows up as tag 42 with
      // length 0.
      if (this.urlPackage != null) {
        output.writeMessage(1, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(2, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(3, this.elementPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(4, this.contentPackage);
      }
      if (this.type != 0) {
        output.writeInt32(5, this.type);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.elementPackage);
      }
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.contentPackage);
      }
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
      }
      return size;
    }

    @Override
    public ShowEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            // urlPackage and referUrlPackage are both UrlPackage instances. Since UrlPackage keeps
            // no fields, each ends up an empty instance whatever its bytes held.
            input.readMessage(this.urlPackage);
            break;
          }
          case 18: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          case 26: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 34: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          // 40 is field 5 as a varint (5<<3|0). A length-delimited encoding of field 5, tag 42, is
          // not matched here and goes to parseUnknownField.
          case 40: {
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

    public static ShowEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShowEvent(), data);
    }
  }

  /**
   * The one event a report carries.
   */
  final class EventPackage extends MessageNano {
    private static volatile EventPackage[] _emptyArray;

    public static EventPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EventPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Fields 1 to 5, one per event kind. Nothing here stops more than one from being set, so
     * writeTo emits every non-null one in field order.
     */
    public LaunchEvent launchEvent;
    public TaskEvent taskEvent;
    public ClickEvent clickEvent;
    public ExceptionEvent exceptionEvent;
    public ShowEvent showEvent;

    public EventPackage() {
      clear();
    }

    /**
     * Returns every event slot to null, the state in which writeTo emits no bytes.
     */
    public EventPackage clear() {
      launchEvent = null;
      taskEvent = null;
      clickEvent = null;
      exceptionEvent = null;
      showEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written in ascending order. mergeFrom accepts them in any order, so this order
      // matters only when comparing bytes directly.
      if (this.launchEvent != null) {
        output.writeMessage(1, this.launchEvent);
      }
      if (this.taskEvent != null) {
        output.writeMessage(2, this.taskEvent);
      }
      if (this.clickEvent != null) {
        output.writeMessage(3, this.clickEvent);
      }
      if (this.exceptionEvent != null) {
        output.writeMessage(4, this.exceptionEvent);
      }
      if (this.showEvent != null) {
        output.writeMessage(5, this.showEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Worked example: a launch-only report sizes as computeMessageSize(1, empty) = 1 tag byte +
      // 1 length byte + 0 = 2.
      int size = super.computeSerializedSize();
      if (this.launchEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.launchEvent);
      }
      if (this.taskEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.taskEvent);
      }
      if (this.clickEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.clickEvent);
      }
      if (this.exceptionEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.exceptionEvent);
      }
      if (this.showEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.showEvent);
      }
      return size;
    }

    @Override
    public EventPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Each event kind is created on its first tag and merged into on later ones; tags 10 to 42
      // are fields 1 to 5, all length-delimited.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            if (this.launchEvent == null) {
              this.launchEvent = new LaunchEvent();
            }
            input.readMessage(this.launchEvent);
            break;
          }
          case 18: {
            if (this.taskEvent == null) {
              this.taskEvent = new TaskEvent();
            }
            input.readMessage(this.taskEvent);
            break;
          }
          case 26: {
            if (this.clickEvent == null) {
              this.clickEvent = new ClickEvent();
            }
            input.readMessage(this.clickEvent);
            break;
          }
          case 34: {
            if (this.exceptionEvent == null) {
              this.exceptionEvent = new ExceptionEvent();
            }
            input.readMessage(this.exceptionEvent);
            break;
          }
          case 42: {
            if (this.showEvent == null) {
              this.showEvent = new ShowEvent();
            }
            input.readMessage(this.showEvent);
            break;
          }
          default:
            // Tags above 42, or wire types that match no case, are skipped and never reach any
            // event field.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    /**
     * Parses a full report. Event kinds absent from the bytes stay null, which is how a reader
     * tells which event the report carries.
     */
    public static EventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new EventPackage(), data);
    }
  }
}
