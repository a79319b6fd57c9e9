/*
 * A custom Android view that draws a recording panel with a confirm button in the top-right
 * corner, a central record button and a status label, and drives the engine returned by
 * RecordManager.getInstance(). The engine is configured at construction for MP3 at 44100 Hz. Its
 * callbacks turn sound levels into a ring size and an optional list of volume samples, and report
 * errors and the finished file back through RecordListener. A tap is matched on both finger-down
 * and finger-up against the two drawables' bounds: a record tap toggles recording and a confirm
 * tap calls the listener. Button positions are computed inside onDraw whenever the canvas width
 * changes.
 */
package com.zlw.main.recorderlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.RecordService;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import com.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.main.core.base.util.ScreenUtil;
import app.main.core.base.util.ViewUtil;

public class RecorderView extends View {

    /**
     * Pixel size of 24dp: the side of sureRect and circleRect, and the base radius of the volume
     * ring drawn while recording.
     */
    public int radius;
    
    /**
     * Square drawn while recording. It is created at the origin and shifted in onDraw so its
     * center matches recordRect's center.
     */
    public RectF circleRect;
    
    public float cornerRadius;

    public Rect sureRect;
    public Rect recordRect;

    public Paint paint;
    public Drawable sureDrawable;
    public Drawable recordDrawable;

    /**
     * Position and hit results from ACTION_DOWN; a tap counts only if ACTION_UP also lands inside
     * the same drawable.
     */
    public float touchX;
    public float touchY;
    public boolean sureTouched = false;
    public boolean recordTouched = false;

    /**
     * Layout in onDraw is recomputed only when the canvas width differs from lastWidth.
     */
    public int lastWidth  = 0;
    public int lastHeight = 0;

    /**
     * The field initializer can call getContext() because it runs after the View super constructor
     * has stored the context.
     */
    public String statusText = getContext().getString( R.string.recorder_idle_text );

    /**
     * Level from the latest sound-size callback. It is remapped only when sampleVolume accepts the
     * sample, and onDraw reads it for the ring radius.
     */
    public float volume = 0.0f;
    public boolean paused = false;

    /**
     * Stays null until the first accepted sample or a setList call; samples are appended, never
     * removed here.
     */
    public ArrayList<Float> volumeList;

    public RecordListener listener;
    
    public RecordManager recorderEngine;
    
