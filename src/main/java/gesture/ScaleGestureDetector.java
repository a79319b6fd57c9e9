/*
 * Follows the distance between the first two pointers and reports both a per-move ratio and a
 * running product. The listener gets onScaleEnd when a second pointer goes down, onScaleBegin
 * after every two-pointer move, and onScale on any lift. Moves only count in state 2.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleGestureDetector
{
	public final OnScaleGestureListener listener;
	
	public int state;
	public float prevSpan;
	/**
	 * Running product of all move ratios; it starts at 1 and nothing here resets it, so it carries
	 * over between gestures.
	 */
	public float scaleFactor;
	public float focusX;
	public float focusY;
	public float scaleDelta;
	
	public ScaleGestureDetector(final Context context, final OnScaleGestureListener listener) {
		this.scaleFactor = 1.0f;
		this.state = 0;
		this.listener = listener;
	}
	
	public float getScaleDelta() {
		return this.scaleDelta;
	}
	
	public final float getCurrentSpan(final MotionEvent motionEvent) {
		final float x = motionEvent.getX(0) - motionEvent.getX(1);
		final float y = motionEvent.getY(0) - motionEvent.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
	public float getFocusX() {
		return this.focusX;
	}
	
	public float getFocusY() {
		return this.focusY;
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
			// Any lift stops scaling until another pointer goes down.
			case MotionEvent.ACTION_POINTER_UP: {
				this.state = 0;
				this.listener.onScale(this);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (this.state == 2) {
					focusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
					focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
					// Example: prevSpan 200, a new span of 250 and scaleFactor 1 give 1.25 for
					// both values; a following span of 300 gives scaleFactor 1.5 and scaleDelta
					// 1.2.
					float temp = this.scaleFactor * (this.getCurrentSpan(motionEvent) / this.prevSpan);
					this.scaleDelta = temp / this.scaleFactor;
					this.scaleFactor = temp;
					this.prevSpan = this.getCurrentSpan(motionEvent);
					this.listener.onScaleBegin(this);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				this.state = 2;
				// Baseline span, so the first move's ratio is measured from the moment the second
				// pointer lands.
				this.prevSpan = this.getCurrentSpan(motionEvent);
				this.listener.onScaleEnd(this);
				break;
			}
		}
	}
	
	public interface OnScaleGestureListener
	{
		boolean onScaleBegin(final ScaleGestureDetector detector);
		
		void onScale(final ScaleGestureDetector detector);
		
		boolean onScaleEnd(final ScaleGestureDetector detector);
	}
	
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
			return false;
		}
		
		@Override
		public void onScale(final ScaleGestureDetector scaleGestureDetector) {
		}
		
		@Override
		public boolean onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
			return false;
		}
	}
}
