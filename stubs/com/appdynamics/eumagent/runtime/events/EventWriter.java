// Stand-in for the AppDynamics EUM agent runtime (not served): the JSON writer events serialize into; it records
// the name/value pairs in the order given.
package com.appdynamics.eumagent.runtime.events;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventWriter {
  private final Map<String, String> pairs = new LinkedHashMap<>();
  private String name;

  public EventWriter name(String name) {
    this.name = name;
    return this;
  }

  public EventWriter value(String value) {
    pairs.put(name, value);
    return this;
  }

  public Map<String, String> getPairs() {
    return pairs;
  }
}
