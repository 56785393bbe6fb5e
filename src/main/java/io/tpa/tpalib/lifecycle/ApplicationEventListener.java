package io.tpa.tpalib.lifecycle;

/**
 * Told when the application's first activity comes to the front and when its last one stops.
 */
public interface ApplicationEventListener {
    /**
     * TpaManager starts shake detection here and stops it in onApplicationBackground.
     */
    void onApplicationForeground();
    void onApplicationBackground();
}
