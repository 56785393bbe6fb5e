package io.tpa.tpalib;

/**
 * Supplies the name of the component that feedback is looked up for.
 */
interface ComponentSource {
    String getComponentName();
}
