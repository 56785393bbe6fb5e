/*
 * Serializes a named, typed event with repeated key-value Pair entries and a long timestamp, as
 * fields 1, 2, 3 and 5; no field 4 is written here. Each Pair is emitted as its own field-3
 * record. computeSerializedSize walks the same entries with the same skips, so the size it reports
 * matches what writeTo produces.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Event extends NanoMessage {
    public String name;
    public String type;
    public Pair[] pairs;
    public long timestamp;

    public Event() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.type.equals("")) {
            output.writeString(2, this.type);
        }
        // A null or empty array writes nothing, and null slots are skipped. For example, pairs {p,
        // null, q} yields two field-3 records.
        if (this.pairs != null && this.pairs.length > 0) {
            for (int i = 0; i < this.pairs.length; i++) {
                Pair element = this.pairs[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        // A zero timestamp is omitted. A value of 1 costs 2 bytes, a tag plus a one-byte varint,
        // while a negative value costs 11 because an int64 varint of a negative number takes ten
        // bytes.
        if (this.timestamp != 0) {
            output.writeInt64(5, this.timestamp);
        }
        super.writeTo(output);
    }

    public Event clear() {
        name = "";
        type = "";
        pairs = Pair.emptyArray();
        timestamp = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.type.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
        }
        if (this.pairs != null && this.pairs.length > 0) {
            for (int i = 0; i < this.pairs.length; i++) {
                Pair element = this.pairs[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (this.timestamp != 0) {
            return size + CodedOutputByteBufferNano.computeInt64Size(5, this.timestamp);
        }
        return size;
    }
}
