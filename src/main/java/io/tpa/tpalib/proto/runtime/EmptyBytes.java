package io.tpa.tpalib.proto.runtime;

import com.google.protobuf.nano.WireFormatNano;

/**
 * The shared empty value of bytes fields.
 */
public final class EmptyBytes {
    public static final byte[] EMPTY = WireFormatNano.EMPTY_BYTES;

    private EmptyBytes() {
    }
}
