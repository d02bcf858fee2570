/*
 * Protobuf-nano messages of the client log: one report (common part plus an event or a statistic) and a batch of reports as uploaded.
 */
package com.kuaishou.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;

import java.io.IOException;

/**
 * Namespace only; ReportEvent and BatchReportEvent are nested as implicitly public static classes.
 */
public interface ClientLog {

  /**
   * One client log report; clientIncrementId is its id in the local store.
   */
  final class ReportEvent extends MessageNano {
    private static volatile ReportEvent[] _emptyArray;

    public static ReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Fields 1 and 2, int64 varints, each omitted when it is 0.
     */
    public long clientTimestamp;
    public long clientIncrementId;
    /**
     * Fields 3, 4 and 5 are optional nested messages; writeTo sends each one that is non-null, so
     * an event part and a stat part may both be present.
     */
    public ClientCommon.CommonPackage commonPackage;
    public ClientEvent.EventPackage eventPackage;
    public ClientStat.StatPackage statPackage;

    public ReportEvent() {
      clear();
    }

    public ReportEvent clear() {
      clientTimestamp = 0L;
      clientIncrementId = 0L;
      commonPackage = null;
      eventPackage = null;
      statPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.clientTimestamp != 0) {
        output.writeInt64(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0) {
        output.writeInt64(2, this.clientIncrementId);
      }
      if (this.commonPackage != null) {
        output.writeMessage(3, this.commonPackage);
      }
      if (this.eventPackage != null) {
        output.writeMessage(4, this.eventPackage);
      }
      if (this.statPackage != null) {
        output.writeMessage(5, this.statPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Follows writeTo's conditions, because BatchReportEvent uses this size as each entry's
      // length prefix.
      if (this.clientTimestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientIncrementId);
      }
      if (this.commonPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.commonPackage);
      }
      if (this.eventPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.eventPackage);
      }
      if (this.statPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.statPackage);
      }
      return size;
    }

    @Override
    public ReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            this.clientTimestamp = input.readInt64();
            break;
          }
          case 16: {
            this.clientIncrementId = input.readInt64();
            break;
          }
          // 26 = (3 << 3) | 2; a repeated field 3 merges into the existing CommonPackage, and
          // fields 4 and 5 (tags 34 and 42) do the same.
          case 26: {
            if (this.commonPackage == null) {
              this.commonPackage = new ClientCommon.CommonPackage();
            }
            input.readMessage(this.commonPackage);
            break;
          }
          case 34: {
            if (this.eventPackage == null) {
              this.eventPackage = new ClientEvent.EventPackage();
            }
            input.readMessage(this.eventPackage);
            break;
          }
          case 42: {
            if (this.statPackage == null) {
              this.statPackage = new ClientStat.StatPackage();
            }
            input.readMessage(this.statPackage);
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
     * Parses one report; nested parts missing from the bytes stay null.
     */
    public static ReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ReportEvent(), data);
    }
  }

  /**
   * Reports uploaded together.
   */
  final class BatchReportEvent extends MessageNano {
    private static volatile BatchReportEvent[] _emptyArray;

    public static BatchReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1, repeated; it starts as ReportEvent's shared empty array, and null elements are
     * skipped on write and in the size.
     */
    public ReportEvent[] event;

    public BatchReportEvent() {
      clear();
    }

    public BatchReportEvent clear() {
      // The field is never null after clear, so the loops in writeTo and computeSerializedSize
      // always run over an array.
      event = ReportEvent.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.event != null) {
        for (ReportEvent element : this.event) {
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
      if (this.event != null) {
        for (ReportEvent element : this.event) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public BatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // Uses the same append scheme as CommonPackage's experiment field: each run of
            // back-to-back tag-10 entries grows the array once, by the length of the run.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.event == null ? 0 : this.event.length;
            ReportEvent[] newArray = new ReportEvent[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.event, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ReportEvent();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The last report in the run is read without taking in a tag, leaving the next tag for
            // the outer loop.
            newArray[i] = new ReportEvent();
            input.readMessage(newArray[i]);
            this.event = newArray;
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
     * Parses a whole uploaded batch; reports keep the order they had on the wire.
     */
    public static BatchReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BatchReportEvent(), data);
    }
  }
}
