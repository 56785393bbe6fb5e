/*
 * Carries one setting as a key string, an enabled flag and a value string in fields 1 to 3. Only
 * non-default values are emitted, and sizing follows the same tests in the same order.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Setting extends NanoMessage {
    public String key;
    public boolean enabled;
    public String value;

    public Setting() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.key.equals("")) {
            output.writeString(1, this.key);
        }
        // false is never written. true costs 2 bytes: one tag byte and one value byte.
        if (this.enabled) {
            output.writeBool(2, this.enabled);
        }
        if (!this.value.equals("")) {
            output.writeString(3, this.value);
        }
        super.writeTo(output);
    }

    public Setting clear() {
        key = "";
        enabled = false;
        value = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
        }
        if (!this.value.equals("")) {
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.value);
        }
        return size;
    }
}
