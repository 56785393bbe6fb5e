package io.tpa.tpalib.shake;

/**
 * One-method callback: onShake takes no arguments and returns nothing.
 */
public interface ShakeListener {
    void onShake();
}
