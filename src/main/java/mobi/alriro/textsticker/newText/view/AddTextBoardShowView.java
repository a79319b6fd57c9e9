/*
 * Draws a selection frame with handles around a StrokeTextView sticker and routes touches made on
 * that overlay. setSticker computes two sets of four points in the sticker's local space and maps
 * them through its transform matrix. The corner set outlines the frame and places the rotate and
 * edit icons, and the edge-midpoint set places the scale handle. onTouchEvent hit-tests the icon
 * bounds that draw last set, so icons can only be found after a draw. A DOWN event chooses
 * rotating, scaling, edit, delete or body, and the later events of that gesture follow the choice
 * until UP or CANCEL.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.bitmap.StrokeTextView;
import app.util3.AppConfig;
import lib.util.DensityUtils;
import app.logging.Logger;
import resources.DrawableRes;

public class AddTextBoardShowView extends View {
    public StrokeTextView sticker;
    public Drawable rotateIcon;
    public Drawable deleteIcon;
    public Drawable editIcon;
    public Drawable scaleIcon;
    /**
     * Outset of the frame from the sticker's edges: 2 dp in pixels, for example 6 px at density 3.
     */
    public float padding;
    /**
     * Half of the drawn icon size. 13 dp each way gives a 26 dp square, or about 17 dp on small
     * screens, where the half size is divided by 1.5.
     */
    public float iconWidth,iconHeight;
    /**
     * Mapped corners in the order top-left, bottom-left, bottom-right, top-right. Indexes 4-5
     * anchor the rotate icon and 6-7 the edit icon.
     */
    public float[] cornerPoints;
    /**
     * Mapped midpoints of the left, top, right and bottom edges; indexes 4-5 anchor the scale
     * handle.
     */
    public float[] framePoints;
    public Paint borderPaint;
    public Paint fillPaint;
    /**
     * Set on a DOWN over an icon, and cleared only on UP or CANCEL.
     */
    public boolean rotating;
    public boolean scaling;
    public boolean brushMode;
    /**
     * Reset on each DOWN. It is true when the touch missed every icon, and then the whole gesture
     * goes to the sticker.
     */
    public boolean touchingBody;
    public TouchCallback touchCallback;
    public boolean showEditButton=false;

    public AddTextBoardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerPoints=new float[8];
        framePoints=new float[8];
        padding = AppConfig.density * 2;
        initPaints(context);
    }


    public final void initPaints(Context context) {
        Matrix matrix = new Matrix();
        Matrix reverseMatrix = new Matrix();
        //init borderPaint
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(AppConfig.dpToPx(1.3f));
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);


        iconWidth=AppConfig.dpToPx(13.0f);
        iconHeight=AppConfig.dpToPx(13.0f);
        rotateIcon=context.getResources().getDrawable(DrawableRes.rotate_icon);
        deleteIcon = context.getResources().getDrawable(DrawableRes.delete_icon);
        editIcon= context.getResources().getDrawable(DrawableRes.edit_icon);
        scaleIcon= context.getResources().getDrawable(DrawableRes.scale_icon);

    }

    /**
     * Keeps both arrays by reference and requests a redraw. draw reads indexes 0 to 7 of each, so
     * both arrays need eight values.
     */
    public void setPoints(float[] framePoints, float[] cornerPoints){
        this.framePoints=framePoints;
        this.cornerPoints=cornerPoints;
        if(framePoints!=null) {
            for (int i = 0; i < framePoints.length; i++) {
                if (i % 2 == 0) {
                    cornerPoints[i] += 0;
                    framePoints[i] += 0;
                } else {
                    cornerPoints[i] += 0;
                    framePoints[i] += 0;
                }
            }
        }

        invalidate();
    }

    /**
     * Uses integer halves of the width and height, so a 300 by 101 sticker gives x 150 and y 50
     * before padding. The right point is pulled in by the left padding minus three border margins,
     * and then every point is mapped through the sticker's matrix.
     */
    public float[] getFramePoints() {
        float[] points = new float[8];
        float left = sticker.getPaddingLeft()-sticker.borderMargin*3;

        points[0] = 0 -padding;
        points[1] = sticker.getHeight()/2;

        points[2] = sticker.getWidth()/2;
        points[3] = 0 -padding;

        points[4] = sticker.getWidth() - left +padding;
        points[5] = sticker.getHeight()/2;

        points[6] = sticker.getWidth()/2;
        points[7] = sticker.getHeight()+padding;


        sticker.getMatrix().mapPoints(points);
        return points;
    }
    /**
     * The corners are inset by the sticker's padding minus its border margin, with three margins
     * horizontally, and pushed out by padding. The bottom inset reuses the top padding.
     */
    public float[] getBoundPoints() {

        float top = sticker.getPaddingTop()-sticker.borderMargin;
        float bottom = sticker.getPaddingTop()-sticker.borderMargin;
        float left = sticker.getPaddingLeft()-sticker.borderMargin*3;
        float[] points = new float[8];
        points[0] = 0 - padding+ left;
        points[1] = 0 - padding+top ;

        points[2] = 0 -padding+left;
        points[3] = sticker.getHeight() +padding-bottom;

        points[4] = sticker.getWidth() +padding- left;
        points[5] = sticker.getHeight() +padding- bottom;

        points[6] = sticker.getWidth() +padding- left;
        points[7] = 0 - padding+ top;

        sticker.getMatrix().mapPoints(points);
        return points;
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is drawn until a sticker with a nonzero size is set, which is also the case in
        // which setSticker computes the points.
        if(sticker!=null&&sticker.getWidth()!=0&&sticker.getHeight()!=0){
            Path path = new Path();
            path.moveTo(cornerPoints[0], cornerPoints[1]);
            path.lineTo(cornerPoints[2], cornerPoints[3]);//两点连成直线

            path.lineTo(cornerPoints[4], cornerPoints[5]);
            path.lineTo(cornerPoints[6], cornerPoints[7]);
            path.lineTo(cornerPoints[0], cornerPoints[1]);
            canvas.drawPath(path, borderPaint);

            // setMatrix replaces the canvas transform, so the rotate icon turns with the sticker
            // about its own centre. restore brings back the previous transform before the edit
            // icon is drawn.
            canvas.save();
            Matrix matrix = new Matrix();
            matrix.postRotate(sticker.getRotation(), cornerPoints[4], cornerPoints[5]);
            canvas.setMatrix(matrix);
            if(AppConfig.isSmallScreen()) {
                rotateIcon.setBounds(
                        (int) (cornerPoints[4] - iconWidth/1.5f), (int) (cornerPoints[5] - iconHeight/1.5f),
                        (int) (cornerPoints[4] + iconWidth/1.5f), (int) (cornerPoints[5] + iconHeight/1.5f));
            }else{
                rotateIcon.setBounds(
                        (int) (cornerPoints[4] - iconWidth), (int) (cornerPoints[5] - iconHeight),
                        (int) (cornerPoints[4] + iconWidth), (int) (cornerPoints[5] + iconHeight));
            }
            rotateIcon.draw(canvas);
            canvas.restore();

            if(showEditButton) {
                if(AppConfig.isSmallScreen()) {
                    editIcon.setBounds(
                            (int) (cornerPoints[6] - iconWidth/1.5f), (int) (cornerPoints[7] - iconHeight/1.5f),
                            (int) (cornerPoints[6] + iconWidth/1.5f), (int) (cornerPoints[7] + iconHeight/1.5f));
                }else{
                    editIcon.setBounds(
                            (int) (cornerPoints[6] - iconWidth), (int) (cornerPoints[7] - iconHeight),
                            (int) (cornerPoints[6] + iconWidth), (int) (cornerPoints[7] + iconHeight));
                }
                editIcon.draw(canvas);
            }
            canvas.save();
            Matrix rightIconsMatrix = new Matrix();
            rightIconsMatrix.postRotate(sticker.getRotation(), framePoints[4], framePoints[5]);
            canvas.setMatrix(rightIconsMatrix);
            fillPaint.setColor(Color.WHITE);
            // A white pill 8 by 18 dp with a blue pill 4 by 14 dp inside it, both centred on the
            // right edge midpoint.
            canvas.drawRoundRect(new RectF(framePoints[4]-DensityUtils.dpToPx(4.0f),
                    framePoints[5]-DensityUtils.dpToPx(9.0f),
                    framePoints[4]+DensityUtils.dpToPx(4.0f),
                    framePoints[5]+DensityUtils.dpToPx(9.0f)),
                    DensityUtils.dpToPx(10.0f),
                    DensityUtils.dpToPx(10.0f),fillPaint);
            fillPaint.setColor(Color.parseColor("#4285f4"));
            canvas.drawRoundRect(new RectF(framePoints[4]-DensityUtils.dpToPx(2.0f),
                    framePoints[5]-DensityUtils.dpToPx(7.0f),
                    framePoints[4]+DensityUtils.dpToPx(2.0f),
                    framePoints[5]+DensityUtils.dpToPx(7.0f)),
                    DensityUtils.dpToPx(10.0f),
                    DensityUtils.dpToPx(10.0f),fillPaint);

            // The hit area reaches 1.2 icon half-sizes around the right midpoint. mapRect turns
            // the rotated rectangle into its axis-aligned bounding box, and only these bounds are
            // set here, for the touch test.
            RectF scaleIconRect = new RectF((int) (framePoints[4] - iconWidth * 1.2), (int) (framePoints[5] - iconHeight * 1.2),
                    (int) (framePoints[4] + iconWidth * 1.2), (int) (framePoints[5] + iconHeight * 1.2));
            rightIconsMatrix.mapRect(scaleIconRect);
            scaleIcon.setBounds((int) scaleIconRect.left, (int) scaleIconRect.top, (int) scaleIconRect.right, (int) scaleIconRect.bottom);
            canvas.restore();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In brush mode or with no sticker, every event returns false, so it reaches the views
        // underneath.
        if (!brushMode) {
            if (sticker != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchingBody = false;
                    // The tests run in the order rotate, edit (only when shown), scale and delete,
                    // so where icons overlap the first match wins.
                    if (rotateIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                        rotating = true;
                    } else {
                        if (showEditButton && editIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                           // Edit and delete act on DOWN alone. No flag is set, so the later
                           // events of that gesture return false.
                           touchCallback.onEditTouch(event);
                           return true;
                        } else {
                            if (scaleIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                                Logger.log("stickertouch_right  contains ");
                                scaling = true;
                            } else {
                                if (deleteIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                                    touchCallback.onDeleteTouch(event);
                                    return true;
                                } else {
                                    touchingBody = true;
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // touchingBody stays as it was, so the sticker still receives this UP or
                    // CANCEL below.
                    rotating = false;
                    scaling = false;
                    touchCallback.onTouchUp();
                }
                if (touchingBody) {
                    return sticker.onTouchEvent(event);
                }
                // The DOWN event is also passed to onRotateMove or onScaleMove, along with every
                // later event of the gesture.
                if (rotating) {
                    touchCallback.onRotateMove(event);
                    return true;
                }
                if(scaling){
                    touchCallback.onScaleMove(event);
                    return true;
                }
            }
        }
        return false;
    }

    public void setIsBrush(boolean isBrush) {
        this.brushMode = isBrush;
    }
    /**
     * This must be set before touches arrive, because the handlers call it without a null check.
     */
    public void setOnTouchCallBack(TouchCallback callback) {
        this.touchCallback=callback;
    }


    public interface TouchCallback{
        void onTouchUp();
        void onRotateMove(MotionEvent event);
        void onScaleMove(MotionEvent event);
        void onEditTouch(MotionEvent event);
        void onDeleteTouch(MotionEvent event);
    }
    public void setShowEditButton(boolean show){
        showEditButton=show;
        invalidate();
    }

    /**
     * With a zero-sized sticker, no points are computed and no redraw is requested, so the stored
     * points stay as they were. Passing null requests a redraw, and draw then skips the frame.
     */
    public  void setSticker(StrokeTextView stickerView) {
        sticker=stickerView;
        // points can only be computed once the sticker has a size
        if(sticker!=null) {
            if(sticker.getWidth()!=0&&sticker.getHeight()!=0) {
                setPoints(getFramePoints(), getBoundPoints());
            }
        }else {
            Logger.log("取消文字选中");
            invalidate();
        }

    }
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