    public RecorderView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initView();
    }

    /**
     * startRecording resets these three fields, and sampleVolume uses them to count samples per
     * 100 ms slot since startTime.
     */
    public long startTime;
    public long lastSample = -1;
    public int sampleState = 0;

    public String filePath;

    /**
     * getnewpath is called at each start and its result goes to changeRecordDir; typechange
     * receives the new recording state after every toggle.
     */
    public interface RecordListener {
        String getnewpath();
        void clicksure();

        void saveError( String error );

        void saveover( String path );

        void onrecorder();

        void typechange(boolean b);
    }

    /**
     * Dereferences listener, so setRecorderclick must have been called first; onTouchEvent reaches
     * this only when listener is non-null.
     */
    public void toggleRecording() {
        if ( isRecording ) {
            stopRecording();
        }
        else {
            startRecording();
        }
        listener.typechange(isRecording);
        invalidate();
    }

    public final void initView() {
        sureDrawable = getContext().getDrawable( R.drawable.recorder_sure );
        recordDrawable = getContext().getDrawable( R.drawable.recorder_record );
        
        cornerRadius = ScreenUtil.dpToPx(2);

        radius = ScreenUtil.dpToPx( 24 );

        sureRect = new Rect( 0, 0, radius, radius );

        circleRect = new RectF( 0, 0, radius, radius );

        int recordSize = ScreenUtil.dpToPx( 60 );
        recordRect = new Rect( 0, 0, recordSize, recordSize );

        paint = new Paint();
        paint.setAntiAlias( true );
        paint.setColor( Color.WHITE );
        paint.setTypeface( ScreenUtil.typeface );
        paint.setTextSize(ScreenUtil.density * 10);
        paint.setTextAlign( Paint.Align.CENTER );

        backgroundColor = getContext().getResources().getColor( R.color.recorder_background, null );
        
        // Sample rate and encoding are each applied in a separate get, modify and
        // updateRecordConfig round.
        recorderEngine = RecordManager.getInstance();
        recorderEngine.init(getContext(), true);
        recorderEngine.changeFormat(RecordConfig.RecordFormat.MP3);
        RecordConfig sampleRateConfig = recorderEngine.getRecordConfig();
        sampleRateConfig.setSampleRate(44100);
        recorderEngine.updateRecordConfig(sampleRateConfig);
        RecordConfig encodingConfig = recorderEngine.getRecordConfig();
        encodingConfig.setEncodingConfig(2);
        recorderEngine.updateRecordConfig(encodingConfig);
        recorderEngine.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(double db) {
                if(listener != null){
                    listener.onrecorder();
                }
                // Maps db linearly, e.g. 40 gives 0.6. An accepted sample at or above 0.25 becomes
                // (0.6 - 0.25) * 3 + 0.1 = 1.15; 0 db gives 0.2, which drops to 0.08. Values below
                // -20 db go negative: the list stores them as 0, but onDraw still uses the
                // negative value.
                volume = ( (float) db + 20.0f ) / 100.0f;
                if( !paused && sampleVolume() ){
                    if(volume < 0.25){
                        volume /= 2.5;
                    } else {
                        volume = (volume - .25f) * 3f + 0.1f;
                    }
                    if( volumeList == null ){
                        volumeList = new ArrayList<>();
                    }
                    volumeList.add( Math.max(volume, 0f) );
                }
                postInvalidate();
            }
        });
        recorderEngine.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onError(String err) {
                LogHelper.error(err);
                if(listener != null){
                    listener.saveError(err);
                }
            }

            @Override
            public void onStateChange(RecordHelper.RecordState status) {
            }
        });
        recorderEngine.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File path) {
                if(listener != null){
                    listener.saveover(path.getAbsolutePath());
                }
            }
        });


    }

    /**
     * Setting paused stops later sound callbacks from adding samples until setList clears it.
     * Unlike toggleRecording, this does not call typechange.
     */
    public void dismiss(){
        paused = true;
        if(isRecording){
            stopRecording();
        }
        ViewUtil.hide( this );
        setVisibility( GONE );
    }

    // Allows at most two volume samples per 100 ms slot; pads the list when a slot had only one
    public boolean sampleVolume(){
        // Index of the 100 ms slot since startTime, e.g. 250 ms elapsed gives slot 2.
        long seconds = ( System.currentTimeMillis() - startTime ) / 100;
        boolean ret;
        if( lastSample == seconds ){
            // The third and later calls in the same slot push sampleState to 3 or more and are
            // rejected.
            ++sampleState;
            ret = sampleState < 3;
        } else {
            // When leaving a slot that accepted only one sample, its value is repeated so the slot
            // contributes two entries. Slots with no samples add nothing. The first call sees
            // sampleState 0 and pads nothing.
            if( sampleState == 1 ){
                if( volumeList == null ){
                    volumeList = new ArrayList<>();
                }
                if ( volumeList.size() != 0 ){
                    volumeList.add( volumeList.get( volumeList.size() - 1 ) );
                }
            }
            lastSample = seconds;
            sampleState = 1;
            ret = true;
        }
        return ret;
    }

    public boolean isRecording = false;

    /**
     * The sampling counters are reset so slot numbering starts at 0 for the new recording;
     * listener must be non-null.
     */
    public void startRecording(){
        isRecording = true;
        filePath = listener.getnewpath();
        recorderEngine.changeRecordDir(filePath);
        statusText = getContext().getString( R.string.recorder_recording_text );
        startTime = System.currentTimeMillis();
        lastSample = -1;
        sampleState = 0;
        recorderEngine.start();
    }

    /**
     * Stops through both RecordService and the engine, and restores the idle label.
     */
    public void stopRecording(){
        isRecording = false;
        statusText = getContext().getString( R.string.recorder_idle_text );
        RecordService.stopRecording( getContext() );
        recorderEngine.stop();
    }

    public int backgroundColor;

    @Override
    public void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        canvas.drawColor( backgroundColor );

        // A zero-width canvas skips layout and buttons, leaving only the background fill.
        if( canvas.getWidth() == 0 ){
            return;
        }
        //到宽度之后去设置相关的参数
        if( lastWidth != canvas.getWidth() ) {
            lastWidth = canvas.getWidth();
            lastHeight = canvas.getHeight();

            // Puts the confirm button in the top-right corner; the offset below then moves it 8dp
            // left and 8dp down.
            sureRect.offsetTo(canvas.getWidth() - sureRect.width(),
                    0);

            // Centers the record button horizontally and places it 10dp above the vertical center.
            recordRect.offsetTo((lastWidth - recordRect.width()) / 2,
                    (lastHeight - recordRect.height()) / 2 - ScreenUtil.dpToPx(10));

            sureRect.offset(-ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));

            sureDrawable.setBounds(sureRect);
            recordDrawable.setBounds(recordRect);

            //偏移量
            float offsetX = recordRect.centerX() - circleRect.centerX();
            float offsetY = recordRect.centerY() - circleRect.centerY();

            circleRect.offset(offsetX, offsetY);
        }

        //sure按钮
        sureDrawable.draw( canvas );

        //recorder按钮
        if ( isRecording ) {

            paint.setColor( Color.parseColor( "#F162DE" ) );
            paint.setStyle( Paint.Style.FILL );
            canvas.drawRoundRect(circleRect, cornerRadius, cornerRadius, paint);

            paint.setColor( Color.WHITE );
            paint.setStyle( Paint.Style.STROKE );
            paint.setStrokeWidth( ScreenUtil.density );
            // Ring radius grows with volume, e.g. volume 0.5 gives 24dp + 12dp = 36dp.
            canvas.drawCircle(circleRect.centerX(),
                    circleRect.centerY(),
                    radius + volume * radius, paint);

        } else {
            recordDrawable.draw( canvas );
        }

        //状态文字
        paint.setStyle( Paint.Style.FILL );
        paint.setTypeface( ScreenUtil.typeface );
        // The label's baseline sits 30dp below the record button's bottom edge.
        canvas.drawText( statusText, recordRect.centerX(),
                recordRect.bottom + ScreenUtil.dpToPx( 30 ), paint );

    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        if( event.getAction() == MotionEvent.ACTION_DOWN ){
            long dt = System.currentTimeMillis();
            touchX = event.getX();
            touchY = event.getY();
            sureTouched = sureDrawable.getBounds().contains( (int) touchX, (int) touchY );
            // Hit tests use the bounds assigned in onDraw, so a touch before the first layout
            // tests the initial rects at the origin.
            recordTouched = recordDrawable.getBounds().contains( (int) touchX, (int) touchY );
        }
        else if( event.getAction() == MotionEvent.ACTION_UP ){
            // With no listener, taps are ignored but the event is still consumed.
            if( listener == null ){
                return true;
            }
            if( recordTouched &&
                    recordDrawable.getBounds().contains( (int) event.getX(), (int) event.getY() ) ){
                toggleRecording();
            }
            else if( sureTouched &&
                    sureDrawable.getBounds().contains( (int) event.getX(), (int) event.getY() ) ){
                listener.clicksure();
            }
        }
        // Returning true for every action keeps the view receiving the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    /**
     * Replaces the sample list and clears the paused flag set by dismiss, so sound callbacks
     * append again.
     */
    public void setList( ArrayList<Float> list ){
        volumeList = list;
        paused = false;
    }

    /**
     * Must be set before the first start, since startRecording and toggleRecording call the
     * listener without a null check.
     */
    public void setRecorderclick(RecordListener listener) {
        this.listener = listener;
    }
}
