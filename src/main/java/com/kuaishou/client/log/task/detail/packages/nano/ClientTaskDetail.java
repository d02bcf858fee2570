/*
 * Protobuf-nano message of a logged task's details.
 */
package com.kuaishou.client.log.task.detail.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Its one message has no fields: it serializes to zero bytes and keeps nothing when parsed.
 */
public interface ClientTaskDetail {

  /**
   * Details of a task event.
   */
  final class TaskDetailPackage extends MessageNano {
    private static volatile TaskDetailPackage[] _emptyArray;

    public static TaskDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public TaskDetailPackage() {
      clear();
    }

    /**
     * With no fields to reset, clear only marks the cached size as stale.
     */
    public TaskDetailPackage clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public TaskDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

    public static TaskDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Valid input of any content yields an instance that is empty in content; malformed bytes
      // still raise InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new TaskDetailPackage(), data);
    }
  }
}
