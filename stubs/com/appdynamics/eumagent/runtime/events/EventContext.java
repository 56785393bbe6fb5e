// Stand-in for the AppDynamics EUM agent runtime (not served): the timing context an event is created in.
package com.appdynamics.eumagent.runtime.events;

public class EventContext {
}
