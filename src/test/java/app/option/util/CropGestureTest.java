/*
 * Sends synthetic MotionEvents through RotationGestureDetector and checks the angles its listener
 * reports. It also checks RectUtils' conversions between a RectF and its array of corner points:
 * bounds from four turned corners, and side lengths from a rectangle's corners.
 */
package app.option.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Crop and scale of a picture: the two-finger turn and the crop rectangle from turned corners. */
@RunWith(RobolectricTestRunner.class)
public class CropGestureTest {

    /**
     * Pointer ids are 0 and 1, in the same order as the coordinate pairs.
     */
    static MotionEvent twoFingers(int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x1, y1}, {x2, y2}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void turningTwoFingersAQuarterTurnRotatesByNinetyDegrees() {
        ArrayList<Float> angles = new ArrayList<>();
        // Each listener callback appends the detector's current angle.
        RotationGestureDetector detector = new RotationGestureDetector(d -> angles.add(d.getAngle()));

        // A single finger goes down first, as in a real gesture.
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pointer index 1 is shifted into the action bits, so this marks the second finger
        // going down.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The first move keeps the starting positions, so it reports an angle of 0.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        // The second finger goes from right of the first to below it.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        // Lifting the second finger ends the two-finger turn.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 200));
        // This move comes after the lift, so it must not add a third angle.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 150, 250));

        assertEquals(2, angles.size());
        assertEquals(0f, angles.get(0), 0f);
        // The line between the fingers turns from (100,0) to (0,100), which is a quarter turn. abs
        // is used so the assert does not depend on the sign of the angle.
        assertEquals(90f, Math.abs(angles.get(1)), 0.001f);
    }

    @Test
    public void aTurnAcrossTheWrapCountsAsSmallAndTheCropRectBoundsTheCorners() {
        RotationGestureDetector detector = new RotationGestureDetector(new RotationGestureDetector.NoOpRotationListener());
        // Going from 170 to −170 crosses ±180, and the expected delta is 20 degrees, not 340.
        assertEquals(20f, detector.normalizeDelta(170f, -170f), 0.001f);

        // Bounds of the x values 10.04, 30, 20, 0 and y values 0, 10, 25.06, 15. The expected
        // bottom of 25.1 shows the result is rounded to one decimal place.
        RectF rect = RectUtils.pointsToRect(new float[]{10.04f, 0f, 30f, 10f, 20f, 25.06f, 0f, 15f});
        assertEquals(new RectF(0f, 0f, 30f, 25.1f), rect);
        // The corners of a 40 × 30 rectangle give a width of 40 and a height of 30.
        float[] sides = RectUtils.getSideLengths(RectUtils.rectToPoints(new RectF(0, 0, 40, 30)));
        assertArrayEquals(new float[]{40f, 30f}, sides, 0f);
    }
}
