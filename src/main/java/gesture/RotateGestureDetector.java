/*
 * Tracks the angle of the line between the first two pointers and calls the listener at each
 * phase: onRotateEnd when a second pointer goes down, onRotateBegin after every two-pointer move,
 * and onRotate on any lift. state is 0 when idle, 1 with one pointer and 2 with two or more, and
 * moves only count in state 2.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector
{
	public float prevAngle;
	public final OnRotateGestureListener listener;
	
	public int state;
	public float focusX;
	public float focusY;
	/**
	 * currentAngle and rotationTotal accumulate across gestures, since no branch here resets them.
	 */
	public float currentAngle;
	public float deltaAngle;
	public float rotationTotal;
	
	public RotateGestureDetector(final Context context, final OnRotateGestureListener listener) {
		this.state = 0;
		this.listener = listener;
	}
	
	/**
	 * Returns degrees between -180 and 180 for the line from pointer 1 to pointer 0, so it needs
	 * at least two pointers.
	 */
	public final float getAngle(final MotionEvent motionEvent) {
		return (float)Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
	}
	
	public float getDeltaAngle() {
		return this.deltaAngle;
	}
	
	public float getFocusX() {
		return this.focusX;
	}
	
	public float getFocusY() {
		return this.focusY;
	}
	
	/**
	 * Treats a currentAngle within 20 degrees of 0 as no rotation, so small twists leave
	 * rotationTotal unchanged.
	 */
	public boolean isValidRotation() {
		return this.currentAngle > 20.0f && this.currentAngle < 340.0f;
	}
	
	public void onTouchEvent(final MotionEvent motionEvent) {
		switch (motionEvent.getActionMasked()) {
			default: {
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				this.state = 1;
				break;
			}
			case MotionEvent.ACTION_UP:
			// Any lift stops tracking until another pointer goes down.
			case MotionEvent.ACTION_POINTER_UP: {
				this.state = 0;
				this.listener.onRotate(this);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (this.state == 2) {
					this.focusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
					this.focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
					this.deltaAngle = this.getAngle(motionEvent) - this.prevAngle;
					this.prevAngle = this.getAngle(motionEvent);
					final float deltaAngle = this.deltaAngle;
					// Undoes the jump when atan2 crosses ±180: going from 179 to -179 gives a raw
					// delta of -358, which is corrected to +2.
					if (deltaAngle > 300.0f) {
						this.deltaAngle = deltaAngle - 360.0f;
					} else if (deltaAngle < -300.0f) {
						this.deltaAngle = deltaAngle + 360.0f;
					}
					this.currentAngle += this.deltaAngle;
					if (this.currentAngle > 360.0f) {
						this.currentAngle -= 360.0f;
					}
					if (this.currentAngle < 0.0f) {
						this.currentAngle += 360.0f;
					}
					// rotationTotal only changes outside the dead zone, and is wrapped into 0 to
					// 360 like currentAngle.
					if (this.isValidRotation()) {
						this.rotationTotal += this.deltaAngle;
						if (this.rotationTotal > 360.0f) {
							this.rotationTotal -= 360.0f;
						}
						if (this.rotationTotal < 0.0f) {
							this.rotationTotal += 360.0f;
						}
					}
					this.listener.onRotateBegin(this);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				this.state = 2;
				// Baseline angle for the first move's delta.
				this.prevAngle = this.getAngle(motionEvent);
				this.listener.onRotateEnd(this);
				break;
			}
		}
	}
	
	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener
	{
		@Override
		public boolean onRotateBegin(final RotateGestureDetector rotateGestureDetector) {
			return false;
		}
		
		@Override
		public void onRotate(final RotateGestureDetector rotateGestureDetector) {
		}
		
		@Override
		public boolean onRotateEnd(final RotateGestureDetector rotateGestureDetector) {
			return false;
		}
	}
	
	public interface OnRotateGestureListener
	{
		boolean onRotateBegin(final RotateGestureDetector detector);
		
		void onRotate(final RotateGestureDetector detector);
		
		boolean onRotateEnd(final RotateGestureDetector detector);
	}
}
