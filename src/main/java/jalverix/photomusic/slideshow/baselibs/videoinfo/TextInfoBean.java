/*
 * Holds the editable state of one text overlay (content, colors, stroke, shadow, spacing,
 * alignment, size and transform) and splits the display text into per-line lists of script runs
 * for drawing. setShowText breaks the text at newlines, at emoji and at script changes into
 * TextInputBean pieces, which settype tags with a direction type and a resolved font; the fonts
 * are recorded in usefonts. When any Arabic or Hebrew piece is found, resetlistinfo reorders the
 * lines. Most setters raise the infochange flag, which haschange reads and clears, so a caller can
 * poll for redraws. copy and reset build new instances from this one, and reset keeps only the
 * text, layout and transform fields.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import app.logging.Logger;
import lib.text.emoji.core.parse.TextRun;
import lib.text.emoji.core.parse.TextSegmenter;

import app.font2.FontResolver;
import app.log.CrashLogger;
import app.util3.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TextInfoBean {



    // Groups consecutive text runs of one direction type (0 or 2); type 1 is neutral
    public class TextInputBean2 {

        /**
         * Runs of the group, kept in their incoming order until resetlistinfo reverses them for a
         * type 2 group.
         */
        public ArrayList<TextInputBean> list = new ArrayList<>();

        /**
         * Starts at 1 (neutral) and takes the type of the first run added with type 0 or 2.
         * Because resetlistinfo opens a new group before a conflicting strong run is added, a
         * group filled there changes type at most once.
         */
        public int type = 1;

        /**
         * Runs of any other type, including 3, join without changing the group type.
         */
        public void add(TextInputBean textInputBean) {
            list.add(textInputBean);
            if (textInputBean.type == 0) {
                this.type = 0;
            } else if (textInputBean.type == 2) {
                this.type = 2;
            }
        }


        public int gettype() {
            return type;
        }

        /**
         * True once the group holds a run; resetlistinfo uses it to skip empty groups.
         */
        public boolean listuse() {
            return AppConfig.isNotEmpty(list);
        }

    }


    // Reorders the runs of every line so that right-to-left parts are laid out in visual order
    private void resetlistinfo() {
        ArrayList<TextInputBean> slist = new ArrayList<>();

        // Reused for each line and cleared at the top of each iteration.
        ArrayList<TextInputBean2> groups = new ArrayList<>();

        // Each line is grouped and reordered on its own; runs never move between lines.
        for (int i = 0; i < textinfos.size(); i++) {
            ArrayList<TextInputBean> runs = textinfos.get(i);
            slist.clear();
            groups.clear();
            // Lines with no runs or a single run are left as they are. Every other line ends up
            // with at least one group, so groups.get(0) below always has an element.
            if (runs == null || runs.size() <= 1) {
                continue;
            }
            // Grouping example: runs [A(2), B(2), space(1), C(0)] give group one holding A, B and
            // the space, typed 2 because the space is neutral, and then C opens group two, typed
            // 0.
            TextInputBean2 currentGroup = new TextInputBean2();
            for (int j = 0; j < runs.size(); j++) {
                TextInputBean textInputBean = runs.get(j);
                if (textInputBean.type == 0 || textInputBean.type == 2) {
                    if (currentGroup.listuse()) {
                        // Splits only when the group already has a strong type that differs. A
                        // group still at type 1 absorbs the strong run and adopts its type, so
                        // leading neutral runs share a group with the first strong run.
                        if (currentGroup.gettype() != textInputBean.type && currentGroup.gettype() != 1) {
                            groups.add(currentGroup);
                            currentGroup = new TextInputBean2();
                        }
                    }
                }
                currentGroup.add(textInputBean);
            }
            if (currentGroup.listuse()) {
                groups.add(currentGroup);
            }
            // The line's list is refilled in place from the groups, so the list object held in
            // textinfos stays the same.
            runs.clear();
            for (TextInputBean2 textInputBean2 : groups) {
                if (textInputBean2.listuse() && textInputBean2.type == 2) {
                    // Only the order of runs inside a right-to-left group is flipped; the text
                    // inside each run is not touched. In the example, group one becomes space, B,
                    // A.
                    Collections.reverse(textInputBean2.list);
                }
            }
            // When a line opens with a right-to-left group, the group order is flipped too, so the
            // example line becomes C, space, B, A. Otherwise groups keep their order, and only
            // type 2 groups are reversed internally.
            if (groups.get(0).type == 2) {
                ArrayList<Object> groupLists = new ArrayList<>();
                for (TextInputBean2 textInputBean2 : groups) {
                    groupLists.add(textInputBean2.list);
                }
                Collections.reverse(groupLists);
                for (Object alist : groupLists) {
                    runs.addAll((ArrayList<TextInputBean>) alist);
                }
            } else {
                for (TextInputBean2 textInputBean2 : groups) {
                    runs.addAll(textInputBean2.list);
                }
            }


        }


    }




    /**
     * Marks the bean dirty for haschange; called from most setters and from setShowText.
     */
    private void setchange() {
        infochange = true;
    }


    /**
     * Returns the set itself, not a copy; setShowText adds resolved font names to it and never
     * removes any.
     */
    public HashSet<String> getUsefonts() {
        return usefonts;
    }

    public void setUsefonts(HashSet<String> usefonts) {
        this.usefonts = usefonts;
    }

    public float textSize; //字体大小
    private String normalText; //完整的文字内容包括 你输入的空格 换行符号
    private String showText; //屏幕上显示的内容
    public String shaderpath;
    private boolean isRound = true;
    private int textColor = 0xffffffff;//字体颜色 依次 alpha red green blue
    private String textColors = "#ffffff";//字体颜色
    private int textAlpha = 255;//字体透明度
    private int text_color_index = -1;
    private boolean isGradient = false;
    private boolean isSpan = false;
    private int text_gradient_index = -1;
    private int strokeColor = 0xFFFFFFFF;//文字描边颜色
    private String strokeColors = "";
    private float strokeWidth = 125;//文字描边宽度
    private int text_stroke_index = -1;
    private int bgColor = 0xffffffff;//背景颜色
    private String bgColors = "";
    private String[] colorRess;
    private String[] curColorRes;
    private int bgAlpha = 0xff;//背景透明度
    private int shadowColor = Color.argb(250, 0, 0, 0);//阴影颜色和 透明度
    private int bg_color_index = -1;
    private int shadowColorAlpha = 250;//阴影颜色的透明度
    private int shadowColorRed = 0; //阴影颜色
    private int shadowColorGreen = 0;//阴影颜色
    private int shadowColorBlue = 0;//阴影颜色
    private float mShadowDx = 0, mShadowDy = 0, mShadowRadius = 10f; //阴影偏移的参数
    private float shadowRadius = AppConfig.dpToPx(40.0f) / 10; //Text的阴影半径
    private float shadowAngle = 40;//阴影偏移的角度
    private int shadowColorIndex = 0; //阴影index
    private boolean hasStroke; //文字描边
    private boolean hasShadow; //阴影
    public int width;//编辑之后的宽
    public int height; //编辑之后的高

    public int maxTextSize; //最大字体的大小

    public int getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * The setter raises the change flag, but writing the public field directly does not; the same
     * holds for the other public fields with setters.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        setchange();
    }

    public String[] getCurColorRes() {
        return curColorRes;
    }

    public void setCurColorRes(String[] curColorRes) {
        this.curColorRes = curColorRes;
        setchange();
    }

    public String getInitText() {
        return initText;
    }

    public void setInitText(String initText) {
        this.initText = initText;
        setchange();
    }

    public String initText;

    public void setShaderpath(String shaderpath) {
    }

    public int getOld_bg_color_index() {
        return old_bg_color_index;
    }

    /**
     * Like the other old_* setters, this does not raise the change flag. copy carries the old_*
     * indices, but reset does not.
     */
    public void setOld_bg_color_index(int old_bg_color_index) {
        this.old_bg_color_index = old_bg_color_index;
    }

    public int getOld_bg_bit_index() {
        return old_bg_bit_index;
    }

    public void setOld_bg_bit_index(int old_bg_bit_index) {
        this.old_bg_bit_index = old_bg_bit_index;
    }

    public int old_text_color_index = -1;

    public String getShaderpath() {
        return shaderpath;
    }

    public int getOld_text_color_index() {
        return old_text_color_index;
    }

    public void setOld_text_color_index(int old_text_color_index) {
        this.old_text_color_index = old_text_color_index;
    }

    public int old_bg_color_index = -1;
    public int old_bg_bit_index = -1;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        setchange();
    }

    public boolean isSizeChange() {
        return sizeChange;
    }

    public void setSizeChange(boolean sizeChange) {
        this.sizeChange = sizeChange;
        setchange();
    }

    public boolean sizeChange;
    public float scale;//缩放倍数
    public float translationX;//对于目标画布x坐标
    public float translationY;//对于目标画布y坐标
    public float rotate;//角度
    public String saveLocalPath; //要保存的image的地址

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
        setchange();
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
        setchange();
    }

    private String typeFaceName = "";//字体名称
    private String typeFacePath = "";//字体路径

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        setchange();
    }

    public boolean isEdit;

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
        setchange();
    }

    public String textName;//显示名字


    /**
     * Set only by setBottomTextColor, as the RGB part of the resolved resource color with alpha
     * removed; it has no getter.
     */
    private int realbottomTextColor; //底部文字的颜色

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        setchange();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setchange();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgColors() {
        return bgColors;
    }

    public void setBgColors(String bgColors) {
        this.bgColors = bgColors;
        setchange();
    }

    public int getBg_color_index() {
        return bg_color_index;
    }

    public void setBg_color_index(int bg_color_index) {
        this.bg_color_index = bg_color_index;
        setchange();
    }


    public boolean ismGoCenter() {
        return mGoCenter;
    }

    public void setmGoCenter(boolean mGoCenter) {
        this.mGoCenter = mGoCenter;
        setchange();
    }

    public boolean mGoCenter = true;

    public int getmCaseIndex() {
        return mCaseIndex;
    }

    public void setmCaseIndex(int mCaseIndex) {
        this.mCaseIndex = mCaseIndex;
        setchange();
    }

    private int mCaseIndex = 1;


    public boolean isRound() {
        return isRound;
    }

    public void setRound(boolean round) {
        isRound = round;
        setchange();
    }

    /**
     * Scratch buffer for setShowText. It is static, so one buffer is shared by every TextInfoBean,
     * and it is emptied before and after each use.
     */
    public static StringBuilder sb;

    /**
     * One list per text line, each holding that line's pieces in drawing order; null until
     * setShowText first takes its splitting branch.
     */
    private ArrayList<ArrayList<TextInputBean>> textinfos;

    /**
     * Type codes: 2 for Arabic or Hebrew script, which also sets hasrtl; 3 for a Common piece
     * whose recorded directionality is Arabic number; 1 for any other Common piece. Pieces of any
     * other script keep the type that TextInputBean gives them.
     */
    private void settype(TextInputBean textInputBean, Character.UnicodeScript thisType, String font, byte direc) {
        if (thisType == Character.UnicodeScript.ARABIC || thisType == Character.UnicodeScript.HEBREW) {
            textInputBean.type = 2;
            hasrtl = true;
        } else {
            if (thisType == Character.UnicodeScript.COMMON) {
                if (direc == Character.DIRECTIONALITY_ARABIC_NUMBER) {
                    textInputBean.type = 3;
                } else {
                    textInputBean.type = 1;
                }
            }
        }

        textInputBean.font = font;


    }

    /**
     * Reset to false only when setShowText splits non-empty text; empty or null text leaves the
     * previous value in place.
     */
    public boolean hasrtl = false;

    // Splits the text into lines and each line into runs of one script, emoji runs kept apart
    public void setShowText(String showText) {
        // A null argument never returns early, so setting null twice still reruns the body and
        // raises the flag.
        if (showText != null && showText.equals(this.showText)) {
            return;
        }
        this.showText = showText;

        // Run lists are only rebuilt when AppConfig.isPromoEnabled() is true. Otherwise textinfos
        // keeps its earlier content, though the change flag is still set.
        if (AppConfig.isPromoEnabled()) {
            if (textinfos == null) {
                textinfos = new ArrayList<>();
            }

            if (sb == null) {
                sb = new StringBuilder();
            }
            // The inner lists are cleared as well as the outer one, so a caller still holding an
            // old line list sees it empty.
            if (AppConfig.isNotEmpty(textinfos)) {
                for (ArrayList<TextInputBean> tb : textinfos) {
                    tb.clear();
                }
                textinfos.clear();
            }
            if (!TextUtils.isEmpty(this.showText)) {
                List<TextRun> textRuns = TextSegmenter.split(this.showText);
                sb.setLength(0);
                // The first line list is made before the loop, so text without newlines still
                // yields one line.
                ArrayList<TextInputBean> presultlit = new ArrayList<>();
                textinfos.add(presultlit);
                // Script of the last run appended to sb. It is null at the start of each text line
                // and after an emoji, and then the script-change test cannot fire.
                Character.UnicodeScript emptyScript = null;
                byte DirectionalID = -1;
                hasrtl = false;
                String fontname = null;
                for (TextRun textRun : textRuns) {
                    // Emoji runs whose first code point exceeds 9000 become separate pieces of
                    // type 1, and settype is not called for them. Other emoji runs fall through
                    // and are handled like text.
                    if (textRun.isEmoji() && textRun.codePoints().get(0) > 9000) {
                        // Pending text is flushed first, so the emoji piece lands after it in the
                        // line list.
                        if (sb.length() > 0) {
                            TextInputBean ti = new TextInputBean();

                            ti.isemoji = false;
                            ti.iscommon = (emptyScript == Character.UnicodeScript.COMMON);
                            ti.text = sb.toString();
                            settype(ti, emptyScript, fontname, DirectionalID);
                            presultlit.add(ti);
                        }
                        sb.setLength(0);
                        TextInputBean ti = new TextInputBean();
                        ti.isemoji = true;
                        // iscommon is computed only for runs of length 1; longer emoji runs keep
                        // TextInputBean's default.
                        if (textRun.length() == 1) {
                            ti.iscommon = (Character.UnicodeScript.of(textRun.codePoints().get(0)) == Character.UnicodeScript.COMMON);
                        }
                        ti.text = showText.substring(textRun.start(), textRun.start() + textRun.length());
                        ti.type = 1;
                        presultlit.add(ti);
                        emptyScript = null;
                        continue;
                    }

                    // A newline never becomes a piece. It closes the current line list and opens a
                    // new one, so a, newline, b gives two lines, and two newlines in a row leave
                    // an empty line list between them.
                    if (textRun.codePoints().get(0) == '\n') {
                        if (sb.length() > 0) {
                            TextInputBean ti = new TextInputBean();
                            ti.isemoji = false;
                            ti.iscommon = (emptyScript == Character.UnicodeScript.COMMON);
                            ti.text = sb.toString();
                            settype(ti, emptyScript, fontname, DirectionalID);
                            presultlit.add(ti);
                            sb.setLength(0);
                        }
                        presultlit = new ArrayList<>();
                        textinfos.add(presultlit);
                        emptyScript = null;
                        continue;
                    }
                    // Only the first code point of a run decides its script, directionality and
                    // font.
                    int codePoint = textRun.codePoints().get(0);
                    Character.UnicodeScript thisType = Character.UnicodeScript.of(codePoint);
                    //0-左方向，1-右方向
                    byte direc = Character.getDirectionality(codePoint);
                    Logger.logScript(thisType);
                    // Flushes on a script change, except when either side is Inherited, so
                    // combining marks stay with their base text. After an Inherited run, the next
                    // run of another script does not split either unless it is Common. Example:
                    // "ab 1" with one run per character gives the pieces "ab", " " and "1". The
                    // space changes script, and the digit is a Common run after a Common run,
                    // handled by the next branch.
                    if (emptyScript != null && thisType != emptyScript && thisType != Character.UnicodeScript.INHERITED && emptyScript != Character.UnicodeScript.INHERITED) {
                        if (sb.length() > 0) {
                            TextInputBean ti = new TextInputBean();
                            presultlit.add(ti);
                            ti.isemoji = false;
                            ti.iscommon = (emptyScript == Character.UnicodeScript.COMMON);
                            ti.text = sb.toString();
                            settype(ti, emptyScript, fontname, DirectionalID);
                            sb.setLength(0);
                        }
                    } else if (thisType == Character.UnicodeScript.COMMON && sb.length() > 0) {
                        TextInputBean ti = new TextInputBean();
                        presultlit.add(ti);
                        ti.isemoji = false;
                        ti.iscommon = (emptyScript == Character.UnicodeScript.COMMON);
                        ti.text = sb.toString();
                        settype(ti, emptyScript, fontname, DirectionalID);
                        sb.setLength(0);
                    }
                    // Updated only after the flush, because the flushed piece must carry the
                    // script, directionality and font of the runs already in sb, not those of the
                    // incoming run.
                    emptyScript = thisType;
                    DirectionalID = direc;
                    int cp = textRun.codePoints().get(0);
                    // The font is resolved per run, and the last run's font is the one the piece
                    // carries. Fonts of earlier runs in the same piece are still recorded in
                    // usefonts.
                    fontname = FontResolver.resolveFontForScript(thisType, Character.UnicodeBlock.of(cp));
                    if (!TextUtils.isEmpty(fontname)) {
                        getUsefonts().add(fontname);
                    }
                    sb.append(showText.substring(textRun.start(), textRun.start() + textRun.length()));

                }
                // Flushes whatever text remains at the end of the last line.
                if (sb.length() > 0) {
                    TextInputBean ti = new TextInputBean();
                    ti.isemoji = false;
                    ti.iscommon = (emptyScript == Character.UnicodeScript.COMMON);
                    ti.text = sb.toString();
                    settype(ti, emptyScript, fontname, DirectionalID);
                    presultlit.add(ti);
                }
                sb.setLength(0);
                // Runs are reordered only when an Arabic or Hebrew piece was tagged. resetlistinfo
                // then walks every line, not only the ones with right-to-left text.
                if (hasrtl) {
                    resetlistinfo();
                }
            }
        }
        setchange();
    }

    public boolean isSpan() {
        return isSpan;
    }

    public void setSpan(boolean span) {
        isSpan = span;
        setchange();
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = shadowAngle;
        setchange();
    }

    //阴影半径
    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        setchange();
    }

    public boolean isAlreadDrag() {
        return isAlreadDrag;
    }

    public void setAlreadDrag(boolean alreadDrag) {
        isAlreadDrag = alreadDrag;
        setchange();
    }

    /**
     * Neither offset setter raises the change flag.
     */
    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float offsetX;

    public boolean isAlreadDrag; //是否已经被拖拽了

    public int getGradientState() {
        return gradientState;
    }

    public void setGradientState(int gradientState) {
        this.gradientState = gradientState;
        setchange();
    }

    private int gradientState;

    public String[] getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String[] gradientColors) {
        this.gradientColors = gradientColors;
        setchange();
    }

    private String[] gradientColors;

    public String getSaveLocalPath() {
        return saveLocalPath;
    }

    public void setSaveLocalPath(String saveLocalPath) {
        this.saveLocalPath = saveLocalPath;
        setchange();
    }

    public int getGravityType() {
        return gravityType;
    }

    public void setGravityType(int gravityType) {
        this.gravityType = gravityType;
        setchange();
    }

    private int gravityType = Gravity.LEFT; //对齐的类型

    public int getText_stroke_index() {
        return text_stroke_index;
    }

    public void setText_stroke_index(int text_stroke_index) {
        this.text_stroke_index = text_stroke_index;
        setchange();
    }

    public String getTypeFaceName() {
        return typeFaceName;
    }

    public void setTypeFaceName(String typeFaceName) {
        this.typeFaceName = typeFaceName;
        setchange();
    }

    public String getTypeFacePath() {
        return typeFacePath;
    }

    public void setTypeFacePath(String typeFacePath) {
        this.typeFacePath = typeFacePath;
        setchange();
    }


    public int getText_color_index() {
        return text_color_index;
    }

    public void setText_color_index(int text_color_index) {
        this.text_color_index = text_color_index;
        setchange();
    }

    public boolean isGradient() {
        return isGradient;
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
        setchange();
    }


    public int getText_gradient_index() {
        return text_gradient_index;
    }

    public void setText_gradient_index(int text_gradient_index) {
        this.text_gradient_index = text_gradient_index;
        setchange();
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        setchange();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        setchange();
    }

    public boolean isHasStroke() {
        return hasStroke;
    }

    public void setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
        setchange();
    }

    public String[] getColorRess() {
        return colorRess;
    }

    public void setColorRess(String[] colorRess) {
        this.colorRess = colorRess;
        setchange();
    }

    public String getNormalText() {
        return normalText;
    }

    /**
     * The argument may be null. copy and reset pass this field as it is.
     */
    public void setNormalText(String normalText) {
        // Equal strings, including two nulls, return at once. This setter never raises the change
        // flag, so a change to the full text alone is not reported by haschange.
        if (TextUtils.equals(normalText, this.normalText)) {
            return;
        }
        this.normalText = normalText;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        setchange();
    }

    public boolean isHasShadow() {
        return hasShadow;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        setchange();
    }


    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        setchange();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        setchange();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setchange();
    }

    public String getStrokeColors() {
        return strokeColors;
    }

    public void setStrokeColors(String strokeColors) {
        this.strokeColors = strokeColors;
        setchange();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        setchange();
    }

    public String getTextColors() {
        return textColors;
    }

    public void setTextColors(String textColors) {
        this.textColors = textColors;
        setchange();
    }


    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        setchange();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        setchange();
    }

    public int getShadowColorAlpha() {
        return shadowColorAlpha;
    }

    public void setShadowColorAlpha(int shadowColorAlpha) {
        this.shadowColorAlpha = shadowColorAlpha;
        setchange();
    }

    public int getShadowColorRed() {
        return shadowColorRed;
    }

    public void setShadowColorRed(int shadowColorRed) {
        this.shadowColorRed = shadowColorRed;
        setchange();
    }

    public int getShadowColorGreen() {
        return shadowColorGreen;
    }

    public void setShadowColorGreen(int shadowColorGreen) {
        this.shadowColorGreen = shadowColorGreen;
        setchange();
    }

    public int getShadowColorBlue() {
        return shadowColorBlue;
    }

    public void setShadowColorBlue(int shadowColorBlue) {
        this.shadowColorBlue = shadowColorBlue;
        setchange();
    }

    public float getmShadowDx() {
        return mShadowDx;
    }

    public void setmShadowDx(float mShadowDx) {
        this.mShadowDx = mShadowDx;
        setchange();
    }

    public float getmShadowDy() {
        return mShadowDy;
    }

    public void setmShadowDy(float mShadowDy) {
        this.mShadowDy = mShadowDy;
        setchange();
    }

    public float getmShadowRadius() {
        return mShadowRadius;
    }

    public void setmShadowRadius(float mShadowRadius) {
        this.mShadowRadius = mShadowRadius;
        setchange();
    }

    public int getShadowColorIndex() {
        return shadowColorIndex;
    }

    public void setShadowColorIndex(int shadowColorIndex) {
        this.shadowColorIndex = shadowColorIndex;
        setchange();
    }

    public float getSpcaingMult() {
        return spcaingMult;
    }

    public void setSpcaingMult(float spcaingMult) {
        this.spcaingMult = spcaingMult;
        setchange();
    }

    public int getCurGravity() {
        return curGravity;
    }

    public void setCurGravity(int curGravity) {
        this.curGravity = curGravity;
        setchange();
    }

    public float getmSpcaing() {
        return mSpcaing;
    }

    public void setmSpcaing(float mSpcaing) {
        this.mSpcaing = mSpcaing;
        setchange();
    }

    private float spcaingMult = 1.0f;
    public int curGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private float mSpcaing = 0;

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        // bottomTextColor is taken as a color resource id. Both 0 and -1 mean none and give a
        // resolved color of 0. Any other id is looked up and its alpha byte dropped, so a resource
        // color of 0x80FF0000 yields 0xFF0000. This setter does not raise the change flag.
        try {
            // Stored before the lookup, so if the lookup throws, the new id is kept while
            // realbottomTextColor keeps its old value.
            this.bottomTextColor = bottomTextColor;
            if (this.bottomTextColor != 0 && this.bottomTextColor != -1) {
                realbottomTextColor = AppConfig.formatContext.getResources().getColor(bottomTextColor) & 0xffffff;
            } else {
                realbottomTextColor = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("setBottomTextColor error \n" + e);
        }
    }

    public float getBottomTextStrokeWidth() {
        return bottomTextStrokeWidth;
    }

    public void setBottomTextStrokeWidth(float bottomTextStrokeWidth) {
        this.bottomTextStrokeWidth = bottomTextStrokeWidth;
    }

    private int bottomTextColor;
    public float bottomTextStrokeWidth;

    public String[] getJumpColos() {
        return jumpColos;
    }

    public void setJumpColos(String[] jumpColos) {
        this.jumpColos = jumpColos;
        setchange();
    }

    private String[] jumpColos;


    public boolean isFlower() {
        return isFlower;
    }

    public void setFlower(boolean flower) {
        isFlower = flower;
        setchange();
    }

    public boolean isFlower;

    public TextInfoBean copy() {
        // The text goes through setShowText, so the copy rebuilds its own run lists and, when
        // splitting is enabled, adds fonts to its own usefonts. That call also leaves the copy's
        // change flag raised.
        TextInfoBean info = new TextInfoBean();
        info.setNormalText(normalText);
        info.setShowText(this.showText);
        info.shaderpath = shaderpath;
        info.isRound = isRound;
        info.textColor = textColor;
        info.textColors = this.textColors;
        info.isGradient = isGradient;
        info.isSpan = isSpan;
        // Arrays are assigned by reference, so the copy and this bean share colorRess,
        // curColorRes, gradientColors and jumpColos.
        info.colorRess = colorRess;
        info.textAlpha = textAlpha;
        info.strokeColor = strokeColor;
        info.strokeColors = strokeColors;
        info.strokeWidth = strokeWidth;
        info.hasStroke = hasStroke;
        info.bgColor = bgColor;
        info.bgColors = bgColors;
        info.bgAlpha = bgAlpha;
        info.shadowColor = shadowColor;
        info.shadowColorAlpha = shadowColorAlpha;
        info.shadowColorRed = shadowColorRed;
        info.shadowColorGreen = shadowColorGreen;
        info.shadowColorBlue = shadowColorBlue;
        info.mShadowDx = mShadowDx;
        info.mShadowDy = mShadowDy;
        info.mShadowRadius = mShadowRadius;
        info.spcaingMult = spcaingMult;
        info.curGravity = curGravity;
        info.mSpcaing = mSpcaing;
        info.textSize = textSize;
        info.text_color_index = text_color_index;
        info.text_gradient_index = text_gradient_index;
        info.text_stroke_index = text_stroke_index;
        info.bg_color_index = bg_color_index;
        info.mCaseIndex = mCaseIndex;
        info.mGoCenter = mGoCenter;
        info.curColorRes = curColorRes;
        info.isAlreadDrag = isAlreadDrag;
        info.gradientState = gradientState;
        info.gradientColors = gradientColors;
        info.gravityType = gravityType;
        info.jumpColos = jumpColos;
        info.sizeChange = sizeChange;
        info.height = height;
        info.width = width;
        info.scale = scale;
        info.translationX = translationX;
        info.translationY = translationY;
        info.rotate = rotate;
        info.saveLocalPath = saveLocalPath;
        info.initText = initText;
        info.isEdit = isEdit;
        info.shadowAngle = shadowAngle;
        info.shadowRadius = shadowRadius;
        info.hasShadow = hasShadow;
        info.shadowColorIndex = shadowColorIndex;
        info.old_bg_color_index = old_bg_color_index;
        info.old_bg_bit_index = old_bg_bit_index;
        info.old_text_color_index = old_text_color_index;

        info.typeFaceName = typeFaceName;
        info.typeFacePath = typeFacePath;
        // The copy gets a new name from the current time in milliseconds instead of this bean's
        // name.
        info.textName = System.currentTimeMillis() + "";

        info.isFlower = isFlower;
        info.offsetX = offsetX;
        info.offsetY = offsetY;
        // Goes through the setter, so the copy's resolved bottom color is looked up again from the
        // resource id.
        info.setBottomTextColor(getBottomTextColor());
        info.bottomTextStrokeWidth = bottomTextStrokeWidth;
        return info;
    }

    /**
     * Dirty flag: starts false, is raised by setchange and is cleared by haschange.
     */
    private boolean infochange = false;

    /**
     * Read and clear: the first call after a change returns true, and later calls return false
     * until another change is flagged.
     */
    public boolean haschange() {
        boolean tmp = infochange;
        if (tmp) {
            infochange = false;
        }
        return tmp;
    }

    public TextInfoBean reset() {
        // Keeps the text, spacing, alignment, font, case index, position, transform, size, name
        // and shadow color. Every other style field returns to its declared default, and the old_*
        // indices, offsets and bottom text fields are not carried.
        TextInfoBean info = new TextInfoBean();
        info.setNormalText(normalText);
        info.setShowText(this.showText);

        info.spcaingMult = spcaingMult;

        info.curGravity = curGravity;

        info.mSpcaing = mSpcaing;


        info.typeFaceName = typeFaceName;
        info.typeFacePath = typeFacePath;
        info.mCaseIndex = mCaseIndex;
        info.mGoCenter = mGoCenter;
        info.isAlreadDrag = isAlreadDrag;

        info.gravityType = gravityType;

        info.sizeChange = sizeChange;
        info.width = width;
        info.height = height;
        info.scale = scale;
        info.translationX = translationX;
        info.translationY = translationY;
        info.rotate = rotate;
        info.saveLocalPath = saveLocalPath;
        info.initText = initText;
        info.isEdit = isEdit;
        info.textName = textName;
        info.shadowColor = shadowColor;
        info.textSize = textSize;
        // Replaces the set that setShowText just filled on the new bean with a shallow clone of
        // this bean's set, so the new bean's fonts are exactly the ones recorded here.
        info.usefonts = (HashSet<String>) usefonts.clone();
        return info;
    }

    /**
     * setShowText never clears this set, so it gathers fonts across text edits.
     */
    private HashSet<String> usefonts = new HashSet<>();
}
