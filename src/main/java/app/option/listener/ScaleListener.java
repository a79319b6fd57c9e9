/*
 * Single-method callback that receives one scale value as a float.
 */
package app.option.listener;

public interface ScaleListener {
    void onScale(float scale);
}
