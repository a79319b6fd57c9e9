/*
 * Draws an audio waveform as a horizontal seek bar with a playhead thumb, time labels and an
 * optional fade shading, and lets the user drag the thumb to change the playtime. setAudioSource
 * takes volume samples from a cache or from a native call on a worker thread, and
 * computeWavePoints turns them into line segments. onDraw then renders the background, the
 * waveform split into played and remaining colors at playtime, the labels and the thumb. Until
 * points exist, a shared loading animation is drawn and the view schedules its own redraws.
 * Dragging updates playtime through setPlaytime, and releasing reports it to the finish listener.
 */
package jalverix.photomusic.slideshow.basecontent.View.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvovan.yjvideolib.yjvideolib;

import java.util.Arrays;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.core.base.content.music.wave.AnimationHolder;
import app.music.adapter.ArrayCache;
import app.util3.AppConfig;

public class MusicWaveSeekBar extends View {

    /**
     * Horizontal span of the track in pixels; time maps to x as playtime / maxPlaytime *
     * DEFAULT_WIDTH + startX, and the worker thread also uses it to choose the sample count.
     */
    public static int DEFAULT_WIDTH = AppConfig.dpToPx(310);

    /**
     * Starts at 1 because it is a divisor in onDraw and drawWaveform; setAudioSource overwrites it
     * with allTime whenever the source changes.
     */
    public int maxPlaytime = 1;
    public int thumbWidth = AppConfig.dpToPx(11);
    public int playtime = 0;
    public int playedColor = Color.parseColor("#33ffffff");
    public int highlightColor = Color.parseColor("#F162DE");
    public int overlayColor = Color.parseColor("#66000000");
    public int topOffset = AppConfig.dpToPx(20);

    public Drawable thumbDrawable ;

    /**
     * Left edge of the track, set in initPaints so the DEFAULT_WIDTH span is centered on the
     * screen width rather than on this view's own width.
     */
    public float startX;
    public Paint backgroundPaint;
    public Paint wavePaint;
    public Paint textPaint;
    public Paint clearPaint;
    public RectF bounds;

    public String currentSource = "";
    /**
     * Layout read by computeWavePoints: index 0 is the minimum, index 1 the maximum, and from
     * index 3 on there is one volume value per bar; index 2 is not read here.
     */
    public int[] waveData;
    /**
     * linePoints holds four floats (x0, y0, x1, y1) per bar, as Canvas.drawLines expects; the
     * other two arrays are the slices drawn in each color on the latest frame.
     */
    public float[] linePoints, remainingPoints, playedPoints;
    public float thumbX = 0;
    /**
     * Picks the loading animation frame and is reset to 0 on each source change, so the animation
     * restarts at its first frame.
     */
    public int animFrame = 0;
    public boolean dragging = false;
    public float touchX = 0;
    public Path wavePath;
    /**
     * Incremented on every source change; a worker publishes its result only if the token it
     * captured still matches, so a slow load for an old source cannot overwrite a newer one.
     */
    private volatile int loadToken;

    // 首尾淡入淡出
    public int fadeInEnabled, fadeOutEnabled;

    public interface OnFinishListener {
        void onFinished(int time);
    }
    /**
     * Receives the clamped playtime when a drag ends.
     */
    public OnFinishListener finishListener;

    public MusicWaveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(bounds, AppConfig.dpToPx(2), AppConfig.dpToPx(2), backgroundPaint);

        drawWaveform(canvas);

        // Example: playtime 30000 of maxPlaytime 120000 with a 900 px track puts the thumb 225 px
        // right of startX.
        thumbX = (float)playtime / maxPlaytime * DEFAULT_WIDTH + startX;

        drawTimeLabels(canvas);

