/*
 * Protobuf-nano message of what a logged event was about.
 */
package com.kuaishou.client.log.content.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds ContentPackage, a protobuf-nano message that declares no fields. Parsing reads and skips
 * every tag, and serializing writes nothing beyond what the MessageNano base writes, so when
 * nested in another message an instance carries only its presence.
 */
public interface ClientContent {

  /**
   * The content of an event.
   */
  final class ContentPackage extends MessageNano {
    private static volatile ContentPackage[] _emptyArray;

    public static ContentPackage[] emptyArray() {
      // Double-checked lazy creation: the volatile field and the shared nano lock make every
      // caller get the same zero-length array.
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ContentPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public ContentPackage() {
      clear();
    }

    public ContentPackage clear() {
      // -1 marks the size as not yet computed, so the next size request recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public ContentPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            // Every non-zero tag is skipped; a false from parseUnknownField ends parsing early,
            // just as tag 0 does at end of input.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static ContentPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ContentPackage(), data);
    }
  }
}
