package io.tpa.tpalib.proto.runtime;

import com.google.protobuf.nano.InternalNano;

/**
 * The lock that guards the messages' lazily made shared arrays.
 */
public final class Sync {
    public static final Object LOCK = InternalNano.LAZY_INIT_LOCK;

    private Sync() {
    }
}
