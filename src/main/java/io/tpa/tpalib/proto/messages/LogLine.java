/*
 * Encodes one log record as a nano protobuf message: tag, message text and stack trace strings in
 * fields 1, 2 and 4, with any number of Pair entries as repeated field 3. Fields still equal to
 * clear's defaults are left out. computeSerializedSize follows writeTo field by field, so the
 * reported length matches the output.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class LogLine extends NanoMessage {
    public String tag;
    public String message;
    public Pair[] entries;
    public String stackTrace;

    public LogLine() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.tag.equals("")) {
            output.writeString(1, this.tag);
        }
        if (!this.message.equals("")) {
            output.writeString(2, this.message);
        }
        // Entries are emitted in array order, one field-3 record each, skipping null slots. A null
        // array is tolerated here, unlike the string fields, whose equals calls need non-null
        // values.
        if (this.entries != null && this.entries.length > 0) {
            for (int i = 0; i < this.entries.length; i++) {
                Pair element = this.entries[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        if (!this.stackTrace.equals("")) {
            output.writeString(4, this.stackTrace);
        }
        super.writeTo(output);
    }

    public LogLine clear() {
        tag = "";
        message = "";
        entries = Pair.emptyArray();
        stackTrace = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.tag.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.tag);
        }
        if (!this.message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
        }
        if (this.entries != null && this.entries.length > 0) {
            for (int i = 0; i < this.entries.length; i++) {
                Pair element = this.entries[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        // For example, a stackTrace of 200 ASCII characters costs 203 bytes: one tag byte, a
        // two-byte length varint (200 exceeds 127) and the 200 bytes.
        if (!this.stackTrace.equals("")) {
            return size + CodedOutputByteBufferNano.computeStringSize(4, this.stackTrace);
        }
        return size;
    }
}
