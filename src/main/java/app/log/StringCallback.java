/*
 * Declares a callback that receives one String result.
 */
package app.log;

public interface StringCallback {
    void onResult(String str);
}
