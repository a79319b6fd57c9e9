/*
 * A custom view that records audio through the shared RecorderManager and draws a record button, a
 * corner ring icon and a hint line. init, called by the constructor, configures the recorder and
 * registers its volume, error and save listeners. A tap on the button calls toggleRecording, and
 * the save path comes from the RecorderListener. Each volume callback sets the radius of the
 * circle drawn around the button and, unless the view is detached, stores at most two samples per
 * 100 ms tick in volumeList.
 */
package app.recorder;

import static app.util3.AppConfig.density;
import static app.util3.AppConfig.dpToPx;
import static app.util3.AppConfig.fontDefault;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zlw.main.recorderlib.recorder.RecordService;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.StringRes;
import app.logging.Logger;
import app.recorder.config.RecordConfig;
import app.recorder.config.RecordEvent;
import app.recorder.listener.ErrorListener;
import app.recorder.listener.SaveListener;
import app.recorder.listener.VolumeListener;
import app.util3.AppConfig;
import app.util3.ViewFader;

import java.io.File;
import java.util.ArrayList;

public class RecordView extends View {
    public Paint paint;

    public Drawable ringDrawable;
    public Drawable recordDrawable;

    public Rect ringRect;
    public Rect buttonRect;
    public RectF ringRectF;

    public int buttonSize;

    /**
     * Receives taps, state changes, save results and errors. It is null until setRecorderclick,
     * and release sets it back to null.
     */
    public RecorderListener listener;

    /**
     * Set on ACTION_DOWN; onTouchEvent acts only when press and release both fall within the same
     * drawable.
     */
    public boolean touchedButton = false;
    public boolean touchedRing = false;

    public float touchDownX;
    public float touchDownY;

    public int backgroundColor;

    /**
     * Field initializers run after super(context), so getContext() is already usable here.
     */
    public String hintText = getContext().getString(StringRes.hintIdle);

    public ViewGroup parentView;

    public boolean recording;

    public int lastWidth = 0;
    public int lastHeight = 0;
    public float cornerRadius;

    public RecorderManager recorder;
    /**
     * Set by every volume callback, but remapped only when a sample is stored; onDraw scales the
     * circle by it.
     */
    public float volumeLevel = 0;
    /**
     * startTime, lastTick and repeatCount are the tick state for shouldAddVolume; startRecording
     * resets all three.
     */
    public long startTime;
    public boolean detached = false;
    public int repeatCount = 0;
    public long lastTick = -1;
    public String filePath;

    /**
     * The listener must be set before this runs: startRecording asks it for the save path, and it
     * is told the new state afterwards.
     */
    public void toggleRecording() {
        if (this.recording) stopRecording();
        else startRecording();

        listener.typechange(recording);
        invalidate();
    }

    /**
     * volumeList is the object passed to setList, so clearing it also empties the caller's list.
     * The shared recorder is stopped and every listener is unregistered, so no further callbacks
     * reach this view.
     */
    public void release() {
        if (AppConfig.isNotEmpty(volumeList))
            volumeList.clear();
        parentView = null;
        listener = null;

        if (recorder != null) {
            recorder.stopRecord();
            recorder.setStateListener(null);
            recorder.setErrorListener(null);
            recorder.setSaveListener(null);
            recorder.setStatusListener(null);
            recorder.setVolumeListener(null);
            recorder = null;
        }
    }

    public final void init() {

        int RING_ICON = DrawableIds.ringIcon;
        ringDrawable = getContext().getDrawable(RING_ICON);

        int RECORD_ICON = DrawableIds.recordIcon;
        recordDrawable = getContext().getDrawable(RECORD_ICON);

        cornerRadius = dpToPx(2);

        buttonSize = dpToPx(24);
        ringRect = new Rect(0, 0, buttonSize, buttonSize);
        ringRectF = new RectF(0, 0, buttonSize, buttonSize);
        buttonRect = new Rect(0, 0, dpToPx(60), dpToPx(60));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(AppConfig.fontDefault);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);

