package io.tpa.tpalib.proto.runtime;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Base of the agent's messages: a javanano message that the agent only writes.
 */
public abstract class NanoMessage extends MessageNano {

    /**
     * The agent only sends; reading skips every field.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // readTag returns 0 at end of input, and parseUnknownField returns false on an end-group
        // tag, so either one ends the skip loop.
        int tag;
        do {
            tag = input.readTag();
        } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
        return this;
    }
}
