package io.tpa.tpalib.proto.runtime;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Writes fields to a javanano output buffer.
 */
public final class CodedOutput {

    public static final class OutputException extends IOException {
        OutputException(IOException cause) {
            super(cause);
        }
    }

    private interface Write {
        void run() throws IOException;
    }

    private final CodedOutputByteBufferNano out;

    CodedOutput(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    private static void write(Write write) throws OutputException {
        try {
            write.run();
        } catch (IOException e) {
            throw new OutputException(e);
        }
    }

    public void writeString(int field, String value) throws OutputException {
        write(() -> out.writeString(field, value));
    }

    public void writeBytes(int field, byte[] value) throws OutputException {
        write(() -> out.writeBytes(field, value));
    }

    public void writeInt64(int field, long value) throws OutputException {
        write(() -> out.writeInt64(field, value));
    }

    public void writeInt32(int field, int value) throws OutputException {
        write(() -> out.writeInt32(field, value));
    }

    public void writeDouble(int field, double value) throws OutputException {
        write(() -> out.writeDouble(field, value));
    }

    public void writeBool(int field, boolean value) throws OutputException {
        write(() -> out.writeBool(field, value));
    }

    public void writeMessage(int field, NanoMessage value) throws OutputException {
        write(() -> out.writeMessage(field, value));
    }

    public static int computeStringSize(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int computeBytesSize(int field, byte[] value) {
        return CodedOutputByteBufferNano.computeBytesSize(field, value);
    }

    public static int computeInt64Size(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public static int computeInt32Size(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int computeDoubleSize(int field, double value) {
        return CodedOutputByteBufferNano.computeDoubleSize(field, value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return CodedOutputByteBufferNano.computeBoolSize(field, value);
    }

    public static int computeMessageSize(int field, NanoMessage value) {
        return CodedOutputByteBufferNano.computeMessageSize(field, value);
    }
}
