package io.tpa.tpalib;

import io.tpa.tpalib.proto.messages.Feedback;

/**
 * Looks up the feedback for the component name supplied by the source; null when there is no name.
 */
final class ComponentResolver {
    private ComponentSource source;
    private FeedbackProvider registry;

    ComponentResolver(ComponentSource source, FeedbackProvider registry) {
        this.source = source;
        this.registry = registry;
    }

    Feedback resolveComponent() {
        // A null name short-circuits without querying the registry; any non-null name, even empty,
        // is looked up.
        String componentName = source.getComponentName();
        if (componentName == null) {
            return null;
        }
        return registry.getFeedback(componentName);
    }

}
