/*
 * Draws a text sticker itself in stacked passes: background, an optional "flower" under-stroke,
 * shadow, outline, fill colour or gradient, and a bitmap texture. Before each pass the view's own
 * text paint is reconfigured from the shared TextInfoBean, so the order of the apply methods and
 * drawStroke calls decides what each pass picks up. Single-finger touches move the view by
 * translation, with double-tap detection and snapping to the centre, and report through Callback.
 * A size change is flagged through sizeChange; onSizeChanged then shifts the translation so the
 * centre stays where lastRect had it. When AppConfig.isPromoEnabled() is true, init shares the
 * bean through the static usesticker, and onDraw only rebuilds the line-broken text and notifies
 * the callback without drawing anything.
 */
package app.sticker.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.log.CrashLogger;
import sticker.item.StickerItem;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.BitmapAssets;

import common.ui.size.convert.DimenUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import mobi.alriro.textsticker.newText.view.AddTextView;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Divides the drag deltas in onTouchEvent, so finger movement in screen pixels becomes
     * translation inside a scaled parent; with 0.5, a 100px move gives 200 of translation.
     */
    public float parentScale = 1;
    public Callback callback;
    /**
     * Millisecond timestamps from System.currentTimeMillis, used together with tapCount to find a
     * double tap.
     */
    public long firstTapTime;
    public long secondTapTime;
    // 文字的样式数据
    public TextInfoBean textInfo;
    /**
     * View-local coordinates of the last single-finger ACTION_DOWN; ACTION_MOVE and
     * ACTION_POINTER_UP subtract it, so a down must come first.
     */
    public float[] touchDownPoint;
    // 拖动的偏移量
    public float dragDeltaX, dragDeltaY;
    // 多点触碰第二根手指坐标和第一根手指坐标的差值
    public float touchOffsetX, touchOffsetY;
    /**
     * Number of downs since the last reset: set to 0 after a double tap and back to 1 when a
     * second down comes too late.
     */
    public long tapCount;
    /**
     * Largest gap in milliseconds between two downs that still counts as a double tap; the test is
     * strictly less than.
     */
    public double doubleTapInterval = 200;
    // 背景左右额外扩展的边距
    public float borderMargin;
    // x y轴是否吸入中间
    public boolean snappedX, snappedY;
    public Paint strokePaint;
    /**
     * Translation captured at ACTION_DOWN; each move sets the translation from these plus the
     * whole delta since the down, not step by step.
     */
    public float startTranslationX, startTranslationY;
    public Paint bgPaint, bgSecondPaint;
    /**
     * Set to 36dp and 50dp in init and used as the view padding; also feeds the width in
     * autoSizeLayout, the alignment offset in drawLines and the gradient box.
     */
    public int horizontalPadding, verticalPadding;
    /**
     * Reused by xtSize, which resets it on every call.
     */
    public Matrix shaderMatrix = new Matrix();
    /**
     * On-screen box taken from getRect after a drag ends or after centring; adjustAfterSizeChange
     * uses its centre as the anchor to keep.
     */
    public RectF lastRect;
    public boolean enabledFlag = true;

    /**
     * 绘制多行使用变量
     */
    public StringBuilder lineBuilder = new StringBuilder();

    /**
     * Static, so it is shared by every instance: in promo mode each new view adopts the
     * TextInfoBean already stored here, and all of them edit the same style state.
     */
    public static ViSticker usesticker;


    public static ViSticker getUsesticker() {
        return usesticker;
    }


    public static void setUsesticker(ViSticker viSticker) {
        usesticker = viSticker;
    }

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the raw text. In promo mode it also rebuilds showText by joining the current layout's
     * lines, so soft wraps become explicit breaks: "Hello world" wrapped after "Hello " becomes
     * "Hello \nworld". With no layout or an empty s, showText becomes "".
     */
    private void setuseNormalText(String s) {
        textInfo.setNormalText(s);
        if (AppConfig.isPromoEnabled()) {

            lineBuilder.setLength(0);
            Layout   layout = getLayout();
            if (layout != null && !TextUtils.isEmpty(s)) {
                final int length = s.length();
                for (int lineNum = 0; lineNum < layout.getLineCount(); lineNum++) {
                    int lineStart = layout.getLineStart(lineNum);
                    int lineEnd = layout.getLineEnd(lineNum);
                    // The layout can still hold a longer, older text than s, so lines that start
                    // past its end are skipped and the line end is clamped to keep substring in range.
                    if (lineStart > length) {
                        break;
                    }
                    if (lineEnd > length) {
                        lineEnd = length;
                    }
                    String sub = s.substring(lineStart, lineEnd);
                    lineBuilder.append(sub);
                    // A break is added between lines but not after the last one, and not when the
                    // line already ends with a hard newline, so no blank line is doubled.
                    if (lineNum != layout.getLineCount() - 1 && !sub.endsWith("\n")) {
                        lineBuilder.append("\n");
                    }
                }
            }
            textInfo.setShowText(lineBuilder.toString());
        }
    }

    /**
     * 自动改变大小
     */
    public final void autoSize() {
        autoSizeLayout(true);
    }

    /**
     * 自动控制大小
     */
    public final void autoSizeLayout(boolean resetSize) {
        try {
            if (textInfo.isAlreadDrag) {
                return;
            }
            String normalText = textInfo.getNormalText();
            float size = 0;
            // Each hard line is measured on its own, because measuring the whole string would
            // treat all lines as one run.
            if (normalText.contains("\n")) {
                String[] split = normalText.split("\n");
                for (String s : split) {
                    float v = getPaint().measureText(s);
                    if (v > size) {
                        size = v;
                    }
                }

            } else {
                size = getPaint().measureText(getNormalText());
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (size + horizontalPadding * 2.2f);
            setLayoutParams(lp);
            // Flags sizeChange so the coming onSizeChanged re-centres on lastRect.
            setSizeChange(resetSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未处理前的原数据
     *
     * @return
     */
    public String getNormalText() {
        if (TextUtils.isEmpty(textInfo.getNormalText())) {
            setuseNormalText(getText().toString());
        }
        return textInfo.getNormalText();
    }

    /**
     * Maps the view's own bounds through its transform matrix (scale, rotation, translation),
     * giving the axis-aligned box it covers; with the 0.55 scale from init, a 400px-wide view
     * spans 220px.
     */
    public RectF getRect() {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // 相当于屏幕缩放比例
        getMatrix().mapRect(rectF);
        return rectF;
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    public final void drawBackground(Canvas canvas) {
        try {
// 判断是否使用背景颜色或者背景 backgroundPaint
            if (bgPaint == null) {
                bgPaint = new Paint();
                bgSecondPaint = new Paint();
                //启用抗锯齿
                bgPaint.setAntiAlias(true);
                bgSecondPaint.setAntiAlias(true);
            }
            //是否绘制圆角
            int r = 0;
            if (textInfo.isRound()) {
                r = (int) (12 * AppConfig.density);
            }

            if (textInfo.getBgColor() != -1) {
                bgPaint.setShader(null);
                bgPaint.setColor(getResources().getColor(textInfo.getBgColor()));
            } else if (!TextUtils.isEmpty(textInfo.getBgColors())) {
                bgPaint.setShader(null);
                bgPaint.setColor(Color.parseColor(textInfo.getBgColors()));
            }
            bgPaint.setAlpha(textInfo.getBgAlpha());
            if (TextUtils.isEmpty(textInfo.getBgColors()) && textInfo.getBgColor() == -1) {
                bgPaint.setColor(Color.TRANSPARENT);
            }
            // 绘制坐标
            float x = 0, y = 0;
            float left = getPaddingLeft() + x - borderMargin * 2;
            float top = getPaddingTop() + y;
            float right = getWidth() - getPaddingRight() + borderMargin * 2;
            float bottom = getHeight() - getPaddingBottom();
            canvas.drawRoundRect(left, top, right, bottom, r, r, bgPaint);
        } catch (Exception
                e) {
            e.printStackTrace();
        }
    }
    /**
     * 绘制描边
     */
    public final void drawStroke(Canvas canvas, Layout layout, String text, boolean flag, float offsetX, float offsetY, boolean isSetShader) {
        if (strokePaint == null) {
            strokePaint = new Paint();
            //参数为true字迹更清晰，对于横屏的，显示效果细腻lcd，参数为false，字的边角会有一点模糊，但在一些显示效果好的屏幕上，差距就不大；
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.RED);
            strokePaint.setStrokeWidth(2 * AppConfig.density);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        drawLines(canvas, layout, text, flag, offsetX, offsetY, isSetShader);
    }




    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public float lastCharWidth;
    public int paddingTopOffset;

    /**
     * 画线
     *
     * @param canvas
     * @param layout
     * @param text
     * @param flag
     * @param flag
     */
    public final void drawLines(Canvas canvas, Layout layout, String text, boolean flag, float offsetX, float offsetY, boolean isSetShader) {
        if (!TextUtils.isEmpty(text)) {
            boolean matcherArable = Pattern.matches("[\\u0600-\\u06FF]", text.substring(0, 1));
            if (!matcherArable) matcherArable = Pattern.matches("[\\u0B80-\\u0BFF]", text.substring(0, 1));
            if (matcherArable) {

            } else {
                boolean matchKomenr = Pattern.matches("[\\u1000-\\u109F]", text.substring(0, 1));
            }

        }
        for (int lineNum = 0; lineNum < layout.getLineCount(); lineNum++) {
            String sub = text.substring(layout.getLineStart(lineNum), layout.getLineEnd(lineNum));
            float wi = (getWidth() - layout.getLineWidth(lineNum) - horizontalPadding * 2) / 2;
            float x = 0;
            if (layout.getLineCount() > 1) {
                switch (this.textInfo.curGravity) {
                    case Gravity.LEFT | Gravity.CENTER_VERTICAL:

                        break;
                    case Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL:

                        x += (wi);

                        break;
                    case Gravity.RIGHT | Gravity.CENTER_VERTICAL:

                        x += (wi * 2);

                        if(lineNum==layout.getLineCount()-1){
                            // On the last line of right-aligned text, x moves left by a quarter of
                            // the text size.
                            x -=this.getTextSize()/4;

                        }

                        break;
                }


            }
            // The baseline is relative to the layout top, so paddingTopOffset is added when
            // drawing.
            int line = layout.getLineBaseline(lineNum);
        /*
         j计算出该行的左x坐标，getTotalPaddingStart()=paddingLeft
        * */
            paddingTopOffset = getPaddingTop();
            char[] chars = sub.toCharArray();


            // getTotalPaddingStart is the start padding plus any compound drawable space.
            x += getTotalPaddingStart();
            if (!textInfo.isSpan()) {

                if (flag) {
                    // With a texture path set, xtSize fits a new bitmap shader to this line's
                    // bounds before it is drawn.
                    if (isSetShader && !TextUtils.isEmpty(textInfo.getShaderpath())) {
                        xtSize(shaderMatrix, line, x, sub);
                    }
                } else {
                    getPaint().setShader(null);
                }
                canvas.drawText(sub, offsetX + x, offsetY + line + paddingTopOffset, getPaint());
            } else {
                // Span mode draws one character at a time so each one can take its own colour. x
                // moves by the width of the string drawn just before, which may be a pair.
                String lastTemp = "";
                for (int i = 0; i < chars.length; i++) {

                    if (i > 0) {
                        lastCharWidth = getPaint().measureText(lastTemp);
                        x += lastCharWidth;
                    }


                    String charTemp = String.valueOf(chars[i]);
                    // When this char and the next both satisfy AppConfig.isInvalidXmlChar, they
                    // are drawn as one string and i skips past the second.
                    if (AppConfig.isInvalidXmlChar(chars[i])) {
                        if (i + 1 < chars.length) {
                            if (AppConfig.isInvalidXmlChar(chars[i + 1])) {
                                charTemp += String.valueOf(chars[i + 1]);
                                i++;
                            }
                        }

                    }
                    if (flag) {
                        if (textInfo.isSpan()) {
                            /**
                             * 按字符循环取颜色
                             */
                            getPaint().setColor(Color.parseColor(textInfo.getColorRess()[i % textInfo.getColorRess().length]));
                            getPaint().setAlpha(textInfo.getTextAlpha());
                        }
                        if (isSetShader && !TextUtils.isEmpty(textInfo.getShaderpath())) {
                            xtSize(shaderMatrix, line, x, charTemp);
                        }
                    } else {
                        getPaint().setShader(null);
                    }

                    canvas.drawText(charTemp, offsetX + x, offsetY + line + paddingTopOffset, getPaint());
                    lastTemp = charTemp;


                }
            }

        }
    }

    /**
     * 设置渐变
     *
     * @return
     */
    public LinearGradient createGradient(String[] gradientColors, int state) {
        LinearGradient mGradient = null;
        float width = getWidth() - horizontalPadding * 2;
        float height = getHeight() - verticalPadding * 2.0F - borderMargin;
        switch (state) {
            case 0:
                mGradient = new LinearGradient(width, height, 0, height,
                        Color.parseColor(gradientColors[0]),
                        Color.parseColor(gradientColors[1]),
                        Shader.TileMode.CLAMP);
                break;
            case 1:
                mGradient = new LinearGradient(width / 2, height, width / 2, 0,
                        Color.parseColor(gradientColors[0]),
                        Color.parseColor(gradientColors[1]),
                        Shader.TileMode.CLAMP);
                break;
            case 2:
                mGradient = new LinearGradient(0, height, width, height,
                        Color.parseColor(gradientColors[0]),
                        Color.parseColor(gradientColors[1]),
                        Shader.TileMode.CLAMP);

                break;
            case 3:
                mGradient = new LinearGradient(width / 2, 0, width / 2, height,
                        Color.parseColor(gradientColors[0]),
                        Color.parseColor(gradientColors[1]),
                        Shader.TileMode.CLAMP);
                break;
            default:
                break;
        }
        return mGradient;
    }

    /**
     * 根据角度计算阴影偏移
     */
    public void updateShadowOffset(float angle) {
        textInfo.setShadowAngle(angle);
        double angle2 = angle * (Math.PI / 180);
        double strokeWidth = Math.sin(angle2) * textInfo.getShadowRadius();
        double strokeHeight = Math.cos(angle2) * textInfo.getShadowRadius();
        double newStrokeWidth = getWidth() / 2 + strokeWidth;
        double newStrokeHeight = getHeight() / 2 + strokeHeight;
        textInfo.setmShadowDy((float) newStrokeWidth - getWidth() / 2);
        textInfo.setmShadowDx((float) newStrokeHeight - getHeight() / 2);

        refresh();
    }

    /**
     * 刷新后使Sticker居中
     */
    public void centerIfNeeded(int maxWidth, int maxHeight) {
        if (textInfo.mGoCenter && getWidth() != 0) {
            // 测量一下它的像素信息
            RectF newRect = getRect();
            textInfo.mGoCenter = false;




            int x = AppConfig.getScreenWidth();
            float y = AppConfig.getRealScreenHeight() - AppConfig.density * 320.0F;
            setTranslationX(getTranslationX() + (x / 2 - ((newRect.centerX()))));
            setTranslationY(getTranslationY() + (y / 2 - (newRect.centerY())));
            if (y > maxHeight) {
                setTranslationY(getTranslationY() - (y - maxHeight) / 2);
            }

            if (x > maxWidth) {
                setTranslationX(getTranslationX() - (x - maxWidth) / 2);
            }

            lastRect = getRect();
        }
        // Is required for not showing a visible text / bitmap
        if (getVisibility() == INVISIBLE)
            setVisibility(VISIBLE);
    }


    /**
     * Picks the style bean (shared through usesticker in promo mode, new otherwise), names it with
     * the current time when unnamed, and sets the fixed padding, minimum size, left alignment,
     * default text size, 0.55 scale and paint flags.
     */
    public final void init() {

        if (AppConfig.isPromoEnabled()) {
            if (usesticker == null) {
                usesticker = new ViSticker();
            }
            if (usesticker.getTextInfoBean() == null) {
                textInfo = new TextInfoBean();
                usesticker.setTextInfoBean(textInfo);
            } else {
                textInfo = usesticker.getTextInfoBean();
            }
        } else {
            textInfo = new TextInfoBean();
        }


        if (TextUtils.isEmpty(textInfo.textName)) {
            textInfo.textName = System.currentTimeMillis() + "";
        }

        // Hidden until centerIfNeeded makes it visible.
        setVisibility(INVISIBLE);

        setMinHeight((int) (24 * AppConfig.density));

        setMinWidth((int) (40 * AppConfig.density));
        setLayerType(LAYER_TYPE_HARDWARE, null);
        horizontalPadding = (int) (36 * AppConfig.density);
        verticalPadding = (int) (50 * AppConfig.density);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                verticalPadding);

        /**
         * 对齐方式
         */

        textInfo.curGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 设置字体大小
        setTextSize(DimenUtil.toTextSize(AppConfig.defaultTextSize));
        // The 0.55 scale is part of the matrix that getRect maps through, so every centring and
        // snapping calculation sees the scaled box.
        setScaleX(0.55f);
        setScaleY(0.55f);

        getPaint().setAntiAlias(true);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setSubpixelText(true);
        getPaint().setElegantTextHeight(true);

        borderMargin = AppConfig.dpToPx(10);
    }

    /**
     * The passes share one paint, so their order matters: the shadow layer is cleared before the
     * outline pass so that only the shadow pass casts it, and the stroke width is reset before the
     * fill. The callback is notified after every draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        // In promo mode this returns before any drawing; super.onDraw is not called either.
        if (AppConfig.isPromoEnabled()) {
            if (usesticker != null && usesticker.getTextInfoBean() != textInfo) {
                usesticker.setTextInfoBean(textInfo);
            }
            setuseNormalText(text);

            if (callback != null) {
                callback.onChanged();
            }
            return;
        }
        // 绘制所有行
        Layout layout = getLayout();
        // ------------------------------------------------------------------------------------
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 绘制背景
        drawBackground(canvas);
        // 绘制花边描边
        if (textInfo.isFlower) {
            applyFlowerStyle();
            drawStroke(canvas, layout, text, false, textInfo.offsetX, textInfo.offsetY, false);
        }

        // 绘制阴影
        if (textInfo.isHasShadow()) {
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // When an outline is active, the shadow pass uses the same width as the outline pass,
            // strokeWidth × density / 20; 40 at density 3 gives 6px.
            if (textInfo.isHasStroke() && !TextUtils.isEmpty(textInfo.getStrokeColors())) {
                getPaint().setStrokeWidth(textInfo.getStrokeWidth() * AppConfig.density / 20f);
            } else {
                getPaint().setStrokeWidth(0);
            }
            // Sets a transparent text colour with the shadow layer on, and the lines are drawn
            // with no offset.
            applyShadowStyle();
            drawStroke(canvas, layout, text, false, 0, 0, false);

        }

        getPaint().setShadowLayer(0, 0, 0, 0);
        // 绘制描边
        if (textInfo.isHasShadow() && textInfo.getStrokeColor() != -1) {
            applyStrokeStyle();
            drawStroke(canvas, layout, text, false, 0, 0, false);
        } else if (textInfo.isHasStroke() && !TextUtils.isEmpty(textInfo.getStrokeColors())) {
            applyStrokeStyle();
            drawStroke(canvas, layout, text, false, 0, 0, false);
        }
        getPaint().setStrokeWidth(0);

        // 绘制标准字体
        if (!TextUtils.isEmpty(textInfo.getTextColors())) {
            applyTextColor();

            try {
                drawStroke(canvas, layout, text, true, 0, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
                super.onDraw(canvas);
            }
        }


        // 绘制bitmap
        if (!TextUtils.isEmpty(textInfo.getShaderpath())) {
            drawStroke(canvas, layout, text, true, 0, 0, true);
        }
        // 绘制监听
        if (callback != null) {
            callback.onChanged();
        }

    }

    /**
     * Returning false lets the framework apply view alpha without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * 按最后一行的基线重新计算高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = widthMeasureSpec;
        Paint paint = this.getPaint();
        int lineBaseline = getLayout().getLineBaseline(getLineCount() - 1);
        int heightInLines = (int) (lineBaseline + paint.getFontMetrics().bottom);
        int height = heightInLines + this.getPaddingTop() + this.getPaddingBottom();
        setMeasuredDimension(width, height);
        if (getLineCount() == 1) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(textInfo.curGravity);
        }
    }

    /**
     * onChanged follows every draw and rotation, onDragging each single-finger move with the snap
     * state, onDragEnd each up, and onTouchDown each single-finger down. onTouchEvent calls these
     * without a null check, so a callback must be set before touches arrive.
     */
    public interface Callback {
        void onChanged();

        void onDragging(StrokeTextView textSticker, boolean snappedX, boolean snappedY);

        void onDoubleTap(StrokeTextView strokeTextView);

        void onDragEnd();

        void onTouchDown(StrokeTextView strokeTextView);
    }


    /**
     * 尺寸发生改变的时候
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustAfterSizeChange();


    }

    /**
     * When sizeChange is set, it clears the flag and moves the translation by the gap between
     * lastRect's centre and the new centre, so resizing about the pivot keeps the visual centre.
     * It then centres once when AddTextView's canvas size is known and mGoCenter is set. Any
     * exception is swallowed.
     */
    public final void adjustAfterSizeChange() {
        try {
            if (textInfo.sizeChange) {
                textInfo.sizeChange = false;
                // 测量一下它的像素信息
                RectF newRect = getRect();

                if (newRect != null && lastRect != null) {
                    // 原理就是 移动的时候记住现在位置刻度  根据之前位置刻度和现在刻度 计算差值，再设置 中心点坐标
                    // 之前坐标刻度  加上差值 为中心点坐标
                    float newX = getTranslationX() + (lastRect.centerX() - newRect.centerX());
                    float newY = getTranslationY() + (lastRect.centerY() - newRect.centerY());
                    setTranslationX(newX);
                    setTranslationY(newY);
                }
            }

            // 大小第一次出来之后，有中心点 信息要求当前自动分视图居中
            if (AddTextView.canvasWidth != 0 && AddTextView.canvasHeight != 0) {
                if (textInfo.mGoCenter) {
                    centerIfNeeded(AddTextView.canvasWidth, AddTextView.canvasHeight);
                }
            }


        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    // 多指触控移动的情况
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only resolve tap when only one finger used. Else it will be messed  up if using more fingers
        if (event.getPointerCount() == 1) {
            // The snap targets are the translations that would centre this view in a
            // StickerItem.canvasWidth by StickerItem.canvasHeight area.
            int createPaddingX = (StickerItem.canvasWidth- getWidth()) / 2;
            int createPaddingY = (StickerItem.canvasHeight- getHeight()) / 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 单次点击当前视图
                callback.onTouchDown(this);

                // 判断是否双击
                tapCount++;

                if (1L == tapCount) {
                    firstTapTime = System.currentTimeMillis();
                }
                // Downs at 1000 and 1150 ms differ by 150 < 200, which is a double tap. That
                // returns early, so touchDownPoint and the start translation keep their values
                // from the previous down. Downs at 1000 and 1300 are not a double tap, and the
                // second becomes the new first tap.
                if (2L == tapCount) {
                    secondTapTime = System.currentTimeMillis();
                    // Check if it is a double tap
                    if (secondTapTime - firstTapTime < doubleTapInterval) {
                        // 双击了

                        tapCount = 0;
                        firstTapTime = 0;
                        // 直接响应双击事件
                        callback.onDoubleTap(this);
                        return true;
                    } else {
                        // It is not a double tap
                        firstTapTime = secondTapTime;
                        tapCount = 1;
                        // 不是双击但是是第二次单击
                        secondTapTime = 0;
                    }
                }

                long now = System.currentTimeMillis();

                touchDownPoint = new float[]{event.getX(), event.getY()};

                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                long now = System.currentTimeMillis();

                float[] currentTouchPoint = new float[]{event.getX(), event.getY()};

                // 减去单指坐标
                dragDeltaX = currentTouchPoint[0] - touchDownPoint[0] - touchOffsetX;
                dragDeltaY = currentTouchPoint[1] - touchDownPoint[1] - touchOffsetY;

                // 对齐功能，往中心靠
                float xD = startTranslationX + dragDeltaX / parentScale;
                // Snaps when the translation is within 10dp of the one that centres the view:
                // canvas width 1000 and view width 400 give 300, so 295 snaps to 300.
                if (Math.abs((float) createPaddingX - xD) < AppConfig.dpToPx(10f)) {
                    setTranslationX(createPaddingX);
                    snappedX = true;
                } else {
                    // translationX + x 等于横向坐标
                    setTranslationX(startTranslationX + dragDeltaX / parentScale);
                    snappedX = false;
                }

                float yD = startTranslationY + dragDeltaY / parentScale;
                if (Math.abs((float) createPaddingY - yD) < AppConfig.dpToPx(10f)) {
                    setTranslationY(createPaddingY);
                    snappedY = true;
                } else {
                    // translationY + y 等于纵向坐标
                    setTranslationY(startTranslationY + dragDeltaY / parentScale);
                    snappedY = false;
                }


                callback.onDragging(this, snappedX, snappedY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragDeltaX = 0;
                dragDeltaY = 0;
                touchOffsetX = 0;
                touchOffsetY = 0;
                // Stores the final box so the next size change keeps this position.
                lastRect = getRect();
                callback.onDragEnd();
            }

        } else {
            // getAction() keeps the pointer-index bits, so these checks match ACTION_POINTER_UP
            // and ACTION_POINTER_DOWN only for pointer index 0, and ACTION_POINTER_2_UP only for
            // index 1.
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                touchOffsetX = event.getX(1) - touchDownPoint[0];
                touchOffsetY = event.getY(1) - touchDownPoint[1];
            }
            if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                touchOffsetX = 0;
                touchOffsetY = 0;
            }
            return super.onTouchEvent(event);
        }
        return true;
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }


    public void setBrush(boolean flag) {
        if (flag) {
            ArrayList ls = new ArrayList<>();
        }
    }

    public void setHasStroke(boolean isHas) {
        textInfo.setHasStroke(isHas);

        refresh();
    }

    public void setTextAlpha(int textAlpha) {
        textInfo.setTextAlpha(textAlpha);

        refresh();
    }

    /**
     * Alpha is capped at 250, and the ARGB shadow colour is rebuilt from the stored channels.
     */
    public void setShadowColorAlpha(int shadowcAlpha) {

        if (shadowcAlpha > 250) shadowcAlpha = 250;
        textInfo.setShadowColorAlpha(shadowcAlpha);


        textInfo.setShadowColor(Color.argb(textInfo.getShadowColorAlpha(), textInfo.getShadowColorRed(), textInfo.getShadowColorGreen(), textInfo.getShadowColorBlue()));
        refresh();
    }

    /**
     * Rebuilds the shadow colour from the stored alpha and the new channels; updateShadowOffset
     * then recomputes the offsets and redraws.
     */
    public void setShadowColorRgb(int r, int g, int b) {
        textInfo.setShadowColorRed(r);
        textInfo.setShadowColorGreen(g);
        textInfo.setShadowColorBlue(b);
        textInfo.setShadowColor(Color.argb(textInfo.getShadowColorAlpha(), textInfo.getShadowColorRed(), textInfo.getShadowColorGreen(), textInfo.getShadowColorBlue()));
        updateShadowOffset(textInfo.getShadowAngle());
    }

    public void setGradient(boolean isGradient) {
        textInfo.setGradient(isGradient);
    }

    /**
     * Setting the resource id to -1 makes applyTextColor use this string colour.
     */
    public void setMyTextColor(String color) {
        CrashLogger.writeLog("setTextColor : " + color);

        textInfo.setTextColor(-1);
        textInfo.setTextColors(color);

        refresh();
    }

    /**
     * Setting -1 makes drawBackground use the string colour.
     */
    public void setBgColor(String color) {


        textInfo.setBgColor(-1);
        textInfo.setBgColors(color);
        refresh();
    }

    public void setBgAlpha(int bgAlpha) {

        textInfo.setBgAlpha(bgAlpha);
        refresh();
    }

    public void setmMode(int selectType) {
    }

    /**
     * The blur radius is mShadowRadius / 2.5, so 10 gives 4. The text colour and alpha are made
     * fully transparent, and any shader is removed.
     */
    public final void applyShadowStyle() {
        getPaint().setShadowLayer(textInfo.getmShadowRadius() / 2.5F, textInfo.getmShadowDx(), textInfo.getmShadowDy(), textInfo.getShadowColor());
        getPaint().setShader(null);
        getPaint().setColor(Color.TRANSPARENT);
        getPaint().setAlpha(0);
    }

    /**
     * FILL_AND_STROKE with bottomTextStrokeWidth widens the glyphs under the later passes. If the
     * colour resource is not found, the exception is printed and the paint keeps its previous
     * colour.
     */
    public final void applyFlowerStyle() {
        try {

            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            getPaint().setStrokeWidth(textInfo.bottomTextStrokeWidth);
            getPaint().setShader(null);

            getPaint().setColor(getResources().getColor(textInfo.getBottomTextColor()));
            getPaint().setAlpha(textInfo.getTextAlpha());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Span mode clears the shader because drawLines sets a colour per character. Otherwise the
     * gradient is moved by the padding so it covers the content box, and the text alpha is applied
     * last. Any exception is printed and the paint is left as far as it got.
     */
    public final void applyTextColor() {
        getPaint().setStyle(Paint.Style.FILL);

        if (textInfo.isSpan()) {
            getPaint().setShader(null);
        } else {
            try {
                if (textInfo.isGradient()) {
                    LinearGradient linearGradient = createGradient(textInfo.getGradientColors(), textInfo.getGradientState());
                    Matrix localMatrix = new Matrix();
                    localMatrix.setTranslate(getPaddingLeft(), getPaddingTop());
                    linearGradient.setLocalMatrix(localMatrix);
                    getPaint().setShader(linearGradient);
                } else {

                    getPaint().setShader(null);
                }
                if (textInfo.getTextColor() != -1) {
                    getPaint().setColor(getResources().getColor(textInfo.getTextColor()));

                } else {
                    getPaint().setColor(Color.parseColor(textInfo.getTextColors()));

                }

                getPaint().setAlpha(textInfo.getTextAlpha());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A resource stroke colour wins; otherwise the string is parsed, or the outline is transparent
     * when the string is empty.
     */
    public final void applyStrokeStyle() {
        try {
            getPaint().setShader(null);
            getPaint().setStrokeWidth(textInfo.getStrokeWidth() * AppConfig.density / 20f);
            getPaint().setStyle(Paint.Style.STROKE);
            if (textInfo.getStrokeColor() != -1) {
                getPaint().setColor(getResources().getColor(textInfo.getStrokeColor()));
            } else {

                getPaint().setColor(TextUtils.isEmpty(textInfo.getStrokeColors()) ? Color.TRANSPARENT : Color.parseColor(textInfo.getStrokeColors()));
            }
            getPaint().setAlpha(textInfo.getTextAlpha());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用纹理图片给画笔设置着色器
     *
     * @param shadermatrix
     * @param line
     * @param canvasX
     * @param sub
     */
    public final void xtSize(Matrix shadermatrix, int line, float canvasX, String sub) {

        Bitmap bm = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), textInfo.getShaderpath());
        BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Rect rect_ = new Rect();
        getPaint().getTextBounds(sub, 0, sub.length(), rect_);
        shadermatrix.reset();
        float sx = rect_.width() / (float) bm.getWidth();
        float sy = rect_.height() / (float) bm.getHeight();

        // 放大缩小
        shadermatrix.postScale(sx, sy);
        shadermatrix.postTranslate(canvasX + rect_.left, line + paddingTopOffset + rect_.top);
        bitmapShader.setLocalMatrix(shadermatrix);
        getPaint().setShader(bitmapShader);
    }

    /**
     * The flag is consumed by the next adjustAfterSizeChange, which runs only on a real size
     * change. isForce only adds a redraw.
     */
    public void setSizeChange(boolean isForce) {
        textInfo.sizeChange = true;
        if (isForce) {
            refresh();
        }
    }

    /**
     * A new typeface changes glyph widths, so the width is measured again without forcing a
     * redraw.
     */
    public void setTextTypeFace(Typeface typeface) {
        // 设置 typeFace后，重新计算text宽高
        setTypeface(typeface);
        autoSizeLayout(false);
    }

    /**
     * 设置文本在v中对齐方式
     */
    public void setMyAlignment(int alignment) {
        switch (alignment) {
            case 3:
                textInfo.curGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                textInfo.curGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                textInfo.curGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                break;
        }

 setWidth(getWidth());
    }

    /**
     * 让Xtrokesticker不能拖动
     *
     * @param isDrag
     */
    public void setAlreadyDrag(boolean isDrag) {
        textInfo.isAlreadDrag = isDrag;
        if (getLineCount() == 1) {
            /**
             * 默认使用拖动
             */
            textInfo.isAlreadDrag = false;
        }
    }
    public void markSizeChanged(){
        setSizeChange(true);
    }
    /**
     * Null is ignored. The text is shown and stored before autoSize, which measures the stored
     * text, flags the size change and redraws. setSizeChange(false) then sets the flag again
     * without another redraw. The new text is also sent to AnalyticsLogger.
     */
    public void setNormalText(CharSequence charSequence) {
        if (charSequence != null) {
            setText(charSequence);
            setuseNormalText(charSequence.toString());
            autoSize();
            setSizeChange(false);
            AnalyticsLogger.logClickEvent("strokTextView","text_content",getText().toString());
        }
    }

    public void setParentScale(float parentScale) {
        this.parentScale = parentScale;
    }

    /**
     * Only the bean is updated; this method does not change the paint. The width is then measured
     * again.
     */
    public void setMyLetterSpacing(float my_letterSpacing) {


        textInfo.setmSpcaing(my_letterSpacing);
        autoSizeLayout(false);
    }


    /**
     * 设置旋转角
     *
     * @param rotate
     */
    @Override
    public void setRotation(float rotate) {
        super.setRotation(rotate);
        if (callback != null) {
            callback.onChanged();
        }
    }

    public void setIsSpan(boolean isSpan) {
        textInfo.setSpan(isSpan);
    }

    public void setSpcaingMult(float my_letterSpacingMult) {
        textInfo.setSpcaingMult(my_letterSpacingMult);
    }

    public void setColorRes(String[] currentpaters) {
        textInfo.setCurColorRes(currentpaters);
    }

    public void setTextSikpColos(String[] skp) {
        textInfo.setColorRess(skp);
    }

    /**
     * Clears the resource colour so the string is used; an empty or null colour also turns the
     * outline off.
     */
    public void setStrokeColor(String color) {


        textInfo.setStrokeColors(color);
        textInfo.setStrokeColor(-1);
        if (!TextUtils.isEmpty(color)) {
            textInfo.setHasStroke(true);
        } else {
            textInfo.setHasStroke(false);

        }
        refresh();
    }

    public void setStrokeWidth(float strkew) {
        textInfo.setStrokeWidth(strkew);
        refresh();
    }

    /**
     * 设置模式
     *
     * @param model
     */
    public void setCaseIndex(int model) {
        textInfo.setmCaseIndex(model);
        autoSizeLayout(false);
    }

    /**
     * Stores the value as shadowRadius, the distance that updateShadowOffset splits into dx and
     * dy, and recomputes both.
     */
    public void setmShadowDy(float shadowRadius) {
        textInfo.setShadowRadius(shadowRadius);
        updateShadowOffset(textInfo.getShadowAngle());
    }

    /**
     * This blur value is divided by 2.5 in applyShadowStyle.
     */
    public void setmShadowRadius(float mShadowRadius) {
        textInfo.setmShadowRadius(mShadowRadius);
        refresh();
    }


}
