/*
 * Callback pair: one method gets a crop rectangle, the other a touch event.
 */
package app.option.listener;

import android.graphics.RectF;
import android.view.MotionEvent;

public interface CropListener {
    void onCropRectChanged(RectF rectF);

    void onCropTouch(MotionEvent motionEvent);
}
