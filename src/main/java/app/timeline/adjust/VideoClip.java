/*
 * Represents one clip on the timeline whose times live in a ViData record: the getters and setters
 * read and write data's start and stop, and shift, stretchStart, stretchEnd and dragEdge check a
 * move against zero, AppConfig.totalDuration and the prev/next neighbours before writing it. For
 * video clips dragEdge also moves the source-time window in step with the timeline edge. Drawing
 * uses the paints built by initPaints: video clips tile thumbnails loaded through BitmapGroupCache
 * and VideoThumbs, other clips fill with a flat colour or a tiled cached bitmap, and a duration
 * label goes at the top right. bindData must run before editing or drawing, since most methods
 * dereference data.
 */
package app.timeline.adjust;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.BitmapGroupCache;
import app.util3.VideoThumbs;
import app.log.CrashLogger;

import app.logging.Logger;

import java.util.HashMap;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

public class VideoClip extends TimelineItem
{
	public ViData data;

	public float  speed;
	/**
	 * Clip length last read from data; refreshed after successful time edits and used by
	 * dragEdge's minimum-length guard and by the frame layout.
	 */
	public int    drawDuration = 0;
	/**
	 * Fallback returned by getTag only while data is null.
	 */
	public int    tag          = 0;

	/**
	 * Screen rectangle set by callers; getBounds returns this same instance, so changes to it move
	 * the drawn clip.
	 */
	public RectF bounds = new RectF();


	public ItemListener  listener;
	public Bitmap        bitmap;
	public BitmapShader  shader;
	public Paint         paint;
	public Paint         textPaint;
	public RectF         textRect;

	/**
	 * Set by initPaints when the clip is drawn as a flat colour instead of a bitmap.
	 */
	public boolean solidColor = false;

	/**
	 * Non-null once loadFrames has queued an extraction, which stops a second one being queued
	 * until reload clears it.
	 */
	public Runnable loadTask = null;
	/**
	 * Passed to VideoThumbs.extractFramesInRange as the quality argument.
	 */
	public int quality = 3;

	/**
	 * Offset in milliseconds, turned into pixels by scaleToPixels to slide the tiled bitmap in
	 * draw.
	 */
	public float offsetX;
	public Matrix  matrix       = new Matrix();

	/**
	 * Thumbnails keyed by VideoThumbs frame index; null means not yet requested, empty means none
	 * available yet.
	 */
	public HashMap<Integer, Bitmap> frames;
	/**
	 * Shared by all clips: corner radius in pixels for the rounded rectangles.
	 */
	public static int               cornerRadius = AppConfig.dpToPx(2);
	/**
	 * -1 marks the label baseline offset as not yet computed.
	 */
	public                  float    textBaseline = -1;
	public                  int      textBgColor  = Color.parseColor("#88000000");
	public                  int      textColor    = Color.parseColor("#88ffffff");

	@Override
	public float getStartTime()
	{
		// A clip without data reports 0 for both times.
		return data == null ? 0 : data.getStarttime();
	}

	@Override
	public float getStopTime()
	{
		return data == null ? 0 : data.getStoptime();
	}

	@Override
	public boolean setStartTime(float startTime)
	{
		// Truncates to int and clamps at 0, e.g. -50.7 becomes 0 and 1234.9 becomes 1234; always
		// returns true.
		data.setStarttime(Math.max(0, (int) startTime));
		drawDuration = data.getdruction();
		return true;
	}

	@Override
	public boolean setStopTime(float copyStopTime)
	{
		// The stop is capped at AppConfig.totalDuration. If start >= stop with a listener set,
		// the clip reports itself emptied and drawDuration is left unchanged.
		data.setStoptime((int) Math.min(copyStopTime, AppConfig.totalDuration));
		// Without a listener an inverted range is stored and drawDuration is refreshed as usual.
		if (data.getStarttime() >= data.getStoptime() && listener != null)
		{
			Logger.trace();
			listener.onItemEmptied(this);
			return false;
		}
		drawDuration = data.getdruction();
		return true;
	}

