/*
 * Draws sticker text in stacked passes driven by textInfo, in place of TextView's own text
 * drawing. onDraw paints a rounded background, then an optional shadow pass, an optional stroke
 * pass, a colour or gradient fill pass, and a bitmap-texture pass. Each pass first sets style,
 * stroke width, shader, colour and alpha on the shared getPaint(), then calls drawText, which
 * hands off to drawLines. drawLines walks the Layout's lines and draws each one centred, either
 * whole or one character at a time when textInfo.isSpan(). textInfo must be set before the first
 * draw, because onDraw reads it without a check.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import lib.util.DensityUtils;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;

import app.util3.AppConfig;
import app.util3.BitmapAssets;

public class TTTShowTextview extends AppCompatTextView {

    /**
     * Created, with secondaryPaint, on the first drawBackground call and reused afterwards.
     */
    public Paint backgroundPaint;
    public Paint secondaryPaint;
    public TextInfoBean textInfo;

    public TTTShowTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void drawText(Canvas canvas, Layout mLayout, String text, boolean drawLine, float offsetStart, float offsetTop, boolean isOn) {

        drawLines(canvas, mLayout, text, drawLine, offsetStart, offsetTop, isOn);
    }

    /**
     * Shared by applyShader and reset on each call, so no transform carries over from one line or
     * character to the next.
     */
    public Matrix mShaderMatrix = new Matrix();

    public final void drawBackground(Canvas canvas) {

        try{
            if(backgroundPaint == null){
                backgroundPaint = new Paint();
                secondaryPaint = new Paint();
                backgroundPaint.setAntiAlias(true);
                secondaryPaint.setAntiAlias(true);
            }
            float mCornerRadius = DensityUtils.dpToPx(3.0F);

            // A colour resource id (anything other than −1) wins over the hex string in
            // getBgColors.
            if(textInfo.getBgColor() != -1){
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(getResources().getColor(textInfo.getBgColor()));
            } else if(!TextUtils.isEmpty(textInfo.getBgColors())) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(Color.parseColor(textInfo.getBgColors()));
            }

            backgroundPaint.setAlpha(textInfo.getBgAlpha());

            if(TextUtils.isEmpty(textInfo.getBgColors()) && textInfo.getBgColor() == -1){
                backgroundPaint.setColor(Color.parseColor("#353638"));
            }
            RectF r = new RectF();
            r.set(0, 0, getWidth(), getHeight());
            // Fills the whole view with 3 dp corners. A bad colour string or resource throws, and
            // the catch below only prints it and leaves the background undrawn.
            canvas.drawRoundRect(r, mCornerRadius, mCornerRadius, backgroundPaint);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getMatrix holds the view's rotation, scale and translation but not its layout position, so
     * the box is relative to the view's left/top in the parent.
     */
    public RectF getRect(){
        RectF temRect = new RectF();
        temRect.set(0,0,getWidth(),getHeight());
        getMatrix().mapRect(temRect);
        return temRect;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public final void drawLines(Canvas canvas, Layout layout,  String text, boolean drawline, float offsetStart, float offsetTop, boolean isOn){
        // Uses the Layout that TextView built, so line breaks match the view's width, padding and
        // text size.
        for (int i = 0; i < layout.getLineCount(); i++) {//分行显示
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));

            float textWidthMild = (getWidth() - layout.getLineWidth(i)) / 2;
            float textOffsetVerticalMild = 0;
            if (layout.getLineCount() > 1) {
                switch (textInfo.curGravity){
                    case Gravity.RIGHT | Gravity.CENTER_VERTICAL:
                        textOffsetVerticalMild += textWidthMild * 2;
                        if(i == layout.getLineCount() - 1){
                            textOffsetVerticalMild -= (getTextSize()/4F);
                        }
                        break;
                    case Gravity.CENTER:
                        textOffsetVerticalMild += textWidthMild;
                        break;
                }
            }

            // Adds the top padding because Layout baselines are measured from the top of the text
            // area.
            int baseline = layout.getLineBaseline(i) + getTotalPaddingTop();
            char[] chars = line.toCharArray();
            float drawStart = textOffsetVerticalMild + getTotalPaddingStart();
            // drawline is false for the shadow and stroke passes, which clear any shader so a
            // texture cannot bleed into them. In a fill pass with isOn false, the gradient set by
            // applyFill stays on the paint.
            if(!textInfo.isSpan()){
                if(drawline){
                    if(isOn && !TextUtils.isEmpty(textInfo.getShaderpath())){
                        applyShader(mShaderMatrix, baseline, drawStart, line);
                    }
                }else {
                    getPaint().setShader(null);
                }

                float mLineSpacingExtra = DensityUtils.dpToPx(5.0F);
                float width = getPaint().measureText(line);
                Rect rect = new Rect();
                getPaint().getTextBounds(line, 0, line.length(), rect);
                float xOffset = (getWidth() - width)/2;
                float yOffset = (getHeight() - rect.height())/2;
                canvas.drawText(line, xOffset,
                        baseline, getPaint());
            }else {
                // Starts so the whole line is centred, then moves x by each drawn piece's own
                // width.
                float charX = (getWidth() - getPaint().measureText(line))/2;
                for (int j = 0; j < chars.length; j++) {
                    String newLine = String.valueOf(chars[j]);
                    // Two neighbouring chars that AppConfig.isInvalidXmlChar flags are drawn as
                    // one piece, and j skips the second.
                    if(AppConfig.isInvalidXmlChar(chars[j])){
                        if (j < chars.length - 1 && AppConfig.isInvalidXmlChar(chars[j + 1])) {
                            newLine += String.valueOf(chars[j + 1]);
                            j++;
                        }
                    }
                    if(drawline){
                        if(textInfo.isSpan()){
                            // Colours cycle by character index: with 3 colours, j = 4 uses entry
                            // 1. Alpha is set afterwards because setColor also replaces the alpha.
                            getPaint().setColor(Color.parseColor(textInfo.getColorRess()[j % textInfo.getColorRess().length]));
                            getPaint().setAlpha(textInfo.getTextAlpha());
                        }
                        if(isOn && !TextUtils.isEmpty(textInfo.getShaderpath())){
                            applyShader(mShaderMatrix, baseline, drawStart, newLine);
                        }
                    }else {
                        getPaint().setShader(null);
                    }

                    float mLineSpacingExtra = DensityUtils.dpToPx(5.0F);
                    float width = getPaint().measureText(newLine);
                    Rect rect = new Rect();
                    getPaint().getTextBounds(newLine, 0, newLine.length(), rect);
                    float xOffset = charX;
                    float yOffset = (getHeight() - rect.height())/2;
                    canvas.drawText(newLine, xOffset,
                            baseline, getPaint());
                    charX += width;
                }
            }
        }
    }

    /**
     * function : build a two-colour LinearGradient for the given direction
     * params [position is a direction from 0 to 3, any other value gives null]
     * return LinearGradient
     */
    public LinearGradient createGradient(String[] colors, int position) {

        float width = getWidth();
        float height = getHeight();

        LinearGradient linearGradient = null;
        // Start and end points: 0 runs right to left, 1 bottom to top, 2 left to right, 3 top to
        // bottom, with colors[0] at the start. Both cases need at least two entries in colors.
        switch (position) {
            case 0:
                linearGradient = new LinearGradient(width, height, 0, height,
                        Color.parseColor(colors[0]), Color.parseColor(colors[1]),
                        Shader.TileMode.CLAMP);
                break;
            case 1:
                linearGradient = new LinearGradient(width / 2, height, width / 2, 0,
                        Color.parseColor(colors[0]), Color.parseColor(colors[1]),
                        Shader.TileMode.CLAMP);
                break;
            case 2:
                linearGradient = new LinearGradient(0, height, width, height,
                        Color.parseColor(colors[0]), Color.parseColor(colors[1]),
                        Shader.TileMode.CLAMP);
                break;
            case 3:
                linearGradient = new LinearGradient(width / 2, 0, width / 2, height,
                        Color.parseColor(colors[0]), Color.parseColor(colors[1]),
                        Shader.TileMode.CLAMP);
                break;
        }
        return linearGradient;
    }

    /**
     * Called from the constructor: gives a minimum size of 40×24 dp (scaled by AppConfig.density),
     * centred gravity and a 25 sp anti-aliased typeface on the paint all passes share.
     */
    public final void init() {
        setVisibility(View.VISIBLE);
        setMinHeight((int) (24*AppConfig.density));
        setMinWidth((int) (40*AppConfig.density));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setGravity(Gravity.CENTER);
        getPaint().setTextSize(DensityUtils.sp2px(25.0F));
        getPaint().setAntiAlias(true);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setSubpixelText(true);
        getPaint().setElegantTextHeight(true);
        getPaint().setTypeface(AppConfig.fontThai);
    }


    /**
     * Turns the shared paint into a 2.5 dp outline pen with no shader. The colour comes from a
     * resource id if set, else from the hex string, else 0, which is fully transparent. Alpha
     * comes last because setColor resets it.
     */
    public final void applyStroke(){
        try{
            getPaint().setShader(null);
            getPaint().setStrokeWidth(DensityUtils.dpToPx(2.5f));
            getPaint().setStyle(Paint.Style.STROKE);
            if(textInfo.getStrokeColor() != -1){
                getPaint().setColor(getResources().getColor(textInfo.getStrokeColor()));
            } else {
                getPaint().setColor(TextUtils.isEmpty(textInfo.getStrokeColors())?0:Color.parseColor(textInfo.getStrokeColors()));
            }
            getPaint().setAlpha(textInfo.getTextAlpha());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the texture asset on every call, so once per line or per character. It scales the
     * bitmap to the text bounds of textLine, for example bounds 200×50 over a 400×100 bitmap gives
     * 0.5×0.5. It then moves the bitmap to the glyph box's top-left, so one copy covers the text
     * and REPEAT tiles outside it.
     */
    public final void applyShader(Matrix mShaderMatrix, int baseline, float start, String textLine) {
        BitmapShader mShader = null;
        Bitmap btm = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), textInfo.getShaderpath());
        mShader = new BitmapShader(btm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        Rect rect = new Rect();
        getPaint().getTextBounds(textLine, 0, textLine.length(), rect);
        float scaleWidth = ((float) rect.width() / btm.getWidth());
        float scaleHeight = ((float) rect.height() / btm.getHeight());
        mShaderMatrix.reset();
        mShaderMatrix.postScale(scaleWidth, scaleHeight);
        mShaderMatrix.postTranslate(start + rect.left, baseline + rect.top);
        mShader.setLocalMatrix(mShaderMatrix);
        getPaint().setShader(mShader);
    }

    public final void applyShadow(){

        // The blur radius is a quarter of the shadow radius, capped at 1: radius 2 gives 0.5 and
        // radius 8 gives 1. The shadow is offset 4 px down.
        float step = textInfo.getmShadowRadius() / 4.0F;
        if(step > 1){
            step = 1F;
        }
        getPaint().setStrokeWidth(DensityUtils.dpToPx(1.0F));
        getPaint().setShadowLayer(step, 0.0F, 4.0F, textInfo.getShadowColor());
        getPaint().setShader(null);
        getPaint().setColor(Color.TRANSPARENT);
        getPaint().setAlpha(0);
    }

    /**
     * In span mode the shader is cleared and colours are left to drawLines per character.
     * Otherwise an optional gradient, shifted by the padding, is combined with a colour taken from
     * a resource id or a hex string, and alpha is set last.
     */
    public final void applyFill() {
        getPaint().setStyle(Paint.Style.FILL);

        if(textInfo.isSpan()){
            getPaint().setShader(null);
        } else {
            try {
                if (textInfo.isGradient()) {
                    LinearGradient mLinearGradient = createGradient(textInfo.getGradientColors(), textInfo.getGradientState());
                    Matrix mMatrix = new Matrix();
                    mMatrix.setTranslate(getPaddingLeft(), getPaddingTop());
                    mLinearGradient.setLocalMatrix(mMatrix);
                    getPaint().setShader(mLinearGradient);
                } else {
                    getPaint().setShader(null);
                }

                if(textInfo.getTextColor() != -1){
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
     * Pass order matters: shadow, then stroke, then fill, then texture, so later passes paint over
     * earlier ones. The shadow layer is cleared after the shadow pass so the other passes get no
     * shadow.
     */
    @Override
    public void onDraw(Canvas canvas) {
        String textString = getText().toString();
        Layout mLayout = getLayout();

        // Adds anti-aliasing and bitmap filtering to every draw made on this canvas, the shader
        // bitmap included.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        drawBackground(canvas);

        if(textInfo.isHasShadow()){
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            applyShadow();
            if(textInfo.isHasStroke() && !TextUtils.isEmpty(textInfo.getStrokeColors())){
                // With a stroke set, the shadow also covers the outline width: strokeWidth 40 at
                // density 2 gives 4 px.
                getPaint().setStrokeWidth(AppConfig.density * textInfo.getStrokeWidth() / 20F);
            } else {
                getPaint().setStrokeWidth(0);
            }
            drawText(canvas, mLayout, textString, false, 0, 0, false);
        }

        getPaint().setShadowLayer(0, 0, 0, 0);

        // A stroke pass runs when a shadow is on and a stroke resource colour is set, or when
        // stroke is on with a stroke colour string.
        if(textInfo.isHasShadow() && textInfo.getStrokeColor() != -1){
            applyStroke();
            drawText(canvas, mLayout, textString, false, 0, 0, false);

        }else if(textInfo.isHasStroke() && !TextUtils.isEmpty(textInfo.getStrokeColors())){
            applyStroke();
            drawText(canvas, mLayout, textString, false, 0, 0, false);
        }

        // Resets the stroke width so the fill and texture passes draw glyphs at their normal
        // thickness.
        getPaint().setStrokeWidth(0);

        // The fill pass runs only when a text colour string is present; if it throws, TextView's
        // standard drawing is used instead.
        if(!TextUtils.isEmpty(textInfo.getTextColors())){
            applyFill();
            try {
                drawText(canvas, mLayout, textString, true, 0, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
                super.onDraw(canvas);
            }
        }

        // The texture pass runs last with isOn true, so applyShader replaces the fill shader on
        // top of the fill.
        if(!TextUtils.isEmpty(textInfo.getShaderpath())){
            drawText(canvas, mLayout, textString, true, 0, 0, true);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gravity is set again after each measure so centring holds whatever was set in between.
        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
