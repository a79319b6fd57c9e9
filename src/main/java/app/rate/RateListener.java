/*
 * Callback RateDialog runs after opening the store from its Rate step.
 */
package app.rate;

public interface RateListener {
    void onRate();
}
