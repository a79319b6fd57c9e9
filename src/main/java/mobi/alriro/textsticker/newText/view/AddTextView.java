/*
 * Hosts an editable text-sticker canvas: it inflates a layout with a background image, a briefly
 * shown preview image, a container of StrokeTextView stickers, an overlay board that draws the
 * selected sticker's handles, and a centre-line guide. addText creates or updates a sticker, makes
 * it current and hides the others. The board's callback sends rotate, width-drag and delete
 * gestures back into this class, while dispatchTouchEvent handles two-finger gestures directly.
 * Both gesture paths share the start/current scale, rotation and distance fields, so each gesture
 * needs its down event before its moves. After changes, reportStickerEvent copies the current
 * sticker's geometry into the shared ViSticker and sends it as JSON to yjvideolib.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvovan.yjvideolib.yjvideolib;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.sticker.bitmap.StrokeTextView;

import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

import sticker.item.StickerItem;

import app.util3.AppConfig;
import app.util3.AnalyticsLogger;

public class AddTextView extends FrameLayout {
    /**
     * Both bitmaps are static and are read only inside initViews, so they must be assigned before
     * the view is constructed. tempBitmap is shown only when AppConfig.useCanvasSize is false, and
     * bgBitmap is set on bgImageView at the end of initViews.
     */
    public static Bitmap tempBitmap;
    public static Bitmap bgBitmap;
    public RelativeLayout canvasLayout;
    public View rootView;
    public SuperImageview bgImageView;
    public SuperImageview tempImageView;
    public FrameLayout stickerContainer;
    public AddTextBoardShowView boardShowView;

    // 中心线辅助绘制及吸附相关
    public ShowCenterLineView centerLineView;
    /**
     * Set to true by snapRotation whenever a rotation lands in a snap window, and set to false by
     * either gesture handler when it does not.
     */
    public boolean snapped = false;

    /**
     * Holds stickers in the order they were added, and addText's index argument refers to
     * positions in this list. release empties it and sets it to null.
     */
    public List<StrokeTextView> stickerList = new ArrayList<>();
    /**
     * The selected sticker that every gesture handler, reportStickerEvent and setBrush act on. It
     * is set by addText, addSticker and the sticker's touch-down and drag callbacks, and cleared
     * on delete and release.
     */
    public StrokeTextView currentSticker;
    /**
     * Gesture baselines are captured on the down event and read on each move, where scale =
     * startScale * currentDistance / startDistance.
     */
    public double startDistance;
    public double currentDistance;
    public float startScale;
    public float currentScale;
    public float startRotation;
    public float[] startTouchPoint;
    public float[] centerPoint;
    /**
     * Radians, from angleOf at the second finger's down event; used only by the two-finger path.
     */
    public double startAngle;
    public StickerActionListener callBack;
    /**
     * Static copies of StickerItem's canvas size taken in initViews; they size the sticker
     * container and drive the translation in updateLayoutOffset.
     */
    public static int canvasWidth, canvasHeight;
    public StickerChangeListener onChangeListener;
    /**
     * Set during a two-finger gesture so that later events are swallowed by dispatchTouchEvent,
     * including single-finger events after one finger lifts, until the next ACTION_DOWN clears it.
     */
    public boolean touchIntercepted;

    /**
     * Builds the whole view hierarchy at once, so StickerItem's canvas size and the static bitmaps
     * are read at construction time.
     */
    public AddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void setStrokrViewCallBack(final StrokeTextView strokrView) {
        // Every callback keeps the board and currentSticker pointing at the sticker being handled,
        // so the handles follow whichever sticker the user touched last.
        strokrView.setCallBack(new StrokeTextView.Callback() {
            @Override
            public void onChanged() {
                // onChanged has no sticker argument, so it re-targets the board at currentSticker,
                // and it reports event 3 only when promo mode is on.
                boardShowView.setSticker(currentSticker);
                if (AppConfig.isPromoEnabled()){
                    reportStickerEvent(3);
                }
            }

            @Override
            public void onTouchDown(StrokeTextView strokrView) {
                // The listener is told about the edit start before the selection moves to the
                // touched sticker.
                callBack.onEditStart();
                boardShowView.setSticker(strokrView);
                currentSticker = strokrView;
            }

            @Override
            public void onDragging(StrokeTextView strokrview, boolean centerX, boolean centerY) {
                callBack.onSelectionChanged();
                boardShowView.setSticker(strokrview);
                currentSticker = strokrview;
                // 拖动时显示中心网格线并更新有效垂直线
                centerLineView.setShowGrid(true);
                // centerX and centerY come from the sticker and choose which guide lines the grid
                // highlights.
                centerLineView.setGuideLines(centerX, centerY);
                // Event 0 is reported on every drag move, so the video side tracks the drag as it
                // happens.
                reportStickerEvent(0);
            }

            @Override
            public void onDragEnd() {
                // Hides the grid and sends one last event-0 report with the final position.
                centerLineView.setShowGrid(false);
                reportStickerEvent(0);
            }


            @Override
            public void onDoubleTap(StrokeTextView strokrView) {
                // A double tap only forwards to the listener's onDragStart hook and does not
                // change the selection.
                callBack.onDragStart();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops ancestors from intercepting, so a scrolling parent cannot take over a sticker
        // gesture. Any event with exactly two pointers goes to the two-finger handler, whose
        // return value becomes the dispatch result. If that handler throws, the event falls
        // through to normal dispatch.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (ev.getPointerCount() == 2) {
            try {
                return handleTwoFingerTouch(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh ACTION_DOWN starts a new gesture, so interception from an earlier two-finger
        // gesture is dropped here. While it is set, children never see the events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchIntercepted = false;
        }
        if (touchIntercepted) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One-finger rotate and scale around the sticker centre, driven by the board's rotate handle.
     * The centre is recomputed from getRect on every event, and the scale is only passed to
     * callBack.onScale, not applied here.
     */
    public final void handleSingleFingerTouch(MotionEvent event) {
        if (currentSticker == null) return;
        RectF rect = currentSticker.getRect();
        centerPoint = new float[]{rect.centerX(), rect.centerY()};
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentSticker.setAlreadyDrag(true);
            float[] point = new float[]{event.getX(), event.getY()};
            startTouchPoint = point;
            // The baseline is the distance from the sticker centre to the finger at touch-down.
            startDistance = pointDistance(centerPoint, startTouchPoint);
            startScale = currentSticker.getScaleX();
            startRotation = currentSticker.getRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            float[] currentPoint = new float[]{currentX, currentY};
            currentDistance = pointDistance(centerPoint, currentPoint);
            // Example: with startScale 1 and a finger that starts 100 px from the centre, moving
            // it to 150 px gives 1.5. At 10 px the result is 0.1, raised to 0.2; at 500 px it is
            // 5, lowered to 4.
            currentScale = (float) (startScale * (currentDistance / startDistance));
            if (currentScale < 0.2f) {
                currentScale = 0.2f;
            } else if (currentScale > 4.0f) {
                currentScale = 4.0f;
            }
            callBack.onScale(currentScale);

            // 先从起点到中心点，再从中心点到当前点，计算旋转角度
            PointF firstPointF = new PointF(centerPoint[0], centerPoint[1]);
            PointF threePointF = new PointF(startTouchPoint[0], startTouchPoint[1]);
            PointF moveToPointF = new PointF(currentPoint[0], currentPoint[1]);

            // The signed angle from the start vector to the current vector, both taken from the
            // centre, is added to the rotation the sticker had at touch-down.
            float angle = angleBetween(firstPointF, threePointF, moveToPointF);
            angle = startRotation + angle;
            // Java's % keeps the sign, so 452 % 360 = 92 and -93 % 360 = -93. Example: a start of
            // 80 plus a turn of 7 gives 87, which falls in the 85–90 window and becomes 90. A
            // total of 362 gives 2 and becomes 0. A total of 92 matches no window and stays 92.
            float currentAngle = angle % 360;
            if (currentAngle > -5 && currentAngle < 5) {
                angle = 0;
                angle = snapRotation((int) angle);
            } else if (currentAngle > 85 && currentAngle < 90) {
                angle = 90;
                angle = snapRotation((int) angle);
            } else if (currentAngle > 175 && currentAngle < 185) {
                angle = 180;
                angle = snapRotation((int) angle);
            } else if (currentAngle > 265 && currentAngle < 275) {
                angle = 270;
                angle = snapRotation((int) angle);
            } else if (currentAngle > 355 && currentAngle <= 360) {
                angle = 360;
                angle = snapRotation((int) angle);
            } else if (currentAngle < -85 && currentAngle > -90) {
                angle = -90;
                angle = snapRotation((int) angle);
            } else if (currentAngle < -175 && currentAngle > -185) {
                angle = -180;
                angle = snapRotation((int) angle);
            } else if (currentAngle < -265 && currentAngle > -275) {
                angle = -270;
                angle = snapRotation((int) angle);
            } else if (currentAngle < -355 && currentAngle >= -360) {
                angle = -360;
                angle = snapRotation((int) angle);
            } else {
                snapped = false;
            }
            // The rotation is written straight to the view, and the board is refreshed so its
            // handles follow.
            currentSticker.setRotation(angle);

            boardShowView.setSticker(currentSticker);
            currentSticker.invalidate();
        }

    }


    /**
     * Marks the gesture as snapped and hands back the target angle unchanged as a float.
     */
    public final float snapRotation(int targetDegrees) {
        snapped = true;
        return targetDegrees;
    }

    /**
     * The returned value becomes dispatchTouchEvent's result. With no sticker selected, every
     * two-finger event is consumed with no effect.
     */
    public final boolean handleTwoFingerTouch(MotionEvent event) {
        if (currentSticker == null) {
            return true;
        }
        currentSticker.setAlreadyDrag(true);
        RectF rect = currentSticker.getRect();
        float[] point = new float[]{rect.centerX(), rect.centerY()};
        centerPoint = point;
        // getAction() includes the pointer-index bits, so this matches only when the pointer with
        // index 1 goes down. That event records the finger span, the scale, the rotation and the
        // angle of the line between the fingers.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            startDistance = twoFingerSpan(event);
            startScale = currentSticker.getScaleX();
            startRotation = currentSticker.getRotation();
            startAngle = angleOf(event);
            touchIntercepted = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchIntercepted = true;
            currentDistance = twoFingerSpan(event);
            currentScale = (float) (startScale * (currentDistance / startDistance));
            if (currentScale < 0.2f) {
                currentScale = 0.2f;
            } else if (currentScale > 4.0f) {
                currentScale = 4.0f;
            }
            callBack.onScale(currentScale);

            double currentAngle = angleOf(event);
            // The rotation change is how far the line between the two fingers has turned. Example:
            // startAngle 0 rad and a current angle of π/6 add 30 degrees to startRotation, and the
            // same snap windows as the one-finger path then apply.
            double newRotation = startRotation + Math.toDegrees(currentAngle - startAngle);
            double normalized = newRotation % 360;
            if (normalized > -5 && normalized < 5) {
                newRotation = snapRotation(0);
            } else if (normalized > 85 && normalized < 90) {
                newRotation = snapRotation(90);
            } else if (normalized > 175 && normalized < 185) {
                newRotation = snapRotation(180);
            } else if (normalized > 265 && normalized < 275) {
                newRotation = snapRotation(270);
            } else if (normalized > 355 && normalized <= 360) {
                newRotation = snapRotation(360);
            } else if (normalized < -85 && normalized > -90) {
                newRotation = snapRotation(-90);
            } else if (normalized < -175 && normalized > -185) {
                newRotation = snapRotation(-180);
            } else if (normalized < -265 && normalized > -275) {
                newRotation = snapRotation(-270);
            } else if (normalized < -355 && normalized >= -360) {
                newRotation = snapRotation(-360);
            } else {
                snapped = false;
            }
            currentSticker.setRotation((float) newRotation);

            boardShowView.setSticker(currentSticker);
            // A move returns false as the dispatch result, but touchIntercepted is already set, so
            // later non-two-finger events are still swallowed.
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
            return true;
        }
        return false;
    }

    public final double pointDistance(float[] point1, float[] point2) {
        float space1 = point1[0] - point2[0];
        float space2 = point1[1] - point2[1];
        return Math.sqrt(space1 * space1 + space2 * space2);
    }

    /**
     * Returns 0 unless exactly two pointers are down; otherwise it is the Euclidean distance
     * between pointers 0 and 1.
     */
    public final double twoFingerSpan(MotionEvent event) {
        double space = 0;
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            space = Math.sqrt(x * x + y * y);
        }
        return space;
    }

    /**
     * atan2 of the vector from pointer 1 to pointer 0, in radians between -π and π.
     */
    public final double angleOf(MotionEvent mt) {
        return Math.atan2(mt.getY(0) - mt.getY(1), mt.getX(0) - mt.getX(1));
    }

    /**
     * Finds the unsigned angle at the pivot with the law of cosines, cos = (a² + b² − c²) / (2ab),
     * where c is the distance from A to B. The sign comes from the cross product. Example: pivot
     * (0,0), A (10,0), B (0,10) gives a² = b² = 100 and c² = 200, so cos = 0, an angle of 90, and
     * a cross product of 100, so +90. With screen y pointing down, that is a clockwise turn.
     */
    public float angleBetween(PointF linePivot, PointF lineAPoint, PointF lineBPoint) {
        float ma_x = lineAPoint.x - linePivot.x;
        float ma_y = lineAPoint.y - linePivot.y;
        float mb_x = lineBPoint.x - linePivot.x;
        float mb_y = lineBPoint.y - linePivot.y;

        float lengthASquared = ma_x * ma_x + ma_y * ma_y;
        float lengthBSquared = mb_x * mb_x + mb_y * mb_y;

        float va_x = lineAPoint.x - linePivot.x;
        float va_y = lineAPoint.y - linePivot.y;
        float vb_x = lineBPoint.x - linePivot.x;
        float vb_y = lineBPoint.y - linePivot.y;

        // The va/vb values equal the ma/mb values; a positive cross product makes the returned
        // angle positive.
        boolean direction = (va_x * vb_y - va_y * vb_x) > 0;
        double cosValue = (lengthASquared + lengthBSquared - (((lineBPoint.x - lineAPoint.x) * (lineBPoint.x - lineAPoint.x) + (lineBPoint.y - lineAPoint.y) * (lineBPoint.y - lineAPoint.y)))) / (2 *
                Math.sqrt(lengthASquared) * Math.sqrt(lengthBSquared));
        // 浮点误差可能使余弦略超出 [-1, 1]
        if (cosValue > 1.0) {
            cosValue = 1.0;
        } else if (cosValue < -1.0) {
            cosValue = -1.0;
        }
        double rAngle = Math.acos(cosValue);
        // 直接使用真实角度（-180~180），确保顺时针旋转角度增加，逆时针旋转角度减少
        double angleSigned = direction ? Math.toDegrees(rAngle) : -Math.toDegrees(rAngle);
        return (float) angleSigned;
    }

    /**
     * An index of -1, or any index at or past the list size, creates a new sticker. Any other
     * index replaces the text of the sticker at that position and returns it, which can be null if
     * a null entry was stored.
     */
    public StrokeTextView addText(final String text, final int index) {
        if (index == -1 || index >= stickerList.size()) {
            final StrokeTextView strokrView = new StrokeTextView(getContext());
            // Layout params are measured with the view's default typeface and size, before Roboto
            // is applied below.
            final FrameLayout.LayoutParams layoutParams = createLayoutParams(text, strokrView);

            currentSticker = strokrView;
            stickerList.add(strokrView);
            stickerContainer.addView(strokrView, layoutParams);
            strokrView.setHasStroke(false);
            strokrView.setNormalText(text);
            strokrView.setStrokeColor("");
            Typeface typeface = null;
            // Loads the typeface from robotoFontPath only when promo mode is on, the path is
            // non-empty and the file exists; every other case uses the bundled asset. The recorded
            // name is "Roboto-Medium" in all branches.
            if (AppConfig.isPromoEnabled()) {
                if (!TextUtils.isEmpty(AppConfig.robotoFontPath)) {
                    File font = new File(AppConfig.robotoFontPath);
                    if (font.exists()) {
                        typeface = Typeface.createFromFile(font);
                    }else {
                        typeface = Typeface
                                .createFromAsset(getContext().getAssets(), "text_fonts/Roboto-Medium.ttf");
                    }
                }else {
                    typeface = Typeface
                            .createFromAsset(getContext().getAssets(), "text_fonts/Roboto-Medium.ttf");
                }
            }else {
                typeface = Typeface
                        .createFromAsset(getContext().getAssets(), "text_fonts/Roboto-Medium.ttf");
            }
            strokrView.setTextTypeFace(typeface);
            strokrView.textInfo.setTypeFaceName("Roboto-Medium");

            // A new sticker starts with the edit button hidden and is the only visible one; its
            // callback is attached last.
            boardShowView.setShowEditButton(false);
            hideOtherStickers();
            setStrokrViewCallBack(strokrView);

            // The logged width and height are read before the next layout pass, so they are
            // normally zero.
            AnalyticsLogger.logClickEvent("", "AddtextView", "createEmptyView : w = " + strokrView.getWidth() + "  h = " + strokrView.getHeight());
            return strokrView;


        } else {
            final StrokeTextView existing = stickerList.get(index);
            if (existing != null) {
                existing.setText(text);
                existing.setNormalText(text);
                // The board refresh is posted to run 200 ms later, while the other stickers are
                // hidden at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boardShowView.setShowEditButton(false);
                        boardShowView.setSticker(existing);
                    }
                }, 200);
                hideOtherStickers();
            }
            return existing;
        }
    }

    /**
     * Width is the widest line plus 40 dp, capped at twice the screen width; height wraps the
     * content. Example: lines measuring 120 and 300 px at density 3 give 300 + 120 = 420 px.
     */
    public final FrameLayout.LayoutParams createLayoutParams(final String text,
                                                             final StrokeTextView strokrView) {
        Paint paint = new Paint();
        paint.setTypeface(strokrView.getTypeface());
        paint.setTextSize(strokrView.getTextSize());
        String[] textArray = text.split("\n");
        float w = 0;
        for (String tmp : textArray) {
            float textMeasureWidth = paint.measureText(tmp) + 40* AppConfig.density;
            if (textMeasureWidth > w) {
                w = textMeasureWidth;
            }
        }
        if (w > AppConfig.getScreenWidth() * 2) {
            w = AppConfig.getScreenWidth() * 2;
        }
        FrameLayout.LayoutParams sticherParams = new FrameLayout.LayoutParams(
                0, 0);
        sticherParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sticherParams.width = (int) w;
        strokrView.markSizeChanged();
        return sticherParams;
    }

    public void setCanvasSize(int w, int h) {
        // Takes effect only in promo mode. All five views then share one LayoutParams object, so a
        // later change to it affects them all.
        if (AppConfig.isPromoEnabled()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            boardShowView.setLayoutParams(layoutParams);
            bgImageView.setLayoutParams(layoutParams);
            canvasLayout.setLayoutParams(layoutParams);
            tempImageView.setLayoutParams(layoutParams);
            centerLineView.setLayoutParams(layoutParams);
        }
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly to this FrameLayout, so every
        // lookup below searches its children.
        rootView = inflater.inflate(LayoutIds.vs_add_texts, this);
        centerLineView = rootView.findViewById(ViewIds.centerline_v);
        canvasLayout = rootView.findViewById(ViewIds.rl_canvas);
        bgImageView = rootView.findViewById(ViewIds.addtext_bg_iv);
        boardShowView = rootView.findViewById(ViewIds.texts_board_show_v);
        stickerContainer = rootView.findViewById(ViewIds.text_container_fl);
        tempImageView = rootView.findViewById(ViewIds.temp_show_iv);
        tempImageView.setTag("temp_show_image");
        bgImageView.setTag("mAddTextBgIv");



        canvasWidth = StickerItem.canvasWidth;
        canvasHeight = StickerItem.canvasHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        // With useCanvasSize the background takes the canvas size. Otherwise it is a square the
        // width of the screen, and tempBitmap is shown as a preview.
        if(AppConfig.useCanvasSize){
            layoutParams.width = canvasWidth;
            layoutParams.height = canvasHeight;
        }else {
            layoutParams.width = AppConfig.getScreenWidth();
            layoutParams.height = AppConfig.getScreenWidth();

            tempImageView.setImageBitmap(tempBitmap);
        }
        bgImageView.setLayoutParams(layoutParams);
        canvasLayout.setLayoutParams(layoutParams);
        tempImageView.setLayoutParams(layoutParams);

        // After 300 ms the preview fades from opaque to transparent over 300 ms and is set to GONE
        // right away, so it no longer takes part in layout.
        tempImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                alphaAnimation.setDuration(300);
                tempImageView.startAnimation(alphaAnimation);
                tempImageView.setVisibility(View.GONE);
            }
        }, 300);
        boardShowView.setOnTouchCallBack(new AddTextBoardShowView.TouchCallback() {
            // These fields belong to the callback and carry the width-drag state from ACTION_DOWN
            // to the following moves.
            public float lastX;
            public float maxWidth;
            public float minWidth;
            public float[] startPoint;
            public float[] startCenter;
            public float startAngle;
            public int startWidth;

            @Override
            public void onEditTouch(MotionEvent event) {
                callBack.onDragEnd();
                hideOtherStickers();
            }

            @Override
            public void onRotateMove(MotionEvent event) {
                try {
                    // The rotate handle reuses the one-finger path; any exception is printed and
                    // the event is dropped.
                    handleSingleFingerTouch(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScaleMove(MotionEvent event) {
                if (currentSticker == null) {
                    return;
                }
                currentSticker.markSizeChanged();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startPoint = new float[]{event.getX(), event.getY()};
                        RectF rect = currentSticker.getRect();
                        startCenter = new float[]{rect.centerX(), rect.centerY()};
                        // Despite its name, startAngle holds the distance from the finger to the
                        // sticker centre at touch-down. Later moves compare against it to decide
                        // between growing and shrinking.
                        startAngle = (float) pointDistance(startPoint, startCenter);

                        event.getX();
                        lastX = event.getX();
                        startWidth = currentSticker.getWidth();
                        // The width range runs from one "H" plus padding up to the widest line
                        // plus the same padding, so the box never grows wider than its longest
                        // unwrapped line.
                        minWidth = currentSticker.getPaint().measureText("H") + 2.2f * currentSticker
                                .horizontalPadding;
                        String[] textArray = currentSticker.getText().toString().split("\n");
                        maxWidth = 0;
                        for (String tmp : textArray) {
                            float textMeasureWidth = currentSticker.getPaint().measureText(tmp) + 2.2f * currentSticker
                                    .horizontalPadding;
                            // maxWidth is a field of the callback and is reset at each gesture
                            // start, so it reflects only the current sticker's text.
                            if (textMeasureWidth > maxWidth) {
                                maxWidth = textMeasureWidth;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Once the measured height passes 3200 px, only moves at least 20 px right
                        // of the last accepted x go through, so the box can then only widen.
                        if (currentSticker.getMeasuredHeight() > 3200 && (event.getX() < lastX + 20)) {
                            return;
                        }
                        float[] points = new float[]{event.getX(), event.getY()};
                        float[] pivot = startCenter;
                        // A finger that crosses the centre horizontally from its starting side is
                        // ignored.
                        if (startPoint[0] > pivot[0] && points[0] < pivot[0]) {
                            return;
                        }

                        if (startPoint[0] < pivot[0] && points[0] > pivot[0]) {
                            return;
                        }

                        float distance = (float) pointDistance(startPoint, points);
                        float dis2 = (float) pointDistance(pivot, points);
                        // A finger closer to the centre than at the start makes the distance
                        // negative, so the box shrinks.
                        if (startAngle > dis2) {
                            distance = distance * -1;
                        }
                        // Dividing by scaleX turns screen pixels into unscaled view pixels.
                        // Example: startWidth 300, a 40 px outward move and scaleX 2 give 300 + 2
                        // × 40 × 0.5 = 340.
                        int standardWidth = (int) (startWidth + 2 * distance * (1 / currentSticker.getScaleX()));
                        if (standardWidth < minWidth) {
                            standardWidth = (int) (minWidth + .5f);
                        }
                        // The maximum is checked after the minimum, so if maxWidth is below
                        // minWidth, maxWidth wins.
                        if (standardWidth > maxWidth) {
                            standardWidth = (int) (maxWidth + .5f);
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentSticker
                                .getLayoutParams();
                        layoutParams.width = standardWidth;
                        currentSticker.setLayoutParams(layoutParams);
                        lastX = event.getX();
                        currentSticker.setAlreadyDrag(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDeleteTouch(MotionEvent event) {
                // Removes the selection from both the list and the container and clears the board
                // before notifying the listener. The stickers hidden during editing are then shown
                // again.
                stickerList.remove(currentSticker);
                stickerContainer.removeView(currentSticker);
                boardShowView.setSticker(null);
                currentSticker = null;
                AddTextView.this.invalidate();
                callBack.onDelete();
                showAllStickers();
            }

            @Override
            public void onTouchUp() {

            }
        });

        // The container, the board and the centre line share one LayoutParams object sized to the
        // canvas.
        RelativeLayout.LayoutParams containerLayoutParam = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
        containerLayoutParam.width = canvasWidth;
        containerLayoutParam.height = canvasHeight;

        stickerContainer.setLayoutParams(containerLayoutParam);
        boardShowView.setLayoutParams(containerLayoutParam);
        centerLineView.setLayoutParams(containerLayoutParam);
        updateLayoutOffset();
        if(currentSticker!=null) {
            currentSticker.centerIfNeeded(canvasWidth, canvasHeight);
        }
        bgImageView.setImageBitmap(bgBitmap);
    }

    /**
     * Centres the canvas inside a square the width of the screen using integer division. Example:
     * screen 1080 and canvas 720×960 give translationX 180 and translationY 60. When the canvas
     * height is at least the screen width, the Y translation is left unchanged.
     */
    public void updateLayoutOffset(){
        if(AppConfig.useCanvasSize){
            int with = AppConfig.getScreenWidth();
            this.setTranslationX((with - canvasWidth) / 2);

            if (canvasHeight < with) {
                this.setTranslationY(((with - canvasHeight) / 2));
            }
        }
        stickerContainer.setVisibility(View.VISIBLE);
        boardShowView.setVisibility(View.VISIBLE);
    }

    public interface StickerActionListener {
        void onScale(float scale);

        void onDelete();

        void onEditStart();

        void onDragStart();

        void onDragEnd();

        void onSelectionChanged();
    }

    public void setCallBack(StickerActionListener callBack) {
        this.callBack = callBack;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Returns early when no shared ViSticker exists. Otherwise it fills that object from the
     * current sticker's matrix and size, scaled by smallScreenWidth / screen width, with indices
     * 0–4 being width, height, centre x, centre y and rotation. The old size is 80 % of the view
     * size plus 0.5, kept as a float. In this file event 0 means drag and 3 means change.
     */
    public final void reportStickerEvent(final int event) {
        ViSticker sticker = StrokeTextView.getUsesticker();
        if(sticker == null) {
            Logger.check(StrokeTextView.getUsesticker() == null);
            return;
        }
        float[] stickerinfo = ViSticker.getstickerinfo(currentSticker.getMatrix(), currentSticker.getWidth(), currentSticker.getHeight(),
                (float)AppConfig.smallScreenWidth/(float) AppConfig.getScreenWidth(), -1, -1);
        ViSticker u = StrokeTextView.getUsesticker();
        u.setWidth(stickerinfo[0]);
        u.setHeight(stickerinfo[1]);
        u.setCenterx(stickerinfo[2]);
        u.setCentery(stickerinfo[3]);
        u.setRotate(stickerinfo[4]);
        u.setOldwidth(currentSticker.getWidth()*0.8f+0.5f);
        u.setOldheight(currentSticker.getHeight()*0.8f+0.5f);
        u.setEvent(event);

        if (AppConfig.isNotEmpty(u.getUrilist())) {
            u.getUrilist().clear();
        }
        if(onChangeListener != null) {
            onChangeListener.onchange();
        }

        StrokeTextView sv = currentSticker;
        // enabledFlag marks the first report. That report clears the flag, replaces any zero width
        // or height with the view size, and adds the item with its tag. Every later report sends a
        // change instead.
        if (sv.enabledFlag) {
            sv.enabledFlag = false;
            if(u.getWidth() == 0) {
                u.setWidth(currentSticker.getWidth());
            }
            if(u.getHeight() == 0) {
                u.setHeight(currentSticker.getHeight());
            }
            String json = AppConfig.gson.toJson(u);
            yjvideolib.addStickerItem(json, -1, u.getTag());
        } else {
            String json = AppConfig.gson.toJson(u);
            yjvideolib.setStickerChange(json, -1);
        }
        // The event code is reset after sending, so the shared object does not carry it into the
        // next report.
        u.setEvent(-1);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The same Y offset as updateLayoutOffset, but computed unconditionally, so it is negative
     * when the canvas is taller than the screen is wide.
     */
    public float getInitTranY(){
        return (AppConfig.getScreenWidth() - canvasHeight) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public void release() {
        // The list is cleared and set to null only when AppConfig.isNotEmpty accepts it; the
        // listener and selection are cleared in every case.
        if (AppConfig.isNotEmpty(stickerList)) {
            stickerList.clear();
            stickerList = null;
        }
        onChangeListener = null;
        currentSticker = null;
    }

    /**
     * Maps this view's bounds through its own transform matrix, giving an axis-aligned box that
     * covers its translation, rotation and scale.
     */
    public RectF getRect() {
        RectF srcRect = new RectF(0, 0, this.getWidth(), this.getHeight());

        Matrix matrix = getMatrix();
        matrix.mapRect(srcRect);
        return srcRect;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public StrokeTextView getCurrentSelSticker() {
        return currentSticker;
    }

    public List<StrokeTextView> getStickerLists() {
        return stickerList;
    }


    public interface StickerChangeListener {
        void onchange();
    }

    public void setOnChangeSticker(StickerChangeListener lis) {
        onChangeListener = lis;
    }

    public void setShowEditButton(boolean show) {
        boardShowView.setShowEditButton(show);
    }

    /**
     * The list keeps earlier entries, but the container is emptied, so only this sticker is
     * displayed. An old parent is detached by removing all of that parent's children, and the
     * sticker then fills the container.
     */
    public void addSticker(StrokeTextView sticker) {
        stickerList.add(sticker);
        stickerContainer.removeAllViews();
        if (sticker.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) sticker.getParent();
            viewGroup.removeAllViews();
        }
        stickerContainer.addView(sticker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentSticker = sticker;
        boardShowView.setSticker(sticker);
        setStrokrViewCallBack(sticker);
    }


    public void setBrush(boolean isBrush) {
        // Requires a selected sticker; the board is told about the brush mode as well.
        currentSticker.setBrush(isBrush);
        boardShowView.setIsBrush(isBrush);
    }


    /**
     * Casts every container child to StrokeTextView. It only sets other stickers to GONE and never
     * touches the current sticker's visibility.
     */
    public void hideOtherStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            StrokeTextView strokrViewView = (StrokeTextView) stickerContainer.getChildAt(i);
            if (strokrViewView != currentSticker) {
                strokrViewView.setVisibility(View.GONE);
            }
        }
    }

    public void showAllStickers() {
        // Makes every child visible, including ones hidden by hideOtherStickers.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View sticker = stickerContainer.getChildAt(i);
            sticker.setVisibility(View.VISIBLE);
        }
    }
}