        // No thumb is drawn while the waveform is still loading.
        if (linePoints == null) {
            return;
        }
        int r = thumbWidth;
        // The thumb is 2 * thumbWidth wide, centered on thumbX, and covers the same 40 dp band as
        // bounds, starting at topOffset.
        thumbDrawable.setBounds((int)thumbX - r, topOffset, (int)thumbX  + r, topOffset + AppConfig.dpToPx(40));
        thumbDrawable.draw(canvas);
    }

    /**
     * Draws the loading animation when no points exist yet; otherwise draws the waveform split at
     * the playtime fraction, plus an optional fade overlay to the right of the thumb.
     */
    public final void drawWaveform(Canvas canvas) {
        if (linePoints == null || linePoints.length == 0) {
            // The animation is kept in a static holder so all instances share one loaded copy; it
            // is created and started on first use.
            AnimationDrawable waitAnim = AnimationHolder.loadingAnimation;

            if (waitAnim == null) {
                waitAnim = (AnimationDrawable) AppConfig.context.getResources().getDrawable(R.drawable.anim_loading);
                AnimationHolder.loadingAnimation = waitAnim;
                waitAnim.setOneShot(false);
                waitAnim.start();
            }

            if (!waitAnim.isRunning()) {
                waitAnim.start();
            }

            int halfSize = AppConfig.dpToPx(10);
            int cx = (int)bounds.centerX(), cy = (int)bounds.centerY();
            // animFrame advances once per onDraw, so the visible frame rate follows the 88 ms
            // redraw loop below; the modulo wraps it over the frame count.
            int index = animFrame++ % waitAnim.getNumberOfFrames();
            waitAnim.getFrame(index).setBounds(cx - halfSize, cy - halfSize, cx + halfSize, cy + halfSize);
            waitAnim.getFrame(index).draw(canvas);

            // 动画
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The redraw loop stops once the view is no longer shown, and it also ends
                    // once linePoints exist, because this branch no longer runs.
                    if (isShown()) {
                        invalidate();
                    }
                }
            }, 88);

           return ;
        } else {
            int waveLen = linePoints.length;
            // Each bar is four floats, so the playtime fraction is applied to the bar count,
            // floored, and scaled back to a float index. Example: 400 floats (100 bars) at
            // playtime 25 of 100 gives floor(0.25 * 100) = 25 bars, so divide = 100.
            int divide = (int) Math.max(0, Math.floor((float) playtime / maxPlaytime * (waveLen / (float) 4)));
            divide *= 4;
            // Bars from the split onward use highlightColor; at playtime == maxPlaytime, divide
            // equals the length and nothing is drawn here.
            if (divide < waveLen) {
                wavePaint.setColor(highlightColor);
                remainingPoints = Arrays.copyOfRange(linePoints, divide, waveLen);
                canvas.drawLines(remainingPoints, wavePaint);
            }

            // Clamps the split so copyOfRange cannot run past the end; bars before it use
            // playedColor.
            divide = Math.min(divide, linePoints.length);
            wavePaint.setColor(playedColor);

            playedPoints = Arrays.copyOfRange(linePoints, 0, divide);

            canvas.drawLines(playedPoints, wavePaint);

            // 在滑块右侧画淡入淡出遮罩
            if (fadeInEnabled != 0 || fadeOutEnabled != 0) {
                // Saving here lets restoreToCount undo both clips after the overlay is drawn.
                int count = canvas.save();

                float right = bounds.right, sx = thumbX;

                wavePath.reset();
                wavePath.moveTo(sx, bounds.top);
                wavePath.lineTo(sx, bounds.bottom);
                wavePath.lineTo(right, bounds.bottom);
                wavePath.lineTo(right, bounds.top);
                wavePath.close();

                // Limits drawing to the rectangle between the thumb and the right edge of bounds.
                canvas.clipPath(wavePath);
                wavePath.reset();

                // Each fade curve spans a fifth of the track width; if the space right of the
                // thumb is shorter than that, each curve gets half of that space instead.
                float fade = bounds.width() / 5;

                if (fadeInEnabled != 0) {
                    // Example: a 1000 px track gives fade 200; with the thumb 150 px from the
                    // right edge, sx + 200 passes right, so inWidth is 75.
                    float inWidth = sx + fade >= right ? (right - sx) / 2 : fade;
                    float ex = inWidth + sx;
                    wavePath.moveTo(ex, bounds.top);
                    // Two quadratic curves bend from the top and bottom edges into the thumb's
                    // vertical line, forming a rounded left side.
                    wavePath.quadTo(sx, bounds.top, sx, bounds.centerY());
                    wavePath.quadTo(sx, bounds.bottom, ex, bounds.bottom);
                } else {
                    wavePath.moveTo(sx, bounds.top);
                    wavePath.lineTo(sx, bounds.bottom);
                }

                if (fadeOutEnabled != 0) {
                    float outWidth = right - fade <= sx ? (right - sx) / 2 : fade;
                    float ex = right - outWidth;
                    wavePath.lineTo(ex, bounds.bottom);
                    // Mirrors the fade-in curves against the right edge of the track.
                    wavePath.quadTo(right, bounds.bottom, right, bounds.centerY());
                    wavePath.quadTo(right, bounds.top, ex, bounds.top);
                } else {
                    wavePath.lineTo(right, bounds.bottom);
                    wavePath.lineTo(right, bounds.top);
                }

                wavePath.close();

                // DIFFERENCE removes the fade shape from the clip, so overlayColor darkens only
                // the areas between the rectangle and the curves.
                canvas.clipPath(wavePath, Region.Op.DIFFERENCE);
                canvas.drawColor(overlayColor);
                canvas.drawPath(wavePath, clearPaint);

                canvas.restoreToCount(count);
            }
        }
    }

    /**
     * The current time is centered on the thumb but shifted left so it never passes the end of the
     * track; the total duration is right-aligned at the end in a dimmer alpha, and both use the
     * baseline at half of topOffset.
     */
    public final void drawTimeLabels(Canvas canvas) {
        textPaint.setAlpha(255);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float endPos = startX + DEFAULT_WIDTH;

        String time = AppConfig.formatDuration(playtime);
        float textWidth = textPaint.measureText(time);
        // Example: with endPos 1000 and a 60 px label, a thumb at 980 would overflow, so the label
        // is centered at 970 instead.
        if (thumbX + textWidth/2 <= endPos) {
            canvas.drawText(time,  thumbX, topOffset / 2, textPaint);
        } else {
            canvas.drawText(time,  endPos - textWidth/2, topOffset / 2, textPaint);
        }

        time = AppConfig.formatDuration(maxPlaytime);
        textPaint.measureText(time);

        textPaint.setAlpha(100);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(time,  endPos, topOffset / 2, textPaint);
    }

    /**
     * Called once from the constructor; the track geometry depends on AppConfig screen metrics and
     * is computed only here.
     */
    public final void initPaints() {
        thumbDrawable = getContext().getResources().getDrawable(R.drawable.icon_music_wave_thumb, null);

        startX = (AppConfig.getScreenWidth() - DEFAULT_WIDTH) / 2.0f;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#262626"));

        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        // SRC_OUT with a transparent color clears destination pixels wherever this paint draws.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setColor(Color.TRANSPARENT);

        textPaint = new Paint();

        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(AppConfig.fontDefault);
        textPaint.setTextSize(AppConfig.dpToPx(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);

        //wave
        wavePaint = new Paint();
        wavePaint.setStrokeWidth(AppConfig.density * 1.5f);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);

        // The 40 dp track sits below topOffset, which leaves the strip above it for the time
        // labels.
        bounds = new RectF(0, 0, DEFAULT_WIDTH, AppConfig.dpToPx(40));
        bounds.offset(startX, topOffset );

        wavePath = new Path();
    }

    /**
     * The same source only updates playtime, and allTime is applied only when the source changes.
     * A new source clears the points and shows the loading frame; an empty source stays in that
     * state. A cache miss loads on a new thread, which sets waveData and linePoints off the UI
     * thread unless another source was set meanwhile.
     */
    public synchronized void setAudioSource(final String source, int allTime, final int playtime, int take) {
        app.logging.Logger.log(take);

        // Synchronized together with the worker's publish block, so the token increment and field
        // resets cannot interleave with a worker writing waveData.
        if (currentSource.equals(source)) {
            setPlaytime(playtime);
            invalidate();
            return ;
        }

        final int token = ++loadToken;
        maxPlaytime = allTime;
        waveData = null;
        linePoints = null;
        animFrame = 0;

        if (TextUtils.isEmpty(source)) {
            return ;
        }

        // 找缓存
        final String key = source + "seekbar";
        // On a cache hit, points are computed synchronously on the calling thread.
        if (ArrayCache.hasPrimary(key)) {
            currentSource = source;
            waveData = ArrayCache.getPrimary(key);
            setPlaytime(playtime);

            computeWavePoints();
        } else {
            currentSource = source;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The sample count scales with the track width divided by
                    // AppConfig.waveSampleWidth.
                    int count = (int)Math.floor(DEFAULT_WIDTH * 20 / AppConfig.waveSampleWidth);

                    app.logging.Logger.log(count);
                    int[] data = yjvideolib.YjGetAudioVolume(source, count, -1);

                    // For a null or empty result, a flat placeholder is built in the layout
                    // computeWavePoints reads: min 1, max 3 and count bars of value 2, which draw
                    // midway through the range.
                    if (data == null || data.length == 0) {
                        data = new int[count + 3];
                        data[0] = 1;
                        data[1] = 3;
                        data[2] = count;
                        for (int i = 3; i < data.length; ++i) {
                            data[i] = 2;
                        }
                    }

                    // The cache is filled even when the token is stale, so a discarded result
                    // still serves a later call for the same source.
                    ArrayCache.putPrimary(key, data);

                    // The token check drops results for a source that has since been replaced.
                    synchronized (MusicWaveSeekBar.this) {
                        if (token != loadToken) {
                            return;
                        }
                        waveData = data;
                        setPlaytime(playtime);
                        computeWavePoints();
                    }
                }
            }.start();
        }

    }

    public int getPlaytime() {
        return playtime;
    }
    public void setFade(int in, int out) {
        fadeInEnabled = in;
        fadeOutEnabled = out;

        invalidate();
    }


    /**
     * Turns each sample from index 3 into a vertical line spaced waveLineSpacing / 10 apart,
     * starting just right of startX and mirrored around a center line. It may run on the worker
     * thread, which is why it ends with postInvalidate.
     */
    public final void computeWavePoints() {
        if (waveData != null) {
            linePoints = new float[(waveData.length - 3) * 4];

            int min = waveData[0];
            int max = waveData[1];

            // Keeps the scale finite when min equals max.
            float delta = Math.max(max - min, 1);

            float ZP = AppConfig.waveLineSpacing / 10f;
            int HEI = AppConfig.dpToPx(30);
            // The largest offset from the center is half of a 30 dp band minus 10 px. Example: min
            // 1, max 3 and th 35 give a scale of 17.5, so a value of 2 extends 17.5 px each way.
            float th = HEI / 2f - 10;
            float scale = th / delta;
            float baseY = HEI / 2 + topOffset + AppConfig.dpToPx(5);
            float x = startX + AppConfig.density;
            float width = AppConfig.density / 2f;

            for (int i = 0, leng = linePoints.length / 4; i < leng; ++i) {
                linePoints[i * 4] = (x + i * ZP);
                linePoints[i * 4 + 2] = linePoints[i * 4];

                // A zero sample draws as a stub of total height density; other values are kept at
                // least that tall through the max with width.
                if (waveData[i + 3] == 0) {
                    linePoints[i * 4 + 1] = (baseY - width);
                    linePoints[i * 4 + 3] = (baseY + width);
                } else {
                    float off = Math.max((waveData[i + 3] - min) * scale, width);

                    linePoints[i * 4 + 1] = (baseY + off);
                    linePoints[i * 4 + 3] = (baseY - off);
                }
            }
        }

        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag starts only when ACTION_DOWN lands inside the thumb bounds set by the last
            // onDraw.
            if (thumbDrawable.getBounds().contains((int)event.getX(), (int)event.getY())) {
                dragging = true;
                touchX = event.getX();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging && finishListener != null) {
                finishListener.onFinished(playtime);
            }
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // The x delta becomes time through the same width-to-maxPlaytime ratio as onDraw,
                // and the compound assignment truncates it to int. touchX advances only while the
                // unclamped value stays in range. Example: a 900 px track, maxPlaytime 180000 and
                // a 10 px move add 2000.
                playtime += ((event.getX() - touchX) / DEFAULT_WIDTH) * maxPlaytime;
                if (playtime >= 0 && playtime <= maxPlaytime) {
                    touchX = event.getX();
                }
                setPlaytime(playtime);
            }
        }

        // Returning true for every action keeps the gesture stream coming to this view, even when
        // the press missed the thumb.
        invalidate();
        return true;
    }

    public void setOnFinish(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Clamps to 0..maxPlaytime; while maxPlaytime is still its initial 1, any positive value
     * becomes 1.
     */
    public void setPlaytime(int playtime) {
        this.playtime = playtime;
        this.playtime = Math.max(0, this.playtime);
        this.playtime = Math.min(maxPlaytime, this.playtime);
    }
}
