/*
 * Bundles a feedback submission into one nano protobuf message: device, log, ping, contact,
 * report, event, setting and version submessages alongside text, a rating, locale, app version and
 * screenshot bytes. writeTo emits fields in ascending number order and computeSerializedSize
 * mirrors each of its tests, so the two must be changed together. clear resets submessages to null
 * and everything else to empty or zero, and the constructor calls it.
 */
package io.tpa.tpalib.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;
import io.tpa.tpalib.proto.runtime.NanoMessage;
import java.io.IOException;
import java.util.Arrays;

/**
 * Top-level feedback message with fields 1 to 14 (14: the drawn screenshot, PNG); submessages are written only when non-null,
 * strings only when non-empty.
 */
public final class Feedback extends NanoMessage {
    /**
     * Null marks a submessage as absent. Assigning any instance includes it, even an empty one,
     * which still costs its tag and length prefix.
     */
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
    /**
     * Defaults to the shared WireFormatNano.EMPTY_BYTES, which both the write and size checks
     * treat as absent.
     */
    public byte[] screenshot;

    public Feedback() {
        clear();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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
        // message, email, locale and appVersion must be non-null when writing, since equals on
        // null throws; clear gives them "".
        if (!this.message.equals("")) {
            output.writeString(5, this.message);
        }
        if (!this.email.equals("")) {
            output.writeString(6, this.email);
        }
        if (report != null) {
            output.writeMessage(7, report);
        }
        // Comparing raw bits instead of using != treats -0.0 as distinct from 0.0, so a rating of
        // -0.0 is written while 0.0 is skipped; NaN is written too. A written double costs 9
        // bytes: one tag byte and eight fixed bytes.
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
        // Arrays.equals compares contents, so a zero-length screenshot array of any identity is
        // skipped.
        if (!Arrays.equals(this.screenshot, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(14, this.screenshot);
        }
        super.writeTo(output);
    }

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
        screenshot = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        // The sum starts from the superclass's size so anything it accounts for is included; each
        // test that follows must stay identical to writeTo's.
        int size = super.computeSerializedSize();
        if (deviceInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, deviceInfo);
        }
        if (log != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, log);
        }
        if (ping != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, ping);
        }
        if (contact != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, contact);
        }
        if (!this.message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.message);
        }
        if (!this.email.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.email);
        }
        if (report != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, report);
        }
        if (Double.doubleToLongBits(rating) != Double.doubleToLongBits(0.0d)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(8, rating);
        }
        if (event != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, event);
        }
        if (setting != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, setting);
        }
        if (version != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, version);
        }
        if (!this.locale.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.locale);
        }
        if (!this.appVersion.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.appVersion);
        }
        if (!Arrays.equals(this.screenshot, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(14, this.screenshot);
        }
        return size;
    }
}
