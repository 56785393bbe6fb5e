/*
 * Wraps a single int code as field 1, which is skipped when zero.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Version extends NanoMessage {
    public int code;

    public Version() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // For example, code 300 costs 3 bytes, a tag plus a two-byte varint. A negative code costs
        // 11, because int32 negatives are encoded as ten-byte varints.
        if (this.code != 0) {
            output.writeInt32(1, this.code);
        }
        super.writeTo(output);
    }

    public Version clear() {
        code = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.code != 0) {
            return size + CodedOutputByteBufferNano.computeInt32Size(1, this.code);
        }
        return size;
    }
}
