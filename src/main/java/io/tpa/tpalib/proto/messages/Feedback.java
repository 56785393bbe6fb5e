package io.tpa.tpalib.proto.messages;

import io.tpa.tpalib.proto.runtime.CodedOutput;
import io.tpa.tpalib.proto.runtime.EmptyBytes;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.util.Arrays;

/**
 * Top-level feedback message with fields 1 to 14 (14: the drawn screenshot, PNG); submessages are written only when non-null,
 * strings only when non-empty.
 */
public final class Feedback extends NanoMessage {
    public DeviceInfo deviceInfo;
    public LogLine log;
    public Ping ping;
    public Contact contact;
    public String message;
    public String email;
    public Report report;
    public double rating;
    public Event event;
    public Setting setting;
    public Version version;
    public String locale;
    public String appVersion;
    public byte[] screenshot;

    public Feedback() {
        clear();
    }

    @Override
    public void writeTo(CodedOutput output) throws CodedOutput.OutputException {
        if (deviceInfo != null) {
            output.writeMessage(1, deviceInfo);
        }
        if (log != null) {
            output.writeMessage(2, log);
        }
        if (ping != null) {
            output.writeMessage(3, ping);
        }
        if (contact != null) {
            output.writeMessage(4, contact);
        }
        if (!this.message.equals("")) {
            output.writeString(5, this.message);
        }
        if (!this.email.equals("")) {
            output.writeString(6, this.email);
        }
        if (report != null) {
            output.writeMessage(7, report);
        }
        // Compares bit patterns, so only positive zero is skipped; -0.0 and NaN are still written.
        if (Double.doubleToLongBits(rating) != Double.doubleToLongBits(0.0d)) {
            output.writeDouble(8, rating);
        }
        if (event != null) {
            output.writeMessage(9, event);
        }
        if (setting != null) {
            output.writeMessage(10, setting);
        }
        if (version != null) {
            output.writeMessage(11, version);
        }
        if (!this.locale.equals("")) {
            output.writeString(12, this.locale);
        }
        if (!this.appVersion.equals("")) {
            output.writeString(13, this.appVersion);
        }
        if (!Arrays.equals(this.screenshot, EmptyBytes.EMPTY)) {
            output.writeBytes(14, this.screenshot);
        }
        super.writeTo(output);
    }

    /**
     * Submessages reset to null, not to fresh instances, so callers must create them before
     * setting their fields.
     */
    public Feedback clear() {
        deviceInfo = null;
        log = null;
        ping = null;
        contact = null;
        message = "";
        email = "";
        report = null;
        rating = 0.0d;
        event = null;
        setting = null;
        version = null;
        locale = "";
        appVersion = "";
        screenshot = EmptyBytes.EMPTY;
        cachedSize = -1;
        return this;
    }

    /**
     * Must follow writeTo field for field, including the bit-pattern test for rating.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (deviceInfo != null) {
            size += CodedOutput.computeMessageSize(1, deviceInfo);
        }
        if (log != null) {
            size += CodedOutput.computeMessageSize(2, log);
        }
        if (ping != null) {
            size += CodedOutput.computeMessageSize(3, ping);
        }
        if (contact != null) {
            size += CodedOutput.computeMessageSize(4, contact);
        }
        if (!this.message.equals("")) {
            size += CodedOutput.computeStringSize(5, this.message);
        }
        if (!this.email.equals("")) {
            size += CodedOutput.computeStringSize(6, this.email);
        }
        if (report != null) {
            size += CodedOutput.computeMessageSize(7, report);
        }
        if (Double.doubleToLongBits(rating) != Double.doubleToLongBits(0.0d)) {
            size += CodedOutput.computeDoubleSize(8, rating);
        }
        if (event != null) {
            size += CodedOutput.computeMessageSize(9, event);
        }
        if (setting != null) {
            size += CodedOutput.computeMessageSize(10, setting);
        }
        if (version != null) {
            size += CodedOutput.computeMessageSize(11, version);
        }
        if (!this.locale.equals("")) {
            size += CodedOutput.computeStringSize(12, this.locale);
        }
        if (!this.appVersion.equals("")) {
            size += CodedOutput.computeStringSize(13, this.appVersion);
        }
        if (!Arrays.equals(this.screenshot, EmptyBytes.EMPTY)) {
            size += CodedOutput.computeBytesSize(14, this.screenshot);
        }
        return size;
    }
}
