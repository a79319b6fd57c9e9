/*
 * Callbacks signalling that some operation has been prepared and then finished.
 */
package app.clips;

public interface ActionListener {
    void onPrepared();
    void onFinished();
}
