/*
 * Maps a time in milliseconds onto a list of float key values that repeats over a fixed period,
 * with an optional cosine ease. Output is either blended between neighbouring values or snapped to
 * one of them. Call setValues and setPeriod first. valueAt then finds the two neighbouring values
 * for the eased position and reports the result to the listener.
 */
package app.util3;

public class PeriodicInterpolator {
	public long period = 0l;
	public boolean loop = true;
	public boolean linear = false;
	public boolean stepped;
	public float[] values;
	public int valueCount;
	public float currentValue = 0;
	public float step;
	public ValueListener listener;

	public interface ValueListener {
		void onValueChanged(float value);
	}

	public float valueAt(float millis) {
		if (values == null || values.length < 1) {
			return 0;
		}
		// بدون دوره‌ی مثبت، یا برای زمان منفی و صفر، اولین مقدار برگردانده میشود
		if (period <= 0 || millis <= 0) {
			return values[0];
		}
		// An exact multiple of the period yields the last value, and so does a time past the end
		// when looping is off.
		if (millis % period == 0) {
			return values[values.length - 1];
		}
		if (!isLoop() && millis >= period) {
			return values[values.length - 1];
		}

		if (valueCount < 2) {
			return values[0];
		}
		// Step is computed in float, so period 1000 with 4 values gives step 333.33.
		step = (float) period / (valueCount - 1);
		// Example with period 1000, 4 values and linear off: millis 500 gives phase 0.5, ease 0.5,
		// anchor 500, index 1 and rel 0.5.
		float phase = (millis % period) / period;
		float ease = ease(phase);
		float anchor = ease * period;
		int index = (int) Math.floor(anchor / step);
		if (index >= values.length - 1) {
			index = values.length - 2;
		}
		float a = values[index];
		float b = values[index + 1];
		float rel = (anchor - index * step) / step;
		// When stepped is false, rel is rounded to 0 or 1, so the result snaps to the nearer
		// neighbour. The listener is notified only on this interpolating path, never on the early
		// returns.
		if (!stepped) {
			rel = Math.round(rel);
		}
		currentValue = a + (b - a) * rel;

		if (listener != null) {
			listener.onValueChanged(currentValue);
		}

		return currentValue;
	}

	/**
	 * Cosine ease-in-out: phase 0 maps to 0, 0.5 to 0.5 and 1 to 1.
	 */
	public final float ease(float phase) {
		if (linear) {
			return phase;
		}
		return (float) (Math.cos((phase + 1) * Math.PI) / 2f) + 0.5f;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public void setStepped(boolean stepped) {
		this.stepped = stepped;
	}

	public void setLinear(boolean linear) {
		this.linear = linear;
	}

	public void setValues(float[] values) {
		if (values == null || values.length < 1) {
			return;
		}
		this.values = values;
		this.valueCount = values.length;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

}
