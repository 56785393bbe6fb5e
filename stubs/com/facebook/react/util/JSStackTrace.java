// Stand-in for React Native's com.facebook.react.util.JSStackTrace: writes a JS error and its stack frames
// ({methodName, file, lineNumber, column}) as text, one frame a line.
package com.facebook.react.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class JSStackTrace {
  public static String format(String message, ReadableArray stack) {
    StringBuilder text = new StringBuilder(message).append(", stack:\n");
    for (int i = 0; i < stack.size(); i++) {
      ReadableMap frame = stack.getMap(i);
      text.append(frame.getString("methodName")).append('@');
      if (has(frame, "file")) {
        text.append(frame.getString("file")).append(':');
      }
      text.append(has(frame, "lineNumber") ? frame.getInt("lineNumber") : -1);
      if (has(frame, "column")) {
        text.append(':').append(frame.getInt("column"));
      }
      text.append('\n');
    }
    return text.toString();
  }

  private static boolean has(ReadableMap frame, String key) {
    return frame.hasKey(key) && !frame.isNull(key);
  }
}
