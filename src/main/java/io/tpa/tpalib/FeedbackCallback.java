package io.tpa.tpalib;

/**
 * Receives what FeedbackActivity sends and is told when it closes.
 */
interface FeedbackCallback {
    /**
     * Called on a worker thread with the comment and the drawn screenshot as PNG.
     */
    void onSend(String comment, byte[] png);

    /**
     * TpaManager restarts shake detection here after stopping it when FeedbackActivity was
     * created.
     */
    void onClose();
}
