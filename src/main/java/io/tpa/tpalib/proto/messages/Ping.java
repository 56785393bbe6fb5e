/*
 * Message with no fields; clear only resets cachedSize, and serialization is inherited.
 */
package io.tpa.tpalib.proto.messages;

import io.tpa.tpalib.proto.runtime.NanoMessage;

public final class Ping extends NanoMessage {
    public Ping() {
        clear();
    }

    public Ping clear() {
        cachedSize = -1;
        return this;
    }
}
