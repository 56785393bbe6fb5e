/*
 * Serializing a connection transition into an EventWriter gives four pairs, checked in order
 * through the writer's string form: event name, transition kind, current type and previous type.
 */
package com.appdynamics.eumagent.runtime.events;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class ConnectionTransitionEventTest {
  @Test
  public void serializeWritesTheFourPairs() throws IOException {
    EventWriter writer = new EventWriter();
    new ConnectionTransitionEvent("WIFI", "MOBILE").serialize(writer);
    assertEquals("{event=Connection Transition, ctt=dct, cct=WIFI, pct=MOBILE}", writer.getPairs().toString());
  }
}
