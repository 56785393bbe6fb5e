/*
 * Nano protobuf message holding three optional strings, name, email and phone, as fields 1 to 3.
 * writeTo and computeSerializedSize apply the same skip-if-empty test in the same order, so the
 * computed size matches the bytes written. The constructor runs clear, which seeds every string
 * with "" so the equals tests never meet null.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;

public final class Contact extends NanoMessage {
    public String name;
    public String email;
    public String phone;

    public Contact() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.email.equals("")) {
            output.writeString(2, this.email);
        }
        if (!this.phone.equals("")) {
            output.writeString(3, this.phone);
        }
        super.writeTo(output);
    }

    public Contact clear() {
        name = "";
        email = "";
        phone = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.email.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.email);
        }
        if (!this.phone.equals("")) {
            // The last field returns its sum directly; a field added after phone must turn this
            // into += or its size is dropped.
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.phone);
        }
        return size;
    }
}
