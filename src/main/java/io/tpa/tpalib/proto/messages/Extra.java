/*
 * Declares no message fields; its only member is a lazily built, shared zero-length array that
 * Report uses as its default extras list.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.InternalNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;

public final class Extra extends NanoMessage {
    private static volatile Extra[] cache;

    public static Extra[] emptyArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new Extra[0];
                }
            }
        }
        return cache;
    }
}
