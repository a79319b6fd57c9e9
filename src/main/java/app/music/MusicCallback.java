/*
 * Declares a single callback, onFinished, which takes no arguments and returns nothing.
 */
package app.music;

public interface MusicCallback {
    void onFinished();
}
