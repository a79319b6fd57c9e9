/*
 * Keeps three Paints (fill, second fill and outline stroke) in step with a TextDrawerInfo that
 * holds a text layer's settings, and measures that text into rectangles. Each constructor fills or
 * receives the info and sets context, then init copies typeface, colour, alpha, outline, shadow
 * and size from info into the paints. Setters for size, colour, outline width and colour, alpha
 * and typeface write info and the paints together. getTextContentRect refreshes the line array,
 * the per-character bounds and the content rect in one pass. Their getters return whatever the
 * last call left, and the two arrays are null before the first call.
 */
package mobi.alriro.textsticker.newText.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import j.a.b.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n.a.a.b.x.a;
import n.a.a.b.x.c_2;
import n.a.a.b.z.y;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextDrawerInfo;

public class TextDrawer {

    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
    public static final int LEFT = 0;
    public static final int CENTER = 2;
    public static final int RIGHT = 1;

    /**
     * Shadow modes share one int space with the alignment constants. setPaintShadowLayer switches
     * on SHADOWNONE 0, SHADOWCENTER 1, CENTER 2, RIGHT_TOP 3, SHADOWRIGHT 4, RIGHT_BOTTOM 5,
     * BOTTOM 6, LEFT_BOTTOM 7, SHADOWLEFT 8, LEFT_TOP 9 and FOODTEXT 10. TOP is also 2 but is not
     * a case label, so mode 2 takes CENTER's upward offset.
     */
    public static final int RIGHT_TOP = 3;
    public static final int BOTTOM = 6;
    public static final int TOP = 2;
    public static final int DASHED = 3;
    public static final int POINT_DASHED = 4;

    public static final int SHADOWNONE = 0;
    public static final int SHADOWCENTER = 1;

    public static final int SHADOWLEFT = 8;
    public static final int SHADOWRIGHT = 4;
    public static final int LEFT_BOTTOM = 7;
    public static final int RIGHT_BOTTOM = 5;
    public static final int LEFT_TOP = 9;
    public static final int FOODTEXT = 10;

    private Paint paint = new Paint();
    /**
     * Gets the same typeface, size and alpha as paint. setisdrawout puts the shadow here when no
     * outline is drawn, and the gradient form of setColor sets this paint to a translucent black.
     */
    private Paint paint2 = new Paint();

    /**
     * changetext returns false once the bound height of the text reaches this many pixels.
     */
    public static final int maxsize = 12000;

    private Bitmap shaderBMP = null;
    private Context context;
    private Rect trect = new Rect();

    /**
     * Set only by getTextContentRect, so getTextLineArray returns null until that method has run
     * once.
     */
    private String[] textlines;

    /**
     * Holds one rect per character, refreshed in the same getTextContentRect pass as textlines.
     */
    private Rect[] boundsTextRects;

    /**
     * 获取文字绘制的矩形位置
     *
     * @return
     */
    public Rect[] getDrawTextRects() {
        return drawTextRects;
    }

    private Rect[] drawTextRects;

    /**
     * Pixel values read in initShadow and truncated to int; setPaintShadowLayer uses them as blur
     * radius and as x and y offsets.
     */
    private int radiusShadow;
    private int dxShadow;
    private int dyShadow;

    /**
     * init sets this to false, so after construction the per-line branches of
     * computeBoundsTextRects and computeTextContentRect run whenever the text contains a newline.
     */
    private boolean ignoreLine = true;
    private TextDrawerInfo info;

    public TextDrawerInfo getInfo() {
        return info;
    }

    /**
     * Alignment 2 is the CENTER constant.
     */
    public TextDrawer(Context context, String text) {
        this(context, text, 2);
    }

    /**
     * olds and text start equal, so changetext returns false until setText gives a different text.
     * context must be set before init, because initShadow reads resources through it.
     */
    public TextDrawer(Context context, String text, int align) {
        info = new TextDrawerInfo();
        info.setText(text);
        this.context = context;
        info.setOlds(text);
        info.setTextAlign(align);
        init();
    }

