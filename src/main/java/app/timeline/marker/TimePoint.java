/*
 * A marker pairing an integer audio time with an optional float video time, ordered by audio time.
 * It computes where each time falls within a range as a fraction, and draws itself as a circle.
 * Drawing uses a static Paint, created on first construction and recoloured on each draw call.
 */
package app.timeline.marker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TimePoint implements Comparable<TimePoint> {
    public Integer audioTime;
    public Float videoTime;

    public static Paint paint;
    public static final Float hitRadius = new Float(15.0f);//命中的边界值
    public static int highlightColor = Color.parseColor("#fffed148");
    public static int normalColor = Color.parseColor("#131415");

    static {
        Color.parseColor("#ff0000");
        Color.parseColor("#00ff00");
    }

    public TimePoint(Integer audioTime, Float videoTime) {
        this.audioTime = audioTime;
        this.videoTime = videoTime;
        initPaint();
    }

    public static void initPaint(){
        if (paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    @Override
    public int compareTo(TimePoint timePoint) {
        // A null audioTime sorts before anything; otherwise the result is the difference of the
        // audio times, so 300 against 120 gives 180.
        if (audioTime == null) return -1;
        return audioTime - timePoint.getAudioTime();
    }

    public void drawHighlight(Canvas canvas, float x, float y, float radius){

        paint.setColor(highlightColor);
        canvas.drawCircle(x, y, radius, paint);
    }

    public void drawNormal(Canvas canvas, float x, float y, float radius){

        paint.setColor(normalColor);
        canvas.drawCircle(x, y, radius, paint);
    }

    public Integer getAudioTime() {
        return audioTime;
    }

    public Float getVideoTime() {
        return videoTime;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if(obj instanceof TimePoint){
            TimePoint timePoint = (TimePoint)obj;
            // Equal only when both times match, with null matching null.
            if((this.audioTime == null ? timePoint.getAudioTime() == null : this.audioTime.equals(timePoint.getAudioTime()))
                    && (this.videoTime == null ? timePoint.getVideoTime() == null : this.videoTime.equals(timePoint.getVideoTime())))
                equal = true;
        }
        return equal;
    }

    /**
     * Gives the fraction of start..end at audioTime, or null outside that inclusive range; start
     * 100, end 300 and audioTime 150 give 0.25.
     */
    public Float audioFraction(Integer start, Integer end){
        if (audioTime >= start && audioTime <= end) {
            return (audioTime - start) / ((float)(end - start));
        } else {
            return null;
        }
    }

    /**
     * Also null when videoTime is unset; startTime 2, endTime 6 and videoTime 5 give 0.75.
     */
    public Float videoFraction(float startTime, float endTime){
        if(videoTime == null || videoTime < startTime || videoTime > endTime)
            return null;
        return (videoTime - startTime) / (endTime - startTime);
    }

    public boolean isTouching(Integer time, Float deltaX) {
        // True when deltaX lies within hitRadius (15) of time, inclusive, so time 100 matches
        // deltaX from 85 to 115.
        return deltaX >= time - hitRadius && deltaX <= time + hitRadius;
    }

    public void setVideoTime(Float videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isAudioInRange(int rangeStart, int rangeEnd) {
        // Inclusive at both ends; a point with no audio time is never in range.
        if (audioTime == null) return false;
        return audioTime >= rangeStart && audioTime <= rangeEnd;
    }

    @Override
    public String toString(){
        return "(timePointInAudio=" + this.audioTime +
                ",timePointInVideo=" + this.videoTime + ")";
    }
}
