/*
 * Encodes a device description as a nano protobuf message: model, OS version, manufacturer and
 * brand strings in fields 1 to 4, and a digest byte array in field 5. Each field is emitted only
 * when it differs from the default that clear sets. computeSerializedSize repeats writeTo's tests
 * in the same order, so the predicted length agrees with the output.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;
import java.util.Arrays;

public final class DeviceInfo extends NanoMessage {
    public String model;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public byte[] digest;

    public DeviceInfo() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // The string fields must be non-null here, because equals on a null field throws
        // NullPointerException; clear starts them at "" for that reason.
        if (!this.model.equals("")) {
            output.writeString(1, this.model);
        }
        if (!this.osVersion.equals("")) {
            output.writeString(2, this.osVersion);
        }
        if (!this.manufacturer.equals("")) {
            output.writeString(3, this.manufacturer);
        }
        if (!this.brand.equals("")) {
            output.writeString(4, this.brand);
        }
        // Arrays.equals compares contents, so any zero-length digest is skipped, not just the
        // shared EMPTY_BYTES instance. A one-byte digest costs 3 bytes: the tag, a one-byte length
        // and the byte itself.
        if (!Arrays.equals(this.digest, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(5, this.digest);
        }
        super.writeTo(output);
    }

    public DeviceInfo clear() {
        model = "";
        osVersion = "";
        manufacturer = "";
        brand = "";
        digest = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.model.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.model);
        }
        if (!this.osVersion.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.osVersion);
        }
        if (!this.manufacturer.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.manufacturer);
        }
        if (!this.brand.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.brand);
        }
        if (!Arrays.equals(this.digest, WireFormatNano.EMPTY_BYTES)) {
            return size + CodedOutputByteBufferNano.computeBytesSize(5, this.digest);
        }
        return size;
    }
}
