// Stand-in for the feedback agent's backend (it cannot be had): an HTTP server on loopback that accepts the agent's uploads (POST, one protobuf Feedback each) and keeps them.
package io.tpa.backend;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class UploadServer {
  private final HttpServer server;
  private final BlockingQueue<byte[]> uploads = new LinkedBlockingQueue<>();

  private UploadServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      if (exchange.getRequestMethod().equals("POST")) {
        uploads.add(exchange.getRequestBody().readAllBytes());
        exchange.sendResponseHeaders(204, -1);
      } else {
        exchange.sendResponseHeaders(405, -1);
      }
      exchange.close();
    });
    server.start();
  }

  /** Listens on the loopback port (0: any free one). */
  public static UploadServer start(int port) throws IOException {
    return new UploadServer(port);
  }

  public String url() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
  }

  /** The oldest upload not taken yet, waiting for one up to the timeout; null when none came. */
  public byte[] take(long timeoutMillis) throws InterruptedException {
    return uploads.poll(timeoutMillis, TimeUnit.MILLISECONDS);
  }

  /** Prints the uploads as they come: the first within the timeout, the next ones until a second passes without one. */
  public void printUploads(long timeoutMillis) throws Exception {
    int count = 0;
    for (byte[] upload; (upload = take(count == 0 ? timeoutMillis : 1000)) != null; ) {
      System.out.println("backend received upload " + ++count + " (" + upload.length + " bytes): " + describe(upload));
    }
    if (count == 0) {
      System.out.println("backend received nothing");
    }
  }

  public void stop() {
    server.stop(0);
  }

  /** The fields of a protobuf message by number: a Long for varint and fixed fields, a byte[] for length-delimited ones. */
  public static Map<Integer, List<Object>> fields(byte[] message) throws IOException {
    CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(message);
    Map<Integer, List<Object>> fields = new TreeMap<>();
    for (int tag; (tag = in.readTag()) != 0; ) {
      Object value;
      switch (tag & 7) {
        case 0: value = in.readRawVarint64(); break;
        case 1: value = in.readRawLittleEndian64(); break;
        case 2: value = in.readBytes(); break;
        case 5: value = (long) in.readRawLittleEndian32(); break;
        default: throw new IOException("unsupported wire type " + (tag & 7));
      }
      fields.computeIfAbsent(tag >>> 3, number -> new ArrayList<>()).add(value);
    }
    return fields;
  }

  /** A message as text: {field: value, ...}, with text quoted, nested messages in braces and PNGs by size. */
  public static String describe(byte[] message) throws IOException {
    StringBuilder text = new StringBuilder("{");
    for (Map.Entry<Integer, List<Object>> field : fields(message).entrySet()) {
      for (Object value : field.getValue()) {
        text.append(text.length() > 1 ? ", " : "").append(field.getKey()).append(": ").append(describeValue(value));
      }
    }
    return text.append("}").toString();
  }

  private static String describeValue(Object value) {
    if (!(value instanceof byte[])) {
      return value.toString();
    }
    byte[] bytes = (byte[]) value;
    if (bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
      return "<PNG, " + bytes.length + " bytes>";
    }
    String string = new String(bytes, StandardCharsets.UTF_8);
    if (string.codePoints().noneMatch(Character::isISOControl)) {
      return "\"" + string + "\"";
    }
    try {
      return describe(bytes);
    } catch (IOException e) {
      return "<" + bytes.length + " bytes>";
    }
  }
}
