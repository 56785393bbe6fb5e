package io.tpa.tpalib.proto.messages;

import io.tpa.tpalib.proto.runtime.CodedOutput;
import io.tpa.tpalib.proto.runtime.NanoMessage;

/**
 * Key/value setting; enabled is written only when true, so false and unset look the same.
 */
public final class Setting extends NanoMessage {
    public String key;
    public boolean enabled;
    public String value;

    public Setting() {
        clear();
    }

    @Override
    public void writeTo(CodedOutput output) throws CodedOutput.OutputException {
        if (!this.key.equals("")) {
            output.writeString(1, this.key);
        }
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
            size += CodedOutput.computeStringSize(1, this.key);
        }
        if (this.enabled) {
            size += CodedOutput.computeBoolSize(2, this.enabled);
        }
        // The last field returns directly; a field added after it must change this to an addition.
        if (!this.value.equals("")) {
            return size + CodedOutput.computeStringSize(3, this.value);
        }
        return size;
    }
}
