/*
 * Callback RateDialog runs from the Share step's primary button.
 */
package app.rate;

public interface ShareListener {
    void onShare();
}
