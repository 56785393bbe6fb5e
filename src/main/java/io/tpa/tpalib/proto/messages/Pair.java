/*
 * Key-value message that Event, LogLine and Report use as repeated entries. computeSerializedSize
 * counts the key unconditionally to match writeTo, so a Pair with both strings empty still adds
 * two bytes, one tag and one zero length, on top of the superclass's size. The value appears only
 * when non-empty.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Pair extends NanoMessage {
    private static volatile Pair[] emptyCache;
    public String key;
    public String value;

    public Pair() {
        clear();
    }

    /**
     * Double-checked lazy initialization: the volatile field publishes the array to other threads,
     * and the second null check under the shared lock stops two threads from both creating one.
     */
    public static Pair[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new Pair[0];
                }
            }
        }
        return emptyCache;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // The key is written even when empty.
        output.writeString(1, this.key);
        if (!this.value.equals("")) {
            output.writeString(2, this.value);
        }
        super.writeTo(output);
    }

    public Pair clear() {
        key = "";
        value = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.key);
        if (!this.value.equals("")) {
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        return size;
    }
}
