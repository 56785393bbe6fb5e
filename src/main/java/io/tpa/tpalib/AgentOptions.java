package io.tpa.tpalib;

import io.tpa.tpalib.shake.ShakeListener;
import io.tpa.tpalib.shake.ShakeMode;

/**
 * Settings of the agent: where uploads go, the project they belong to, and what a shake does.
 */
public final class AgentOptions {
    /**
     * flush posts nothing while this is null or empty, and the queue keeps growing.
     */
    final String serverUrl;
    /**
     * When this is null, uploads go out without the X-Project-Id header.
     */
    final String projectId;
    final ShakeMode shakeMode;
    final ShakeListener shakeListener;

    /**
     * @param shakeListener called on a shake in EVENT_SHAKE mode; may be null.
     */
    public AgentOptions(String serverUrl, String projectId, ShakeMode shakeMode, ShakeListener shakeListener) {
        this.serverUrl = serverUrl;
        this.projectId = projectId;
        this.shakeMode = shakeMode;
        this.shakeListener = shakeListener;
    }
}
