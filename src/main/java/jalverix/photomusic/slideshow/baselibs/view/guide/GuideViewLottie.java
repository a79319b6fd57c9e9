/*
 * Custom view that pairs a Lottie animation with a caption; both are read from XML attributes at
 * construction and can be replaced later through the two setters.
 */
package jalverix.photomusic.slideshow.baselibs.view.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;
import app.util3.ViewFader;

public class GuideViewLottie extends RelativeLayout {
    public LottieAnimationView lottieView;
    public TextView contentText;

    public GuideViewLottie(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void hide() {
        // Only a visible view is faded, so a view that is already hidden is left alone.
        if (getVisibility() == VISIBLE) {
            ViewFader.hideWithDuration(this, 300);
        }
    }


    public void initView(Context context, AttributeSet attrs) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.guide_view_lottie, this, true);

        lottieView = findViewById(R.id.guide_lottie);
        contentText = findViewById(R.id.guide_lottie_content);

        contentText.setTypeface(AppConfig.fontMono);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideViewLottie);
        String content = typedArray.getString(R.styleable.GuideViewLottie_guide_content);
        // Falls back to the default animation resource when the attribute is absent; the caption
        // has no default, so a missing attribute leaves it null.
        int lottieRaw = typedArray.getResourceId(R.styleable.GuideViewLottie_guide_lottieRaw, R.raw.guide_default_lottie);
        // Recycled once both values have been copied out, and the TypedArray must not be read
        // after this.
        typedArray.recycle();
        contentText.setText(content);
        lottieView.setAnimation(lottieRaw);
    }

    public void setGuide_content(String text) {
        contentText.setText(text);
    }

    public void setGuide_lottieRaw(int raw) {
        lottieView.setAnimation(raw);
        // Unlike initView, which only sets the animation, this starts playback at once.
        lottieView.playAnimation();
    }
}
