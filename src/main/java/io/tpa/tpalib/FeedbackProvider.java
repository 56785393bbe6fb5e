package io.tpa.tpalib;

import io.tpa.tpalib.proto.messages.Feedback;

/**
 * Gives the feedback kept for a component.
 */
interface FeedbackProvider {
    Feedback getFeedback(String componentName);
}
