/*
 * Protobuf-nano message with the statistics of one race for the live feed connection: the rounds
 * tried, the host that won and the time it took.
 */
package com.kuaishou.protobuf.livestream.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Top-level race message, whose rounds field nests Round messages, which in turn nest Host
 * messages. Each class encodes, sizes and parses only its own fields, and hands the bytes of a
 * nested message to that child's writeTo or mergeFrom.
 */
public final class LiveStreamRace extends MessageNano {
  /**
   * One zero-length array shared by every caller and created on first request. It is volatile so
   * that a thread that sees it non-null also sees the finished array.
   */
  private static volatile LiveStreamRace[] _emptyArray;

  /**
   * Double-checked lazy creation under the library's shared lock. The unlocked check skips locking
   * after the first call, and the locked check stops two racing threads from each creating an
   * array.
   */
  public static LiveStreamRace[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new LiveStreamRace[0];
        }
      }
    }
    return _emptyArray;
  }

  // optional string liveStreamId = 1;
  public String liveStreamId;

  // repeated Round rounds = 2;
  public Round[] rounds;

  // optional string winner = 3;
  public String winner;

  // optional int64 costMs = 4;
  public long costMs;

  public LiveStreamRace() {
    clear();
  }

  /**
   * Resets every field to its default: empty strings, the shared empty Round array and zero.
   * writeTo and computeSerializedSize then skip them all. The strings must stay non-null, because
   * both methods call equals on them. cachedSize -1 marks the cached size as stale, so the next
   * size query recomputes it. Returns this so calls can be chained.
   */
  public LiveStreamRace clear() {
    liveStreamId = "";
    rounds = Round.emptyArray();
    winner = "";
    costMs = 0L;
    cachedSize = -1;
    return this;
  }

  /**
   * Writes fields in field-number order and leaves out any that equal their default, so a cleared
   * message encodes to zero bytes. Null slots in rounds are skipped. Each choice must match
   * computeSerializedSize, whose result becomes the length prefix when this message is nested in
   * another.
   */
  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.liveStreamId.equals("")) {
      output.writeString(1, this.liveStreamId);
    }
    if (this.rounds != null && this.rounds.length > 0) {
      for (Round element : this.rounds) {
        if (element != null) {
          output.writeMessage(2, element);
        }
      }
    }
    if (!this.winner.equals("")) {
      output.writeString(3, this.winner);
    }
    if (this.costMs != 0) {
      output.writeInt64(4, this.costMs);
    }
    super.writeTo(output);
  }

  /**
   * Mirrors writeTo condition for condition. For example, liveStreamId "ab" adds 4 bytes: one tag
   * byte (1 << 3 | 2 = 10), one length byte and two UTF-8 bytes.
   */
  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.liveStreamId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.liveStreamId);
    }
    if (this.rounds != null && this.rounds.length > 0) {
      for (Round element : this.rounds) {
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, element);
        }
      }
    }
    if (!this.winner.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.winner);
    }
    if (this.costMs != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, this.costMs);
    }
    return size;
  }

  /**
   * Reads tags until the input ends (tag 0) or parseUnknownField returns false. Each tag is field
   * number << 3 | wire type. So 10, 18 and 26 are fields 1 to 3, length-delimited, and 32 is field
   * 4 as a varint. Unknown tags are skipped, scalars are overwritten by a later value, and rounds
   * are appended to what the message already holds.
   */
  @Override
  public LiveStreamRace mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // This branch is listed first, but a Java switch does not depend on case order. It runs
        // only for tags that no case names.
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
          // Counts the run of consecutive tag-18 entries, starting with the one just read, without
          // consuming them. Example: with 2 rounds already held and a run of 3, newArray has 5
          // slots. Slots 2 and 3 are parsed in the loop, each followed by readTag to consume the
          // next tag 18. Slot 4 is parsed after the loop without reading a tag, so the outer
          // readTag sees the tag that follows the run.
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
          int i = this.rounds == null ? 0 : this.rounds.length;
          Round[] newArray = new Round[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.rounds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Round();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new Round();
          input.readMessage(newArray[i]);
          this.rounds = newArray;
          break;
        }
        case 26: {
          this.winner = input.readString();
          break;
        }
        case 32: {
          // A varint; a negative value occupies ten bytes on the wire.
          this.costMs = input.readInt64();
          break;
        }
      }
    }
  }

  /**
   * Merges data into a fresh message. Malformed bytes surface as
   * InvalidProtocolBufferNanoException.
   */
  public static LiveStreamRace parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new LiveStreamRace(), data);
  }

  /**
   * One round of a race: its hosts, tried together.
   */
  public static final class Round extends MessageNano {
    /**
     * Shared empty array, created lazily with the same double-checked locking as the outer class.
     */
    private static volatile Round[] _emptyArray;

    public static Round[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Round[0];
          }
        }
      }
      return _emptyArray;
    }

    // repeated Host hosts = 1;
    public Host[] hosts;

    // optional int64 costMs = 2;
    public long costMs;

    public Round() {
      clear();
    }

    /**
     * Defaults: the shared empty Host array and zero, so writeTo skips both. cachedSize -1 forces
     * the size to be recomputed.
     */
    public Round clear() {
      hosts = Host.emptyArray();
      costMs = 0L;
      cachedSize = -1;
      return this;
    }

    /**
     * hosts go out as one length-delimited entry per non-null element, under field 1. costMs is
     * written only when non-zero.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.hosts != null && this.hosts.length > 0) {
        for (Host element : this.hosts) {
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      if (this.costMs != 0) {
        output.writeInt64(2, this.costMs);
      }
      super.writeTo(output);
    }

    /**
     * Must apply exactly the conditions of writeTo, because the outer message uses this size as
     * the Round's length prefix.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.hosts != null && this.hosts.length > 0) {
        for (Host element : this.hosts) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (this.costMs != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.costMs);
      }
      return size;
    }

    @Override
    public Round mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.hosts == null ? 0 : this.hosts.length;
            Host[] newArray = new Host[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.hosts, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Host();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new Host();
            input.readMessage(newArray[i]);
            this.hosts = newArray;
            break;
          }
          case 16: {
            this.costMs = input.readInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone Round from its own bytes.
     */
    public static Round parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Round(), data);
    }
  }

  /**
   * One host tried in a round: whether it connected and how long it took.
   */
  public static final class Host extends MessageNano {
    /**
     * Shared empty array, lazily created under the library lock.
     */
    private static volatile Host[] _emptyArray;

    public static Host[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Host[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string hostPort = 1;
    public String hostPort;

    // optional bool success = 2;
    public boolean success;

    // optional int64 costMs = 3;
    public long costMs;

    // optional string error = 4;
    public String error;

    public Host() {
      clear();
    }

    /**
     * hostPort and error must stay non-null, because writeTo compares them with equals.
     */
    public Host clear() {
      hostPort = "";
      success = false;
      costMs = 0L;
      error = "";
      cachedSize = -1;
      return this;
    }

    /**
     * success is written only when true, since false is its default. A failed host therefore
     * carries no field 2, and a reader sees it as false.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.hostPort.equals("")) {
        output.writeString(1, this.hostPort);
      }
      if (this.success) {
        output.writeBool(2, this.success);
      }
      if (this.costMs != 0) {
        output.writeInt64(3, this.costMs);
      }
      if (!this.error.equals("")) {
        output.writeString(4, this.error);
      }
      super.writeTo(output);
    }

    /**
     * Kept in step with writeTo; a bool field costs one tag byte plus one value byte.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.hostPort.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.hostPort);
      }
      if (this.success) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, this.success);
      }
      if (this.costMs != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.costMs);
      }
      if (!this.error.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.error);
      }
      return size;
    }

    @Override
    public Host mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.hostPort = input.readString();
            break;
          }
          case 16: {
            this.success = input.readBool();
            break;
          }
          case 24: {
            this.costMs = input.readInt64();
            break;
          }
          case 34: {
            this.error = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone Host.
     */
    public static Host parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Host(), data);
    }
  }
}