        backgroundColor = getContext().getResources().getColor(ColorIds.colorBackground, null);

        // The manager is process-wide, so this configuration and these listeners apply to every
        // user of getInstance.
        recorder = RecorderManager.getInstance();
        recorder.init(getContext().getApplicationContext(), true);
        recorder.setAudioFormat(RecordConfig.AudioFormat.MP3);

        RecordConfig recordConfig = recorder.getConfig();
        recordConfig.setSampleRate(44100);
        recorder.setConfig(recordConfig);

        // 设置声道数为2
        RecordConfig recordConfig2 = recorder.getConfig();
        recordConfig2.setChannelCount(2);
        recorder.setConfig(recordConfig2);

        recorder.setVolumeListener(new VolumeListener() {
            @Override
            public void onVolume(double volume) {
                if (listener != null) {
                    listener.onrecorder();
                }
                // Raw volume v maps to (v + 20) / 100, so 40 gives 0.6.
                volumeLevel = ((float) volume + 20) / 100;
                if (!detached && shouldAddVolume()) {
                    // Below 0.25 the level is divided by 2.5 (0.2 becomes 0.08); otherwise it
                    // becomes (x - 0.25) * 3 + 0.1 (0.6 becomes 1.15).
                    if (volumeLevel < 0.25) {
                        volumeLevel = (float) (volumeLevel / 2.5);
                    } else {
                        volumeLevel = (volumeLevel - (float) 0.25) * 3 + (float) 0.1;
                    }
                    if (volumeList == null)
                        volumeList = new ArrayList<>();
                    // Negative levels are stored as 0, while volumeLevel keeps the negative value
                    // for drawing.
                    volumeList.add(Math.max(volumeLevel, 0));
                }
                postInvalidate();
            }
        });
        recorder.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String messaage) {
                Logger.error(messaage);
                if (listener != null) {
                    listener.saveError(messaage);
                }
            }

            @Override
            public void onRecordData(RecordEvent.RecordData rawData) {
            }

        });
        recorder.setSaveListener(new SaveListener() {
            @Override
            public void onSaved(File wavePath) {
                if (listener != null) {
                    listener.saveover(wavePath.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Setting detached stops volume callbacks from storing samples; setList clears it again.
     */
    public void detach() {
        detached = true;
        if (recording)
            stopRecording();

        ViewFader.hideInstant(this);

        if (parentView != null)
            parentView.setVisibility(GONE);
    }

    // Accepts at most two samples per 100 ms tick
    public boolean shouldAddVolume() {
        // Index of the 100 ms tick since startRecording: 250 ms elapsed gives tick 2.
        long duration = (System.currentTimeMillis() - startTime) / 100;

        // From a fresh start (lastTick -1, repeatCount 0), the first sample opens tick 0. A second
        // sample in that tick is accepted with count 2, and a third is refused. A tick that gets
        // no callbacks adds nothing.
        if (lastTick != duration) {
            // A tick that got only one sample gets its last value repeated
            if (repeatCount == 1) {
                // This copy is added before the caller appends the new tick's sample, so it stays
                // with the previous tick.
                if (volumeList == null)
                    volumeList = new ArrayList<>();

                if (volumeList.size() != 0) {
                    float lastVal = volumeList.get(volumeList.size() - 1);
                    volumeList.add(lastVal);
                }
            }

            lastTick = duration;
            repeatCount = 1;
            return true;
        } else {
            repeatCount++;

            if (repeatCount < 3)
                return true;
            else return false;
        }
    }

    /**
     * Resetting the tick state lets the first sample open tick 0 without padding.
     */
    public void startRecording() {
        recording = true;
        filePath = listener.getnewpath();
        recorder.setSavePath(filePath);
        hintText = getContext().getString(StringRes.hintRecording);
        startTime = System.currentTimeMillis();
        lastTick = -1;
        repeatCount = 0;
        recorder.startRecord();
    }

    /**
     * Filled by the volume listener; it stays null until setList or the first stored sample
     * creates it.
     */
    public ArrayList<Float> volumeList;

    public void stopRecording() {
        recording = false;
        hintText = getContext().getString(StringRes.hintIdle);
        RecordService.r(getContext());
        recorder.stopRecord();
    }

    public ViewGroup getparent() {
        return parentView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        if (canvas.getWidth() == 0) return;

        // 初始化位置
        if (lastWidth != canvas.getWidth()) {
            // Layout runs only when the width differs from lastWidth, so a change in height alone
            // keeps the old positions.
            lastWidth = canvas.getWidth();
            lastHeight = canvas.getHeight();

            // The ring is moved so its right edge meets the canvas edge, then inset 8dp from the
            // right and placed 8dp from the top. The move is relative, so this also holds on later
            // width changes.
            int toStartX = canvas.getWidth() - ringRect.right;
            ringRect.offset(toStartX, 0);

            // The button is centred and raised 10dp: width 1080, height 600 and a 180px button
            // give left 450 and top (210 - 30) = 180, with 10dp as 30px.
            int toCenterX = (lastWidth - buttonRect.width()) / 2;
            int toCenterY = (lastHeight - buttonRect.height()) / 2 - dpToPx(10);
            buttonRect.offsetTo(toCenterX, toCenterY);

            ringRect.offsetTo(ringRect.left - dpToPx(8), dpToPx(8));
            ringDrawable.setBounds(ringRect);

            recordDrawable.setBounds(buttonRect);

            // ringRectF is centred on the button and frames the recording square and volume
            // circle, not the corner icon.
            float dx = buttonRect.centerX() - ringRectF.centerX();
            float dy = buttonRect.centerY() - ringRectF.centerY();
            ringRectF.offset(dx, dy);
        }

        ringDrawable.draw(canvas);

        if (recording) // 绘制暂停按钮
        {
            paint.setColor(Color.parseColor("#F162DE"));
            paint.setStyle(Paint.Style.FILL);
            // The circle's radius is buttonSize * (1 + volumeLevel), so a level of 0.5 with a 72px
            // buttonSize gives 108px.
            canvas.drawRoundRect(ringRectF, cornerRadius, cornerRadius, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            canvas.drawCircle(ringRectF.centerX(), ringRectF.centerY(), buttonSize + buttonSize * volumeLevel, paint);
        } else {
            recordDrawable.draw(canvas);
        }

        // The recording branch leaves the paint in STROKE, so the style is reset; the colour here
        // is always white.
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(fontDefault);
        canvas.drawText(hintText, buttonRect.centerX(), buttonRect.bottom + dpToPx(30), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long downTime = System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();

            touchedRing = ringDrawable.getBounds().contains((int) touchDownX, (int) touchDownY);
            touchedButton = recordDrawable.getBounds().contains((int) touchDownX, (int) touchDownY);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener == null) return true;

            // The button is tested before the ring, and a release must fall inside the same area
            // as the press.
            if (touchedButton && recordDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                toggleRecording();
            } else if (touchedRing && ringDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                listener.clicksure();
            }
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }

    /**
     * The list is stored by reference, so later samples go into the caller's list.
     */
    public void setList(ArrayList<Float> list) {
        volumeList = list;
        detached = false;
    }

    public void setParent(ViewGroup root) {
        this.parentView = root;
    }

    public void setRecorderclick(RecorderListener listener) {
        this.listener = listener;
    }

    public RecordView(Context context) {
        super(context);
        init();
    }

    /**
     * getnewpath supplies each recording's path, and onrecorder fires on every volume callback.
     */
    public interface RecorderListener {
        void clicksure();

        void saveover(String path);

        void typechange(boolean recording);

        String getnewpath();

        void onrecorder();

        void saveError(String message);
    }
}
