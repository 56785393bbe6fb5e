package io.tpa.tpalib.proto.messages;

import io.tpa.tpalib.proto.runtime.CodedOutput;
import io.tpa.tpalib.proto.runtime.EmptyBytes;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.util.Arrays;

/**
 * Device description; digest is a bytes field compared by content.
 */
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
    public void writeTo(CodedOutput output) throws CodedOutput.OutputException {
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
        // Arrays.equals treats a zero-length digest as empty, so it is not written; a null digest
        // is not equal to the empty array and would reach writeBytes.
        if (!Arrays.equals(this.digest, EmptyBytes.EMPTY)) {
            output.writeBytes(5, this.digest);
        }
        super.writeTo(output);
    }

    public DeviceInfo clear() {
        model = "";
        osVersion = "";
        manufacturer = "";
        brand = "";
        digest = EmptyBytes.EMPTY;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.model.equals("")) {
            size += CodedOutput.computeStringSize(1, this.model);
        }
        if (!this.osVersion.equals("")) {
            size += CodedOutput.computeStringSize(2, this.osVersion);
        }
        if (!this.manufacturer.equals("")) {
            size += CodedOutput.computeStringSize(3, this.manufacturer);
        }
        if (!this.brand.equals("")) {
            size += CodedOutput.computeStringSize(4, this.brand);
        }
        if (!Arrays.equals(this.digest, EmptyBytes.EMPTY)) {
            // Returns early only because digest is the last field checked.
            return size + CodedOutput.computeBytesSize(5, this.digest);
        }
        return size;
    }
}