	@Override
	public boolean shift(float offset)
	{
		// A shift keeps the length and must leave the clip within [0, totalDuration) and
		// strictly between its neighbours. Any failed check returns before data changes.
		if (getStopTime() + offset <= getStartTime() + 200)
		{
			// The new stop is compared with the current start plus 200, e.g. start 1000, stop
			// 3000, offset -1900 gives 1100 <= 1200 and is refused.
			return false;
		}

		if (getStopTime() + offset >= AppConfig.totalDuration)
		{
			return false;
		}
		if (getStartTime() + offset < 0)
		{
			return false;
		}
		// Refuses a positive shift of at least the clip's length, e.g. start 1000, stop 3000,
		// offset 2000.
		if (getStartTime() + offset >= getStopTime())
		{
			return false;
		}

		// Touching a neighbour counts as overlap here, while stretchStart and stretchEnd allow it.
		if (getPrev() != null && getStartTime() + offset <= getPrev().getStopTime())
		{
			return false;
		}
		if (getNext() != null && getStopTime() + offset >= getNext().getStartTime())
		{
			return false;
		}

		// Stop moves first; the first check keeps the new stop more than 200 past the current
		// start, so setStopTime never sees an empty range here.
		setStopTime(getStopTime() + offset);
		setStartTime(getStartTime() + offset);
		return true;
	}

