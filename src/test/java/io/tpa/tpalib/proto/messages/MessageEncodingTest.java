/*
 * Checks that each nano message class encodes to exactly the bytes javanano's
 * CodedOutputByteBufferNano writes for its fields one by one. Expected bytes are built bottom-up:
 * a nested message's expected bytes go into its parent as a length-delimited bytes field. A table
 * then pairs each message with its expected bytes and compares them with MessageNano.toByteArray,
 * naming the message class when they differ.
 */
package io.tpa.tpalib.proto.messages;

import static org.junit.Assert.assertArrayEquals;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** Each message kind encodes to the bytes javanano's own encoder writes for its fields. */
public class MessageEncodingTest {
  /**
   * Lets each expected encoding be written as a lambda over the output buffer.
   */
  interface Fields {
    void write(CodedOutputByteBufferNano out) throws IOException;
  }

  /**
   * Writes into a fixed 512-byte buffer and keeps only the used prefix, 512 minus spaceLeft. For
   * the pair below, tag 10, length 5, "level", tag 18, length 7 and "primary" make 16 bytes, so
   * spaceLeft is 496. An encoding longer than 512 bytes fails with the library's IOException.
   */
  private static byte[] javanano(Fields fields) throws IOException {
    byte[] buffer = new byte[512];
    CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buffer);
    fields.write(out);
    return Arrays.copyOf(buffer, buffer.length - out.spaceLeft());
  }

  @Test
  public void eachMessageEncodesAsJavananoWritesItsFields() throws IOException {
    Pair pair = new Pair();
    pair.key = "level";
    pair.value = "primary";
    byte[] pairBytes = javanano(o -> { o.writeString(1, "level"); o.writeString(2, "primary"); });
    Version version = new Version();
    version.code = -3;
    // A negative int32 is written as a sign-extended ten-byte varint, so this expectation is
    // eleven bytes including its tag.
    byte[] versionBytes = javanano(o -> o.writeInt32(1, -3));
    Contact contact = new Contact();
    contact.name = "Ann";
    contact.email = "ann@example.org";
    contact.phone = "+45 1234";
    byte[] contactBytes = javanano(o -> { o.writeString(1, "Ann"); o.writeString(2, "ann@example.org"); o.writeString(3, "+45 1234"); });
    Setting setting = new Setting();
    setting.key = "shake";
    setting.enabled = true;
    setting.value = "on";
    byte[] settingBytes = javanano(o -> { o.writeString(1, "shake"); o.writeBool(2, true); o.writeString(3, "on"); });
    DeviceInfo device = new DeviceInfo();
    device.model = "M1";
    device.osVersion = "15";
    device.manufacturer = "Maker";
    device.brand = "Brand";
    device.digest = new byte[] {1, 2, 3};
    byte[] deviceBytes = javanano(o -> {
      o.writeString(1, "M1"); o.writeString(2, "15"); o.writeString(3, "Maker"); o.writeString(4, "Brand");
      o.writeBytes(5, new byte[] {1, 2, 3});
    });
    LogLine log = new LogLine();
    log.tag = "bank";
    log.message = "balance 42";
    // The expected bytes hold the pair only twice, so the null entry is skipped.
    log.entries = new Pair[] {pair, null, pair};
    log.stackTrace = "at x";
    byte[] logBytes = javanano(o -> {
      o.writeString(1, "bank"); o.writeString(2, "balance 42"); o.writeBytes(3, pairBytes); o.writeBytes(3, pairBytes);
      o.writeString(4, "at x");
    });
    Event event = new Event();
    event.name = "login";
    event.type = "value";
    event.pairs = new Pair[] {pair};
    event.timestamp = 1700000000000L;
    byte[] eventBytes = javanano(o -> {
      // No field 4 is written, and the timestamp goes as field 5.
      o.writeString(1, "login"); o.writeString(2, "value"); o.writeBytes(3, pairBytes); o.writeInt64(5, 1700000000000L);
    });
    Report report = new Report();
    report.name = "crash";
    report.summary = "npe";
    report.pairs = new Pair[] {pair};
    report.extras = new Extra[] {new Extra()};
    byte[] reportBytes = javanano(o -> {
      // The default Extra still appears, as field 4 with zero length.
      o.writeString(1, "crash"); o.writeString(2, "npe"); o.writeBytes(3, pairBytes); o.writeBytes(4, new byte[0]);
    });
    Feedback feedback = new Feedback();
    feedback.deviceInfo = device;
    feedback.log = log;
    feedback.ping = new Ping();
    feedback.contact = contact;
    feedback.message = "Wrong balance";
    feedback.email = "ann@example.org";
    feedback.report = report;
    feedback.rating = 4.5;
    feedback.event = event;
    feedback.setting = setting;
    feedback.version = version;
    feedback.locale = "da_DK";
    feedback.appVersion = "1.0";
    feedback.screenshot = new byte[] {(byte) 0x89, 'P', 'N', 'G'};
    byte[] feedbackBytes = javanano(o -> {
      // The empty Ping set on the feedback is still written, as field 3 with zero length. The
      // all-default Feedback at the end of the table encodes to no bytes.
      o.writeBytes(1, deviceBytes); o.writeBytes(2, logBytes); o.writeBytes(3, new byte[0]); o.writeBytes(4, contactBytes);
      o.writeString(5, "Wrong balance"); o.writeString(6, "ann@example.org"); o.writeBytes(7, reportBytes);
      // The rating 4.5 goes as a fixed 64-bit double in field 8.
      o.writeDouble(8, 4.5); o.writeBytes(9, eventBytes); o.writeBytes(10, settingBytes); o.writeBytes(11, versionBytes);
      o.writeString(12, "da_DK"); o.writeString(13, "1.0"); o.writeBytes(14, new byte[] {(byte) 0x89, 'P', 'N', 'G'});
    });

    Object[][] table = {
        {pair, pairBytes},
        {new Pair(), javanano(o -> o.writeString(1, ""))}, // the key is written even when empty
        {version, versionBytes},
        {contact, contactBytes},
        {setting, settingBytes},
        {device, deviceBytes},
        {log, logBytes},
        {event, eventBytes},
        {report, reportBytes},
        {new Ping(), new byte[0]},
        {feedback, feedbackBytes},
        {new Feedback(), new byte[0]}, // defaults are left out
    };
    for (Object[] row : table) {
      assertArrayEquals(row[0].getClass().getSimpleName(), (byte[]) row[1], MessageNano.toByteArray((MessageNano) row[0]));
    }
  }
}
