package com.appdynamics.eumagent.runtime.events;

import java.io.IOException;

public class ConnectionTransitionEvent extends BaseEvent {
    private final String currentState;
    private final String previousState;

    @Override
    protected final void serialize(EventWriter writer) throws IOException {
        writer.name("event");
        writer.value("Connection Transition");
        writer.name("ctt");
        writer.value("dct");
        writer.name("cct");
        writer.value(this.currentState);
        writer.name("pct");
        writer.value(this.previousState);
    }

    private ConnectionTransitionEvent(String currentState, String previousState, EventContext context) {
        super("system-event", context);
        this.currentState = currentState;
        this.previousState = previousState;
    }

    public ConnectionTransitionEvent(String currentState, String previousState) {
        this(currentState, previousState, new EventContext());
    }
}