    /**
     * context comes from y.d here instead of a parameter, and init then rebuilds every paint from
     * the stored info.
     */
    public TextDrawer(TextDrawerInfo textDrawerInfo) {
        this.info = textDrawerInfo;
        context = y.d;
        init();
    }

    /**
     * Compares the stored typeface name with the g() value of each entry of a.c(), in order, and
     * returns the first matching position. An empty name or no match falls back to the stored
     * index. A null info returns 0. The result can be past the end of the typeface list, so
     * callers clamp it.
     */
    private int gettypefacerealpos() {
        if (info == null)
            return 0;
        if (!TextUtils.isEmpty(info.getTypefacename())) {
            for (int i = 0; i < a.c().a(); i++) {
                if (a.c().d(i).g().equals(info.getTypefacename())) {
                    return i;
                }
            }
        }
        return info.getTypefaceIndex();
    }

    private void init() {
        Typeface typeface;
        paint.setAntiAlias(true);
        paint.setDither(true);

        // A position at or past the size of c_2.getTfList() falls back to 1; for example, with 5
        // entries a stored 7 becomes 1.
        int typeFacepos = gettypefacerealpos();
        if (typeFacepos >= c_2.getTfList().size()) {
            typeFacepos = 1;
        }
        typeface = (Typeface) c_2.getTfList().get(typeFacepos);
        paint.setTypeface(typeface);

        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setTypeface(typeface);

        // Colour is set before alpha because Paint.setColor also replaces the alpha channel; the
        // reverse order would lose the stored alpha.
        paint.setColor(info.getColor());

        paint.setAlpha(info.getalpha());
        paint2.setAlpha(info.getalpha());

        outpaint.setAntiAlias(true);
        outpaint.setDither(true);
        // 0 (fully transparent) counts as unset and is replaced by the default, which is written
        // back to info. Opaque white (-1) is kept.
        if (info.getOutcolor() == 0) {
            info.setOutcolor(Color.parseColor("#fffc3a43"));
        }

        outpaint.setColor(info.getOutcolor());
        outpaint.setTypeface(typeface);
        outpaint.setStrokeWidth(info.getOutw());
        outpaint.setStyle(Paint.Style.STROKE);

        ignoreLine = false;
        // Must run before setisdrawout below, which passes radiusShadow and the offsets to the
        // chosen paint.
        initShadow();

        if (info.getShaderBMPpos() != -1) {
            setShaderBitmap(info.getShaderBMPpos());
        }

        // Puts the stored shadow mode on whichever paint the outline flag selects.
        setisdrawout(info.isDrawout());

        // A stored size of -1 means none was saved, so the Paint default stays.
        if (info.getTextsize() != -1) {
            setTextSize(info.getTextsize());
        }
    }

