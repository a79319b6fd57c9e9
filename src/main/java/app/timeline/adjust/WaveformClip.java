/*
 * Draws an audio clip's waveform on the timeline. draw first turns the raw integer markers array
 * into a float waveform of pixel heights and then calls itself to draw; later calls reuse the
 * cached top and bottom paths, rebuilding them only when the zoom, the audio speed or the scroll
 * offset changes enough. drawWaveform separately draws a list of amplitudes as two mirrored filled
 * shapes. Time edits go to the audio position through seekTo and setEndTime, and two static
 * setters store drawables in shared fields.
 */
package app.timeline.adjust;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;

import app.util3.AppConfig;

public class WaveformClip extends AudioItem
{

	public void drawWaveform(Canvas canvas, float left, float right, float centerY, Paint paint)
	{
		paint.setColor(Color.parseColor("#367BA3"));
		if (upperPath == null)
		{
			upperPath = new Path();
		}
		if (lowerPath == null)
		{
			lowerPath = new Path();
		}

		try
		{
			canvas.save();

			final float ins = AppConfig.density;
			// Amplitude points sit a twentieth of a second apart, in pixels.
			float offset = AdjustPicItem.pixelsPerSecond / 20;

			float xfrom = left;
			float x = xfrom;
			float y = 0;
			// Both shapes start on a baseline half a bar below centerY.
			y += AdjustProgressBar.barHeight / 2 + centerY;

			upperPath.moveTo(x, y);
			lowerPath.moveTo(x, y);

			for (int n = 0; n < amplitudes.size(); n++)
			{
				// Each half-height is at least half a density unit, so silent stretches still
				// show.
				float halfHeight = Math.max(ins / 2, amplitudes.get(n) * AdjustProgressBar.barHeight / 2);
				upperPath.lineTo(x, y + halfHeight);
				lowerPath.lineTo(x, y - halfHeight);
				x += offset;
				// Stops one density unit before the right edge even if amplitudes remain.
				if (x > right - ins) break;
			}
			upperPath.lineTo(x, y);
			upperPath.close();
			lowerPath.lineTo(x, y);
			lowerPath.close();
			canvas.drawPath(upperPath, paint);
			canvas.drawPath(lowerPath, paint);

			canvas.restore();
			// The paths are emptied after drawing so the next call starts fresh.
			upperPath.reset();
			lowerPath.reset();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void setHandleLeft(Drawable drawHandle)
	{
		defaultIcon = drawHandle;
	}

	public static void setHandleRight(Drawable drawHandle)
	{
		placeholderIcon = drawHandle;
	}

	public int mode = 0;

	public int getMode()
	{
		return mode;
	}

	public int getGain()
	{
		// Truncates the float gain toward zero.
		return (int) gain;
	}

	public float gain = 0;
	public ArrayList<Float> amplitudes;

	public void setAmplitudes(ArrayList<Float> amplitudes)
	{
		this.amplitudes = amplitudes;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setGain(float gain)
	{
		this.gain = gain;
	}

	public WaveformClip(ItemListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean setStopTime(float stop)
	{
		setEndTime(stop);
		// Reports false whatever setEndTime did.
		return false;
	}

	@Override
	public boolean setStartTime(float start)
	{
		seekTo(start);
		return true;
	}


	/**
	 * -1 forces the first draw to build the paths.
	 */
	public float   lastZoom  = -1;
	public float   lastSpeed = 1f;
	public int     style     = 0;
	/**
	 * Index in markers where sample values begin; draw returns early unless markers is longer than
	 * this.
	 */
	public int     sampleOffset = AppConfig.defaultColumnCount;
	public Path    combinedPath = new Path();
	public Path    upperPath, lowerPath;
	public Path    topPath = new Path(), bottomPath = new Path();
	public float   lastOffset = -1f;

	@Override
	public void draw(final Canvas canvas,
	                 final float height,
	                 final Paint paint,
	                 boolean selected,
	                 float restoreX,
	                 RectF canvasRect)
	{
		if (markers == null || markers.length <= sampleOffset || markers[2] == 0) return;

		final RectF rect = canvasRect == null ? getBounds() : canvasRect;

		if (selected)
		{
			paint.setColor(Color.parseColor("#5CA8D4"));
		}
		else
		{
			paint.setColor(Color.parseColor("#1C638C"));
		}


		if (waveform != null)
		{
			try
			{
				// Rebuilds when the zoom or speed changed or the scroll moved more than lastSpeed
				// * 100 pixels, e.g. a 150 pixel scroll at speed 1.
				if (lastZoom != AppConfig.defaultScale || lastSpeed != getAudio()
					.getSpeed() || Math.abs(lastOffset - restoreX) > lastSpeed * 100)
				{
					lastZoom = AppConfig.defaultScale;
					lastSpeed = getAudio().getSpeed();
					lastOffset = restoreX;
					topPath.reset();
					bottomPath.reset();
				}

				canvas.save();

				if (selected)
				{
					canvas.translate(0, 0);
				}
				else
				{
					canvas.translate(0, 0 * height);
					canvas.scale(1f, 1f);
				}
				// Marked audio time converted from milliseconds to pixels.
				final float syncOffset = audio.getMarktime() / 1000f * AdjustPicItem
					.pixelsPerSecond;
				final float offsetLeft = syncOffset + restoreX;
				if (topPath.isEmpty())
				{
					// Pixel spacing between samples, e.g. 100 pixels per second, maxNameLength 10
					// and speed 2 give 5.
					float samplesPerContainerWidth = AdjustPicItem.pixelsPerSecond / AppConfig
						.maxNameLength / lastSpeed;
					final float ins = AppConfig.density / 2;
					topPath.moveTo(0, 0);
					bottomPath.moveTo(0, 0);

					// Finds the sample under the canvas centre and the sample count across one
					// canvas width; the paths cover one width on either side, clamped to the
					// waveform, e.g. width 1000, spacing 5 and centre 300 give samples 100 to 500.
					float leftSample = (-(restoreX -
						canvas.getWidth() / 2) - syncOffset) / samplesPerContainerWidth;
					float rightSample = canvas.getWidth() / samplesPerContainerWidth;

					int fromSample = (int) Math.max(leftSample - rightSample, 0);
					int toSample = (int) Math.min(leftSample + rightSample, waveform.length);

					float x = 0;
					for (int n = fromSample; n < toSample; n++)
					{
						final float value = Math.max(ins, waveform[n]);
						topPath.lineTo(x, -value);
						bottomPath.lineTo(x, value);
						x += samplesPerContainerWidth;
					}

					// Steps back so the closing point sits under the last sample.
					x -= samplesPerContainerWidth;

					topPath.lineTo(x, 0);
					topPath.close();
					bottomPath.lineTo(x, 0);
					bottomPath.close();

					// Built from x 0, the paths are moved to their samples' absolute positions;
					// offsetLeft and height are added on each draw.
					x = samplesPerContainerWidth * fromSample;
					topPath.offset(x, 0);
					bottomPath.offset(x, 0);
				}

				combinedPath.reset();
				combinedPath.addPath(topPath);
				combinedPath.addPath(bottomPath);
				combinedPath.offset(offsetLeft, height);

				canvas.clipRect(rect);
				canvas.drawPath(combinedPath, paint);

				canvas.restore();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return;
		}
		else
		{
			// build the amplitude samples once, then draw again with them
			final int start = markers[0];
			final int end = markers[1];
			// At least 1, to avoid division by zero when end equals start.
			final int range = Math.max(end - start, 1);
			// Maps the start-to-end range onto 60% of half the bar height, e.g. bar 40 and range
			// 100 give scale 0.12, so a sample 100 above start becomes 12 pixels.
			final float scale = AdjustProgressBar.barHeight / 2f * .6f / range;
			// markers[3] holds the sample count.
			final int len = markers[3];
			waveform = new float[len];
			final float ins = AppConfig.density / 2;
			for (int n = 0; n < len; n++)
			{
				final int sample = markers[sampleOffset + n];
				waveform[n] = Math.max((sample - start) * scale, ins);
			}
			topPath.reset();
			bottomPath.reset();
			// waveform is now set, so this call takes the drawing branch; passing rect keeps the
			// same clip area.
			draw(canvas, height, paint, selected, restoreX, rect);
		}
	}

	public void setSelected3(boolean selected)
	{

	}
}