	public VideoClip(ItemListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Leaves listener null, so setStopTime never reports an emptied clip.
	 */
	public VideoClip()
	{
	}

	public void bindData(final ViData data)
	{
		// data must be non-null; initPaints then reads its uri2, and video frames may start
		// loading.
		this.data = data;
		this.setDrawDuration(data.getdruction());
		this.initPaints(data.getUri2());
		this.setTag(data.getTag());
	}

	public void bindDuration(final ViData data)
	{
		// Unlike bindData, keeps the existing paints, bitmap and tag.
		this.data = data;
		this.setDrawDuration(data.getdruction());
	}

	public void initPaints(final String uri)
	{
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(AppConfig.dpToPx(8));
		textPaint.setTypeface(AppConfig.fontDefault);
		this.textRect = new RectF();

		// Video clips get a plain paint here; its colour and shader are set later while frames are
		// drawn.
		if (data.getIsvideo())
		{
			this.paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(AppConfig.dpToPx(8) * 1);
			paint.setTypeface(AppConfig.fontDefault);

			if (frames == null)
			{
				loadFrames();
			}
		}
		else
		{
			// A zero bitscale or a uri starting with '#' means a flat colour, parsed from uri in
			// the '#' case and from data.getUri() otherwise.
			if (data.getBitscale() == 0 || uri.startsWith("#"))
			{
				this.solidColor = true;
				this.paint = new Paint();
				int color = Color.BLACK;
				try
				{
					if (uri.startsWith("#"))
					{
						color = Color.parseColor(uri);
					}
					else
					{
						color = Color.parseColor(data.getUri());
					}
					// A parsed value of 0, which is fully transparent, is replaced by black; a
					// parse failure also leaves black.
					if (color == 0)
					{
						color = Color.BLACK;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				paint.setColor(color);
			}
			else
			{
				// With no usable cached bitmap, paint and shader are left as they were.
				this.bitmap = BitmapCache.getCachedBitmap(uri);
				if (bitmap != null && !bitmap.isRecycled())
				{
					this.paint = new Paint();
					paint.setAntiAlias(true);
					this.shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setShader(shader);
				}
			}
		}
	}

	public void setTag(final int tag)
	{
		this.tag = tag;
	}

	public void setDrawDuration(final int duration)
	{
		this.drawDuration = duration;
	}

	public boolean applySpeed(float speed)
	{
		// Speed is stored even when data refuses it, and getSpeed returns this field; drawDuration
		// is refreshed only on success.
		this.speed = speed;
		final boolean applied = data.setVideospeedcheck(speed);
		if (applied)
		{
			drawDuration = data.getdruction();
		}
		return applied;
	}

	@Override
	public boolean stretchStart(float offset)
	{
		if (getStartTime() + offset < 0)
		{
			return false;
		}
		// Only a shrinking move is held to the 100 minimum, e.g. start 1000, stop 1150, offset 60
		// gives 1160 >= 1150 and is refused; moving the start left skips this check.
		if (getStartTime() + offset + 100 >= getStopTime() && offset > 0)
		{
			Logger.log(offset);
			return false;
		}

		// Touching the previous clip's stop is allowed.
		if (getPrev() != null && getStartTime() + offset < getPrev().getStopTime())
		{
			return false;
		}
		setStartTime(getStartTime() + offset);
		return true;
	}

	@Override
	public boolean stretchEnd(float offset)
	{
		// Reaching totalDuration is refused outright, whereas setStopTime caps at it.
		if (getStopTime() + offset >= AppConfig.totalDuration)
		{
			return false;
		}

		// Shrinking must keep more than 100 between start and stop, e.g. start 1000, stop 1300,
		// offset -250 gives 1050 <= 1100 and is refused.
		if (getStopTime() + offset <= getStartTime() + 100 && offset < 0)
		{
			return false;
		}

		if (getNext() != null && getStopTime() + offset > getNext().getStartTime())
		{
			return false;
		}
		// The result comes from setStopTime, so an emptied clip returns false after its new stop
		// has been written.
		return setStopTime(getStopTime() + offset);
	}

	@Override
	public int getLine()
	{
		// The line index is stored in data.
		return data.getLinenum();
	}

	@Override
	public void setLine(int line)
	{
		this.data.setLinenum(line);
	}

	@Override
	public RectF getBounds()
	{
		return this.bounds;
	}

	public void reload()
	{
		// Clears cached drawing state so initPaints rebuilds it; with frames and loadTask null, a
		// video clip runs loadFrames again.
		this.paint = null;
		this.shader = null;
		this.bitmap = null;
		this.frames = null;
		this.loadTask = null;
		// Length is taken from stop minus start here instead of data.getdruction().
		this.drawDuration = data.getStoptime() - data.getStarttime();
		this.initPaints(data.getUri2());
	}

	public boolean clampStop()
	{
		// setStopTime already caps at totalDuration, so this re-applies the current stop,
		// rerunning the empty check and refreshing drawDuration.
		return this.setStopTime(Math.min(getStopTime(), AppConfig.totalDuration));
	}

	public boolean dragEdge(float value, boolean leftEdge, boolean relative)
	{
		// A zero move succeeds without touching data.
		if (value == 0)
		{
			return true;
		}

		// With relative set, value arrives as a target edge position and becomes a delta, e.g. a
		// left edge at 2000 with value 2500 gives 500.
		if (relative) value = value - (leftEdge ? getStartTime() : getStopTime());
		// The minimum-length guard applies only to shrinking moves: the left edge moving right or
		// the right edge moving left.
		if (drawDuration + value < 100 && ((leftEdge && value > 0) || (!leftEdge && value
			< 0))) return false;
		if (data.getIsvideo())
		{
			// Timeline delta scaled to source-video time, e.g. speed 2 and value 300 give 600.
			final float delta = data.getVideospeed() * value;
			if (leftEdge)
			{
				float newStart = data.getStartvideotime() + delta;
				if (newStart >= data.getStopvideotime()) return false;
				// Clamps to the earliest allowed source time and shrinks value to match, e.g.
				// start 1000, final 800, speed 2, value -300: newStart 400 becomes 800 and value
				// becomes -100.
				if (newStart <= data.getStartvideotimefinal())
				{
					value = (data.getStartvideotimefinal() - data.getStartvideotime()) / data
						.getVideospeed();
					newStart = data.getStartvideotimefinal();
				}
				// The edge already sits at the bound, so nothing can move.
				if (value == 0) return false;
				final boolean result = stretchStart(value);
				// The source start is written only after the timeline edge moved, keeping the two
				// in step.
				if (result) data.setStartvideotime(newStart);
				return result;
			}
			else
			{
				float newStop = data.getStopvideotime() + delta;
				if (newStop <= data.getStartvideotime()) return false;
				// Same clamp at the latest allowed source time; a newStop equal to it passes
				// unchanged.
				if (newStop > data.getStopvideotimefinal())
				{
					value = (data.getStopvideotimefinal() - data.getStopvideotime()) / data
						.getVideospeed();
					newStop = data.getStopvideotimefinal();
				}
				if (value == 0) return false;
				final boolean result = stretchEnd(value);
				if (result) data.setStopvideotime(newStop);
				return result;
			}
		}
		else
		{
			if (leftEdge)
			{
				return stretchStart(value);
			}
			else
			{
				return stretchEnd(value);
			}
		}
	}

	public final void loadFrames()
	{
		if (loadTask == null)
		{
			// Frames come from the group shared under the video tag; a non-empty map means they
			// are already present, so no task is queued.
			final BitmapGroupCache.BitmapGroup group = BitmapGroupCache.getGroup(data.getVideotag());
			group.setUsePrimary(false);
			this.frames = group.currentBitmaps();
			if (frames.size() > 0) return;
			// A stop bound under 1000 is widened to the whole video duration before extracting.
			if (data.getStopvideotimefinal() < 1000)
			{
				data.setStopvideotimefinal(data.getVideoduration());
			}
			BitmapGroupCache.markLoaded(data.getTag());

			loadTask = new Runnable()
			{
				@Override
				public void run()
				{
					// Runs on the VideoThumbs executor, extracting frames between the final start
					// and stop bounds and logging any failure with the clip's data as JSON.
					try
					{
						VideoThumbs.extractFramesInRange(data.getLocaluri(),
						                                data.getVideotag(),
						                                data.getVideoduration(),
						                                data.getStartvideotimefinal(),
						                                data.getStopvideotimefinal(), quality, null);
					}
					catch (Exception ex)
					{
						Logger.log(data.getLocaluri());
						ex.printStackTrace();
						CrashLogger.writeLog("getvideoframe error data==" + AppConfig.gson.toJson(
							data));
						CrashLogger.logException(ex);
					}
				}
			};
			Logger.log(data.getLocaluri());
			VideoThumbs.execute(loadTask);
		}
	}

	public void draw(Canvas canvas, float density)
	{
		// Clips wholly left or right of the canvas draw nothing.
		if (this.bounds.right < 0 || this.bounds.left > canvas.getWidth()) return;
		if (data.getIsvideo())
		{

			drawVideoFrames(canvas);
		}
		else
		{
			// The copy is inset by one density unit on each side, leaving a gap between adjacent
			// clips.
			final RectF rect = new RectF(this.bounds);
			rect.left += AppConfig.density;
			rect.right -= AppConfig.density;

			if (solidColor)
			{
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
				// Flat-colour clips return here, without the duration label.
				return;
			}
			else
			{
				if (((bitmap == null || bitmap.isRecycled()) && paint == null)) return;

				matrix.reset();
				// Slides the tiled bitmap left by offsetX in pixels plus cornerRadius, and up by a
				// quarter of the clip height.
				matrix.postTranslate(rect.left - scaleToPixels(offsetX) - cornerRadius,
				                     rect.top - this.bounds.height() / 4);
				shader.setLocalMatrix(matrix);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
		}

		drawTimeLabel(canvas);
	}

	public final void drawTimeLabel(Canvas canvas)
	{
		// The label box is 10dp tall at the clip's top-right corner and as wide as the text plus
		// 4dp.
		textRect.bottom = this.bounds.top + AppConfig.dpToPx(10);
		textRect.top = bounds.top;
		textRect.right = this.bounds.right - AppConfig.density;

		final String text = AppConfig.formatDuration(data.getStoptime() - data.getStarttime(), true);
		final float width = textPaint.measureText(text);
		textRect.left = textRect.right - width - AppConfig.dpToPx(4);
		if (textRect.left > canvas.getWidth() || textRect.right < 0) return;

		textPaint.setColor(textBgColor);
		// setAlpha after setColor overrides the colour's own alpha, so both the fill and the text
		// draw at alpha 125.
		textPaint.setAlpha(125);
		canvas.drawRect(textRect, textPaint);
		textPaint.setColor(textColor);
		textPaint.setAlpha(125);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (textBaseline == -1)
		{
			Paint.FontMetrics m = textPaint.getFontMetrics();
			// Offset from the box centre to a baseline that centres the glyph extents: minus half
			// the sum of the top and bottom metrics.
			textBaseline = -m.top / 2 - m.bottom / 2;
		}
		canvas.drawText(text, textRect.centerX(), textRect.centerY() + textBaseline, textPaint);
	}

	public final void drawVideoFrames(Canvas canvas)
	{
		if (frames == null)
		{
			// The first draw only starts loading; nothing is painted until a later draw.
			loadFrames();
			return;
		}
		else if (frames.size() == 0)
		{
			// With no frames yet the area is filled black, which also sets the paint's colour for
			// later fills.
			paint.setColor(Color.BLACK);
			canvas.drawRect(bounds, paint);
			return;
		}

		final float startMS = data.getStartvideotime();
		final float stopMS = data.getStopvideotime();
		// Source milliseconds covered by one thumbnail tile; each tile is AppConfig.tempCounter
		// pixels wide.
		final float step = 2000f / AppConfig.defaultScale * data.getVideospeed();
		final float currentMS = (drawDuration * AppConfig.density / AppConfig.tempCounter);
		float value = startMS;
		int n = 0;
		value += currentMS;

		// Source crop as wide as tempCounter and as tall as the clip, moved down to centre it
		// within a tempCounter-tall frame.
		final Rect imageRect = new Rect(0, 0, AppConfig.tempCounter, (int) bounds.height());
		final int offsetTop = (int) (AppConfig.tempCounter - bounds.height()) / 2;
		imageRect.offset(0, offsetTop);

		final RectF rectFrame = new RectF(bounds);
		rectFrame.left += AppConfig.density;
		rectFrame.right -= AppConfig.density;

		if (value >= stopMS - currentMS) return;


		Bitmap lastBitmap = null;
		float offsetTime = 0f;
		int frameMS = data.getStartvideotimefinal();
		// Walks frame times from the final start in step increments; n ends at the index of the
		// last frame time below value, e.g. final 0, step 500, value 1200 gives
		// toFrameIndex(1000).
		while (frameMS < value)
		{
			n = VideoThumbs.toFrameIndex(frameMS);
			frameMS = (int) (frameMS + step);
		}
		Logger.log(n + " " + n);
		boolean first = true;
		boolean finish = false;
		while (!finish)
		{
			if (first)
			{
				// first, partial frame up to the next step boundary
				offsetTime = step - value % step;

				// E.g. step 500, value 1200: offsetTime is 300, so the tile is 0.6 of tempCounter
				// wide and value moves to 1500.
				final float offsetPixels = AppConfig.tempCounter * (offsetTime / step);
				rectFrame.right = rectFrame.left + offsetPixels;
				value += offsetTime;
			}
			else
			{
				imageRect.left = 0;
				imageRect.right = AppConfig.tempCounter;
				value += step;
				rectFrame.right = rectFrame.left + AppConfig.tempCounter;

			}
			// check bounds
			if (rectFrame.right > bounds.right)
			{
				// The tile reaching the clip's right edge is cut there and is the last one.
				rectFrame.right = bounds.right;
				finish = true;
			}

			// skip frames left of the canvas, remembering the last bitmap
			if (rectFrame.right < 0)
			{
				n = VideoThumbs.toFrameIndex(value);

				rectFrame.left = rectFrame.right;
				if (frames.get(n) != null)
				{
					lastBitmap = frames.get(n);
				}
				if (finish) return;
				// Clearing first here means the next visible tile is drawn as a middle tile unless
				// it is the last.
				first = false;
				continue;
			}
			// stop once past the right edge of the canvas
			if (rectFrame.left > canvas.getWidth())
			{
				return;
			}

			// draw frames
			Bitmap bitmap = lastBitmap;
			paint.setShader(null);
			if (frames.size() == 0)
			{
				canvas.drawRect(rectFrame, paint);
				continue;
			}
			if (frames.containsKey(n)) bitmap = frames.get(n);
			imageRect.offset(0, 0);
			if (bitmap != null && !bitmap.isRecycled())
			{
				// Outer tiles use a bitmap shader with rounded corners; the square patch rf then
				// squares off the inner edge, at the right of the first tile and the left of the
				// last.
				if (first || finish)
				{
					shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader
						.TileMode.REPEAT);
					paint.setShader(shader);
					matrix.reset();
					float left = rectFrame.left;
					if (first) left += AppConfig.tempCounter * (offsetTime / drawDuration);
					matrix.postTranslate(left,
					                     rectFrame.top - offsetTop);
					shader.setLocalMatrix(matrix);
					canvas.drawRoundRect(rectFrame, cornerRadius, cornerRadius, paint);
					RectF rf = new RectF(rectFrame);
					if (first)
					{
						rf.left = rf.right - cornerRadius;
					}
					else
					{
						rf.right = rf.left + cornerRadius;
					}
					canvas.drawRect(rf, paint);
					shader = null;
					paint.setShader(null);
					first = false;
				}
				else
				{
					// Middle tiles stretch the crop imageRect into the tile.
					canvas.drawBitmap(bitmap, imageRect, rectFrame, null);
				}
				lastBitmap = bitmap;
			}
			else
			{
				if (lastBitmap != null)
				{
					canvas.drawBitmap(lastBitmap, imageRect, rectFrame, null);
				}
				else
				{
					// With no bitmap at all the tile is filled with paint's current colour.
					canvas.drawRect(rectFrame, paint);
				}
			}

			if (finish) return;
			if (rectFrame.right > bounds.right) return;
			rectFrame.left = rectFrame.right;
			// The next tile's frame index follows the advanced value.
			n = VideoThumbs.toFrameIndex(value);
		}
	}

	public float scaleToPixels(float millis)
	{
		// E.g. 100 pixels per second and 250 ms give 25 pixels.
		return AdjustPicItem.pixelsPerSecond * millis / 1000;
	}

	public float getSpeed()
	{
		return speed;
	}

	public int getTag()
	{
		// data's tag takes priority over the field whenever data is set.
		if (data != null)
			return data.getTag();
		return tag;
	}

	public ViData getData()
	{
		return data;
	}
}
