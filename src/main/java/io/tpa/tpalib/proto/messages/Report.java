/*
 * Serializes a named report with a summary, repeated Pair entries in field 3 and repeated Extra
 * messages in field 4. Each non-null array element becomes its own record, and empty strings are
 * omitted. computeSerializedSize mirrors writeTo's loops and tests so the two agree. clear
 * replaces both arrays with the shared zero-length instances.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Report extends NanoMessage {
    public String name;
    public String summary;
    public Pair[] pairs;
    public Extra[] extras;

    public Report() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.summary.equals("")) {
            output.writeString(2, this.summary);
        }
        if (this.pairs != null && this.pairs.length > 0) {
            for (int i = 0; i < this.pairs.length; i++) {
                Pair element = this.pairs[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        // Extra declares no fields of its own, so each element's bytes come from its inherited
        // writeTo. A null slot is skipped rather than written.
        if (this.extras != null && this.extras.length > 0) {
            for (int i = 0; i < this.extras.length; i++) {
                Extra element = this.extras[i];
                if (element != null) {
                    output.writeMessage(4, element);
                }
            }
        }
        super.writeTo(output);
    }

    public Report clear() {
        name = "";
        summary = "";
        // These are shared empty arrays; to add entries, assign a new array rather than writing
        // into these zero-length ones.
        pairs = Pair.emptyArray();
        extras = Extra.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.summary.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.summary);
        }
        if (this.pairs != null && this.pairs.length > 0) {
            for (int i = 0; i < this.pairs.length; i++) {
                Pair element = this.pairs[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        // Unlike the last field of the other messages, there is no early return here: the size
        // falls through to the shared return, so adding a field after extras only needs another
        // block.
        if (this.extras != null && this.extras.length > 0) {
            for (int i = 0; i < this.extras.length; i++) {
                Extra element = this.extras[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                }
            }
        }
        return size;
    }
}
