/*
 * Checks the generated protobuf nano notice classes in two ways. A fully filled message is
 * serialized and parsed back to an equal one. Hand-built wire bytes that carry field numbers the
 * reader does not declare are parsed, and the fields it does know must still land. The Fields
 * callback and the encode helper let a test write raw tagged fields through
 * CodedOutputByteBufferNano and get back only the bytes written.
 */
package com.kuaishou.im.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

public class ImMessageNoticeTest {

    private static ImMessageNotice.RichTextNoticeMessage.RichTextItem item(int color, int start, int len,
            String action, boolean underline) {
        ImMessageNotice.RichTextNoticeMessage.RichTextItem item =
                new ImMessageNotice.RichTextNoticeMessage.RichTextItem();
        item.color = color;
        item.start = start;
        item.len = len;
        item.clickAction = action;
        item.underline = underline;
        return item;
    }

    @Test
    public void noticeWrittenIsReadBackEqual() throws Exception {
        ImMessageNotice.NoticeMessage notice = new ImMessageNotice.NoticeMessage();
        notice.msg = "欢迎来到直播间";
        notice.richTextNotice = new ImMessageNotice.RichTextNoticeMessage();
        notice.richTextNotice.items = new ImMessageNotice.RichTextNoticeMessage.RichTextItem[] {
                item(0xFFFF0000, 0, 2, "kwai://profile/7", true),
                item(-1, 2, 5, "", false),
                item(0, 0, 0, "", false)};
        notice.i18NCopyWriting = new ImBasic.I18nCopyWriting();
        notice.i18NCopyWriting.key = "notice.welcome";
        notice.i18NCopyWriting.defaultText = "Welcome";

        byte[] bytes = MessageNano.toByteArray(notice);
        // The computed size must match the bytes actually produced, because nested messages are
        // length-prefixed with this size.
        assertEquals(bytes.length, notice.getSerializedSize());
        ImMessageNotice.NoticeMessage read = ImMessageNotice.NoticeMessage.parseFrom(bytes);

        assertTrue(MessageNano.messageNanoEquals(notice, read));
        assertEquals("欢迎来到直播间", read.msg);
        assertEquals(3, read.richTextNotice.items.length);
        assertEquals(0xFFFF0000, read.richTextNotice.items[0].color);
        assertEquals("kwai://profile/7", read.richTextNotice.items[0].clickAction);
        assertTrue(read.richTextNotice.items[0].underline);
        assertEquals(-1, read.richTextNotice.items[1].color);
        assertEquals(5, read.richTextNotice.items[1].len);
        assertEquals("notice.welcome", read.i18NCopyWriting.key);
        assertEquals("Welcome", read.i18NCopyWriting.defaultText);

        // An empty message round-trips to defaults: an unset string reads as an empty string and
        // unset message fields stay null.
        ImMessageNotice.NoticeMessage empty = ImMessageNotice.NoticeMessage.parseFrom(
                MessageNano.toByteArray(new ImMessageNotice.NoticeMessage()));
        assertEquals("", empty.msg);
        assertNull(empty.richTextNotice);
        assertNull(empty.i18NCopyWriting);
    }

    private interface Fields {
        void write(CodedOutputByteBufferNano out) throws IOException;
    }

    private static byte[] encode(Fields fields) throws IOException {
        byte[] buffer = new byte[256];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buffer);
        fields.write(out);
        // spaceLeft counts the unused bytes at the end of the 256-byte buffer, so the copy keeps
        // only the written prefix.
        return Arrays.copyOf(buffer, buffer.length - out.spaceLeft());
    }

    @Test
    public void fieldsTheReaderDoesNotKnowAreSkipped() throws Exception {
        byte[] copyWriting = encode(out -> {
            out.writeString(1, "k");
            out.writeFixed64(9, 5L);
            out.writeString(2, "text");
        });
        // Fields 3, 7, 8 and 11 use the varint, length-delimited and 32-bit wire types, and the
        // assertions show none of them turning up. Fields 5 and 10 carry msg and the nested
        // copy-writing message. Inside that message, field 9 puts a 64-bit value between key and
        // defaultText.
        ImMessageNotice.NoticeMessage read = ImMessageNotice.NoticeMessage.parseFrom(encode(out -> {
            out.writeInt64(3, 99L);
            out.writeString(5, "hello");
            out.writeBytes(7, new byte[] {1, 2, 3});
            out.writeFixed32(8, 42);
            out.writeBytes(10, copyWriting);
            out.writeString(11, "later field");
        }));
        assertEquals("hello", read.msg);
        assertEquals("k", read.i18NCopyWriting.key);
        assertEquals("text", read.i18NCopyWriting.defaultText);
        assertNull(read.richTextNotice);

        // A tag byte is the field number shifted left by three plus the wire type, so field 2 as a
        // varint is 16 and field 3 is 24. The re-encoded item's expected bytes {16, 4, 24, 6}
        // therefore hold start and len, with the field 6 string gone.
        byte[] item = encode(out -> {
            out.writeInt32(2, 4);
            out.writeString(6, "shadow");
            out.writeInt32(3, 6);
        });
        // Field 1 appears twice with field 2 between the two occurrences, and both are appended to
        // items, giving length 2.
        ImMessageNotice.RichTextNoticeMessage rich = ImMessageNotice.RichTextNoticeMessage.parseFrom(encode(out -> {
            out.writeBytes(1, item);
            out.writeInt32(2, 1);
            out.writeBytes(1, item);
        }));
        assertEquals(2, rich.items.length);
        assertEquals(4, rich.items[1].start);
        assertEquals(6, rich.items[1].len);
        // Written again, the item holds only the fields it knows.
        assertArrayEquals(new byte[] {16, 4, 24, 6}, MessageNano.toByteArray(rich.items[0]));
    }
}
