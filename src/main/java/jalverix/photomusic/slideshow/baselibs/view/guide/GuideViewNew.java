/*
 * Custom view that shows an icon and a caption, with their horizontal placement taken from the
 * guide_align XML attribute and read once at construction. The caption text also comes from XML.
 * hide fades the view out only when it is visible.
 */
package jalverix.photomusic.slideshow.baselibs.view.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.util.DensityUtils;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;
import app.util3.ViewFader;

public class GuideViewNew extends RelativeLayout {
    public TextView textView;
    public ImageView iconView;

    public GuideViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            ViewFader.hideWithDuration(this, 300);
        }
    }


    public void initView(Context context, AttributeSet attrs) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.guide_view_new, this, true);

        iconView = findViewById(R.id.guide_icon);
        textView = findViewById(R.id.guide_new_content);
        textView.setTypeface(AppConfig.fontMono);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideViewNew);
        String text = typedArray.getString(R.styleable.GuideViewNew_guide_content);
        // The default of 1 matches no branch below, so a view without the attribute is centered.
        int align = typedArray.getInteger(R.styleable.GuideViewNew_guide_align, 1);
        typedArray.recycle();
        textView.setText(text);
        // These params are edited in place and then set back on the views, so the new rules and
        // margins take effect.
        RelativeLayout.LayoutParams iconLayoutParam = (LayoutParams) iconView.getLayoutParams();
        RelativeLayout.LayoutParams textLayoutParam = (LayoutParams) textView.getLayoutParams();
        // 0 aligns to the start, 2 to the end, anything else centers horizontally
        int rule;
        if (align == 0) {
            rule = ALIGN_PARENT_START;
            // The 18dp margin goes only on the aligned side and only on the icon; the text gets a
            // matching left or right gravity instead.
            iconLayoutParam.setMarginStart(DensityUtils.dpToPx(18.0F));
            textView.setGravity(Gravity.LEFT);
        } else if (align == 2) {
            rule = ALIGN_PARENT_END;
            iconLayoutParam.setMarginEnd(DensityUtils.dpToPx(18.0F));
            textView.setGravity(Gravity.RIGHT);
        } else rule = CENTER_HORIZONTAL;

        iconLayoutParam.addRule(rule);
        iconView.setLayoutParams(iconLayoutParam);

        // The same rule is applied to both children, so the icon and the text line up on the same
        // side.
        textLayoutParam.addRule(rule);
        textView.setLayoutParams(textLayoutParam);
    }
}
