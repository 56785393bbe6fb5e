// Stand-in for the AppDynamics EUM agent runtime (not served): the base of the events the agent reports.
package com.appdynamics.eumagent.runtime.events;

import java.io.IOException;

public abstract class BaseEvent {
  protected final String type;
  protected final EventContext context;

  protected BaseEvent(String type, EventContext context) {
    this.type = type;
    this.context = context;
  }

  protected abstract void serialize(EventWriter writer) throws IOException;
}
