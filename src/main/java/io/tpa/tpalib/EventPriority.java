package io.tpa.tpalib;

/**
 * Priority of a reported event; its name is sent with the event.
 */
public enum EventPriority {
    /**
     * Names are sent as they are, so renaming a constant changes what the server receives.
     */
    LOW, NORMAL, HIGH
}