    private void initShadow() {
        // getDimension returns pixels for the screen density; the cast truncates, so 7.9 becomes
        // 7.
        radiusShadow = (int) context.getResources().getDimension(b_2.c);
        dxShadow = (int) context.getResources().getDimension(b_2.a);
        dyShadow = (int) context.getResources().getDimension(b_2.b);
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getPaint2() {
        return paint2;
    }

    public Paint getOutpaint() {
        return outpaint;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float textSize) {
        // All three paints and info get the same size. Rects computed before this call stay stale
        // until getTextContentRect runs again.
        paint.setTextSize(textSize);
        paint2.setTextSize(textSize);
        outpaint.setTextSize(textSize);
        info.setTextsize(textSize);
    }

    public String getText() {
        return info.getText();
    }

    public String getTextString() {
        return info.getText();
    }

    public String getOlds() {
        return info.getOlds();
    }

    public void shouldstring(String old) {
        // olds is the reference string: changetext compares text against it, and canchange
        // measures its width.
        info.setOlds(old);
    }

    public void setText(String text) {
        info.setText(text);
    }

    /**
     * 去掉末尾的空行，apply为true时同时设置为当前文字
     */
    public String check(String text, boolean apply) {
        // Strips trailing newlines and trailing blank lines by recursing on the shortened string.
        // For example, "a\n \n\n" becomes "a\n \n", then "a\n ", which splits into "a" and " ";
        // the blank last line is dropped to give "a\n", and the next call removes that newline, so
        // the result is "a". Whitespace-only text ends as "". Only the outermost call applies the
        // result.
        if (text.endsWith("\n")) {
            text = check(text.substring(0, text.length() - 1), false);
        }
        String[] lines = text.split("\n");
        if (TextUtils.isEmpty(lines[lines.length - 1].trim())) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lines.length - 1; i++) {
                builder.append(lines[i]);
                builder.append("\n");
            }
            if (!text.equals(builder.toString())) {
                text = check(builder.toString(), false);
            }
        }
        if (apply) {
            setText(text);
        }
        return text;
    }

    /*
     * 按换行拆分文字，保留末尾的空行
     */
    private String[] getTextArrays() {
        if (TextUtils.isEmpty(info.getText())) {
            return new String[0];
        }
        // String.split drops trailing empty strings, so the trailing newlines are counted and
        // padded back. For example, "ab\n\n" splits to ["ab"], counts 2 newlines and returns
        // ["ab", "", ""].
        String[] texts = info.getText().split("\n");

        char[] chars = info.getText().toCharArray();

        int nullcount = 0;
        //计算最后的空行数量
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == '\n') {
                nullcount++;
            } else {
                break;
            }
        }
        //补足末尾的空行
        texts = Arrays.copyOf(texts, nullcount + texts.length);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                texts[i] = "";
            }
        }
        return texts;

    }

    /**
     * True when olds, measured at the current size, is wider than twice the font's line spacing;
     * with a spacing of 40, the width must exceed 80.
     */
    public boolean canchange() {
        //获取字符串的宽
        if (paint.measureText(info.getOlds()) > 2 * getPaint().getFontSpacing())
            return true;
        return false;
    }

    /**
     * Returns true only when text differs from olds and the bound height of the text is below
     * maxsize.
     */
    public boolean changetext(float textsizexxx) {
        String oldstr = info.getOlds();
        Rect textsizebounds = new Rect();
        paint.getTextBounds(info.getText(), 0, info.getText().length(), textsizebounds);
        if (!oldstr.equals(info.getText())) {
            int i = textsizebounds.height();
        }

        if (oldstr.equals(info.getText()) || textsizebounds.height() >= maxsize) {
            return false;
        }
        return true;
    }

    public void setOutcolor(int outcolor) {
        // A 0 stored here is replaced by the default outline colour when init next runs on this
        // info.
        info.setOutcolor(outcolor);
        outpaint.setColor(outcolor);
    }

    public int getOutcolor() {
        return info.getOutcolor();
    }

    public void setOutw(float outw) {
        info.setOutw(outw);
        outpaint.setStrokeWidth(outw);
    }

    public String[] getTextLineArray() {
        return textlines;
    }

    /**
     * 获取文字描边的宽
     *
     * @return
     */
    public float getOutw() {
        return info.getOutw();
    }

    public String getSplitTextString(int type) {
        return "";
    }

    public void setColor(int color) {
        //关闭渐变
        info.setGradient(false);
        info.setColor(color);
        // The shader is cleared so an earlier one no longer paints, and alpha is set again after
        // setColor because setColor overwrites it.
        paint.setShader(null);
        paint.setColor(info.getColor());
        paint.setAlpha(info.getalpha());
    }

    public void setColor(String[] gradient, RectF mRectF, int directionStatus) {
        // The gradient is only recorded in info here, and paint's colour is reset from info's
        // solid colour.
        info.setGradient(true);
        info.setDirectionStatus(directionStatus);
        info.setGradient(gradient);
        info.setRectf(mRectF);
        //阴影颜色
        paint2.setColor(Color.parseColor("#4D000000"));
        paint.setColor(info.getColor());
    }

    public boolean isGradient() {
        return info.isGradient();
    }

    public int getDirectionStatus() {
        return info.getDirectionStatus();
    }

    public int getTextColor() {
        // White is returned only when info is null.
        if (info != null) {
            return info.getColor();
        } else
            return Color.WHITE;
    }

    public int getBgColorIndex() {
        return info.getBgColorIndex();
    }

    public void setBgColorIndex(int index) {
        info.setBgColorIndex(index);
    }

    public int getPaintColorIndex() {
        return info.getPaintColorIndex();
    }

    public void setPaintColorIndex(int index) {
        info.setPaintColorIndex(index);
    }

    public boolean isIsdrawout() {
        return info.isDrawout();
    }

    public String[] getGradient() {
        return info.getGradient();
    }

    public void setisdrawout(boolean drawout) {
        info.setDrawout(drawout);

        // With an outline, the shadow goes on outpaint and paint's shadow is cleared. Without one,
        // the shadow goes on paint2 and outpaint's shadow is cleared.
        if (drawout) {
            setPaintShadowLayer(info.getShadowAlign());
            paint.setShadowLayer(0, 0, 0, 0);
        } else {
            setPaintShadowLayer(info.getShadowAlign(), paint2);
            outpaint.setShadowLayer(0, 0, 0, 0);
        }
    }

    public void drawInCanvas(Canvas mCanvas, int left, int top, int right, int bottom) {

    }

    public int getPaintShadowLayer() {
        return info.getShadowAlign();
    }

    public void setPaintShadowLayer(int alignmode) {
        // Routes to the paint that setisdrawout chose, so the outline flag must already be set in
        // info.
        if (info.isDrawout()) {
            setPaintShadowLayer(alignmode, outpaint);
        } else {
            setPaintShadowLayer(alignmode, paint2);
        }
    }

    public void setPaintShadowLayer(int alignmode, Paint paint) {
        // Stores the mode before applying it, so even a mode with no case is saved. The parameter
        // named paint hides the field of the same name.
        info.setShadowAlign(alignmode);

        // Maps the mode to a blur radius and offsets, where a negative dx moves left and a
        // negative dy moves up. With dxShadow 4 and dyShadow 4, LEFT_BOTTOM (7) gives (-4, 4).
        // Values without a case leave the paint's shadow as it was.
        switch (info.getShadowAlign()) {
            case SHADOWCENTER:
                paint.setShadowLayer(radiusShadow, 0, 0, Color.BLACK);
                break;
            case SHADOWNONE:
                paint.setShadowLayer(0, 0, 0, 0);
                break;
            case CENTER:
                paint.setShadowLayer(radiusShadow, 0, -dyShadow,
                        Color.BLACK);
                break;
            case LEFT_TOP:
                paint.setShadowLayer(radiusShadow, -dxShadow, -dyShadow,
                        Color.BLACK);
                break;
            case SHADOWLEFT:
                paint.setShadowLayer(radiusShadow, -dxShadow, 0,
                        Color.BLACK);
                break;
            case LEFT_BOTTOM:
                paint.setShadowLayer(radiusShadow, -dxShadow, dyShadow,
                        Color.BLACK);
                break;
            case BOTTOM:
                paint.setShadowLayer(radiusShadow, 0, dyShadow,
                        Color.BLACK);
                break;
            case RIGHT_BOTTOM:
                paint.setShadowLayer(radiusShadow, dxShadow, dyShadow,
                        Color.BLACK);
                break;
            case SHADOWRIGHT:
                paint.setShadowLayer(radiusShadow, dxShadow, 0,
                        Color.BLACK);
                break;
            case RIGHT_TOP:
                paint.setShadowLayer(radiusShadow, dxShadow, -dyShadow,
                        Color.BLACK);
                break;
            case FOODTEXT:
                // FOODTEXT shifts right and down like RIGHT_BOTTOM, but uses dark grey instead of
                // black.
                paint.setShadowLayer(radiusShadow, dxShadow, dyShadow, Color.parseColor("#424242"));
            default:
                break;

        }
    }

    public void setShaderBitmap(int pos) {

    }

    public int getShadowAlign() {
        return info.getShadowAlign();
    }

    public void setImagerDrawablebit(int id) {

    }

    public void setImagerDrawablecolor(int color) {

    }

    /**
     * 返回文字的宽和高左上对齐,起始位置[0,0]
     *
     * @return
     */
    @Deprecated
    public Rect getRect() {
        return trect;
    }

    /**
     * 单个文字层返回文字的宽和高左上对齐,起始位置[0,0]
     *
     * @return
     */
    public Rect getTextContentRect() {
        // Order matters: the lines come first, then the per-character bounds, then the content
        // rect, which reads the lines through getTextLineArray. Replacing trect also drops any
        // offset from setMarginLeftTop.
        textlines = getTextArrays();
        boundsTextRects = computeBoundsTextRects();
        trect = computeTextContentRect();
        return trect;
    }

    public void setMarginLeftTop(int left, int top) {
        // Shifts the last computed rect in place; (0,0,100,40) moved by (10,5) becomes
        // (10,5,110,45).
        trect.left += left;
        trect.top += top;
        trect.right += left;
        trect.bottom += top;
    }

    public void setTextAlign(int opt) {
        info.setTextAlign(opt);
    }

    public int getTextAlign() {
        return info.getTextAlign();
    }

    public void setShowBg(boolean flag) {

    }

    private Paint outpaint = new Paint();
    private int outpaintindex = -1;

    public int getOutpaintindex() {
        return outpaintindex;
    }

    public void setOutpaintindex(int outpaintindex) {
        this.outpaintindex = outpaintindex;
    }

    public void setUnderlinesStyle(int format) {
        info.setUnderlinesStyle(format);
    }

    public int getUnderlinesStyle() {
        return info.getUnderlinesStyle();
    }

    /**
     * Uses init's fallback to 1 when the position is past the end of the list.
     */
    public Typeface getTypeface() {
        int pos = gettypefacerealpos();
        if (pos >= c_2.getTfList().size()) {
            pos = 1;
        }
        return (Typeface) c_2.getTfList().get(pos);
    }

    public int getTypefaceIndex() {
        return gettypefacerealpos();
    }

    public void setTypeface(int pos) {
        // pos is used as given, without the fallback to 1 that init and getTypeface apply, so it
        // must be below the list size or get throws. The name is stored too, so gettypefacerealpos
        // later finds the typeface by name.
        info.setTypefaceIndex(pos);
        info.setTypefacename(a.c().d(pos).g());
        Typeface typeface = (Typeface) c_2.getTfList().get(pos);
        paint.setTypeface(typeface);
        paint2.setTypeface(typeface);
        outpaint.setTypeface(typeface);
    }

    private boolean showHelpFlag = false;

    public void setShowHelpFlag(boolean v) {
        showHelpFlag = v;
    }

    public boolean isShowHelpFlag() {
        return showHelpFlag;
    }

    public int getTextAlpha() {
        return paint.getAlpha();
    }

    public void setTextAlpha(int alpha) {
        paint.setAlpha(alpha);
        paint2.setAlpha(alpha);

        // Saved in info so init restores it on paint and paint2.
        info.setalpha(alpha);
    }

    public Context getContext() {
        return context;
    }

    public Rect getRect(String str) {
        Rect rect = new Rect();
        // Width comes from the glyph bounds, but top and bottom come from font metrics, so every
        // string gets the same full line height; fm.top is negative, measured from the baseline.
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.getTextBounds(str, 0, str.length(), rect);
        rect.top = (int) fm.top;
        rect.bottom = (int) fm.bottom;
        return rect;
    }

    public Rect[] getBoundsTextRects() {
        return boundsTextRects;
    }

    private Rect[] computeBoundsTextRects() {
        List<Rect> rectList = new ArrayList<Rect>();
        if (getText().contains("\n") && !ignoreLine) {
            // Splitting only removes the newline characters. The rects of all lines are joined
            // into one flat array with one rect per remaining character.
            for (String t : getText().split("\n")) {
                Rect[] r = getBoundsRectLine(t);
                for (Rect rr : r) {
                    rectList.add(rr);
                }
            }
        } else {
            Rect[] r = getBoundsRectLine(getText());
            for (Rect rr : r) {
                rectList.add(rr);
            }
        }
        return rectList.toArray(new Rect[rectList.size()]);

    }

    /**
     * 计算文字内容的宽高，首尾空格按空格宽度计入
     */
    private Rect computeTextContentRect() {
        Rect rect = new Rect();
        // getTextBounds measures only the glyphs, so each character that trim removes adds one
        // space width. For example, " ab " with a 10-pixel space adds 20.
        int spaceWidth = (int) paint.measureText(" ", 0, 1);
        if (info.getText().contains("\n") && !ignoreLine) {
            // Reads textlines, which getTextContentRect fills just before calling this method.
            String[] lines = getTextLineArray();
            int maxWidth = 0;
            int height = 0;
            for (String line : lines) {
                Rect lineRect = new Rect();
                paint.getTextBounds(line, 0, line.length(), lineRect);
                int lineWidth = lineRect.right - lineRect.left;
                String trimmed = line.trim();
                if (trimmed.length() != line.length()) {
                    lineWidth += (line.length() - trimmed.length()) * spaceWidth;
                }
                if (maxWidth < lineWidth) {
                    maxWidth = lineWidth;
                }
                // Height is the line count times the font spacing, not the glyph height, so a
                // blank line still adds a full line: 3 lines at a spacing of 40 give 120.
                height = (int) (height + paint.getFontSpacing());
            }
            rect.set(0, 0, maxWidth, height);
            return rect;
        }
        Rect textRect = new Rect();
        paint.getTextBounds(info.getText(), 0, info.getText().length(), textRect);
        String trimmed = info.getText().trim();
        int extra = trimmed.length() != info.getText().length() ? (info.getText().length() - trimmed.length()) * spaceWidth : 0;
        // Single-line height is the glyph-bounds height, not the font spacing used by the
        // multi-line branch.
        rect.set(0, 0, textRect.width() + extra, textRect.height());
        return rect;
    }

    private Rect[] getBoundsRectLine(String txt) {
        List<Rect> rects = new ArrayList<Rect>();
        for (char ch : txt.toCharArray()) {
            Rect rect = new Rect();
            // Each char is measured alone, so a surrogate pair gets two separate rects.
            paint.getTextBounds(ch + "", 0, 1, rect);
            rects.add(rect);
        }
        return rects.toArray(new Rect[rects.size()]);
    }

    /**
     * 返回一行中每个字符的绘制矩形
     *
     * @param txt
     * @return
     */
    private Rect[] getDrawRectLine(String txt) {
        Rect rect = new Rect();
        Rect drawRect;
        int top;
        final int spaceWidth = (int) paint.measureText(" ", 0, 1);
        Rect textBound = new Rect();
        getPaint().getTextBounds(txt, 0, txt.length(), textBound);
        // The x origin starts at -textBound.left so the line's glyphs begin at 0. The y origin is
        // -textBound.top, the baseline offset that puts the highest glyph top at 0.
        final int startLeft = (int) (-textBound.left);
        int lastRight = startLeft;
        top = (int) (-textBound.top);
        int index = 0;
        Rect[] rects = new Rect[txt.toCharArray().length];
        for (char ch : txt.toCharArray()) {
            paint.getTextBounds(ch + "", 0, 1, rect);
            drawRect = new Rect(lastRight + rect.left, top + rect.top, lastRight + rect.left + rect.width(), top + rect.bottom);
            rects[index] = drawRect;
            index++;
            // After the last character no next start is needed. Otherwise the start is the width
            // of the chars before index. For "ab" with a=12 and b=9, the start is 21 - 9 = 12 past
            // startLeft. Each measure is truncated separately, and kerning in the prefix width
            // carries through.
            if (index < txt.toCharArray().length) {
                // 下一个字符的起点：前缀宽度减去该字符自身的宽度
                lastRight = startLeft +
                        ((int) (paint.measureText(txt, 0, index + 1))) -
                        ((int) (paint.measureText(txt, index, index + 1)));
            }
        }
        return rects;
    }
}
