package io.tpa.tpalib.shake;

/**
 * Three named shake modes; ordinals run 0, 1, 2 in declared order.
 */
public enum ShakeMode {
    DISABLED, ENABLED, EVENT_SHAKE
}
