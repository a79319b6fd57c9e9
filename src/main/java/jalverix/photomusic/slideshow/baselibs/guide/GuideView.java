/*
 * A tappable overlay that shows a guide hint when TouchScaleSetting reports that guide id as
 * enabled. guideId holds the guide now showing, with -1 meaning none. Setting visibility to GONE,
 * whether by a tap or by a caller, is the one path out: it runs hide(), which passes the id to
 * disableTouchScale and resets it, and then tells onHideListener which id was showing. Guide 0
 * also shows a Lottie animation and a tip text, which hide() turns off again.
 */
package jalverix.photomusic.slideshow.baselibs.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.touch.TouchScaleSetting;
import app.util3.AppConfig;

public class GuideView extends RelativeLayout
{
    /**
     * When true, showGuide returns at once; only hide() clears it.
     */
    public boolean blocked;
    public LottieAnimationView animationView;
    public TextView textView;

    public interface OnHideListener
    {
        void onHide(int guideId);
    }

    public OnHideListener onHideListener;

    public void setOnHideListener(OnHideListener listener)
    {
        onHideListener = listener;
    }

    public GuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * -1 means no guide is showing; hide() does nothing to the touch-scale settings while it is
     * -1.
     */
    public int guideId = -1;

    public final void hide()
    {
        blocked = false;
        if (guideId != -1)
        {
            TouchScaleSetting.getInstance().disableTouchScale(guideId);
            // Only guide 0 makes the animation and text visible in tryShowGuide, so only guide 0
            // hides them here.
            if (guideId == 0)
            {
                animationView.setVisibility(GONE);
                textView.setVisibility(GONE);
            }
            guideId = -1;
        }
    }

    public final void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_guide, this, true);

        View view = findViewById(IdRes.guide_resize_view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = AppConfig.getScreenWidth();
        view.setLayoutParams(params);

        // Any tap dismisses the overlay through the setVisibility override, so the hide steps and
        // the listener run as well.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setVisibility(GONE);
            }
        });

    }

    public void bindViews()
    {
        animationView = findViewById(IdRes.guide_lottie);
        textView = findViewById(IdRes.guide_text);
        textView.setTypeface(AppConfig.fontDefault);
        textView.setText(AppConfig.appContext.getString(StringRes.guide_tip));
    }

    /**
     * Only guideId is read; the other three arguments have no effect. The background stays
     * transparent here, unlike the dimmed one in tryShowGuide.
     */
    public void showGuide(int guideId, int i, int centerPicNumChange, int backgroundref)
    {
        if (blocked)
        {
            return;
        }
        // Reset first, so a guide that is not enabled leaves guideId at -1 and a later GONE
        // reports -1 to the listener.
        this.guideId = -1;
        boolean shouldShow = TouchScaleSetting.getInstance().isTouchScaleEnabled(guideId);
        setBackgroundColor(Color.TRANSPARENT);
        if (shouldShow)
        {
            this.guideId = guideId;
            setVisibility(VISIBLE);
        }
    }
    public void setpicnum(int i)
    {

    }

    public boolean tryShowGuide(int guideId)
    {
        try
        {
            this.guideId = -1;
            boolean shouldShow = TouchScaleSetting.getInstance().isTouchScaleEnabled(guideId);
            // Half-transparent black dims the content behind the hint.
            setBackgroundColor(Color.parseColor("#aa000000"));
            if (shouldShow)
            {
                this.guideId = guideId;
                setVisibility(VISIBLE);

                if (guideId == 0)
                {
                    // Looks the views up here when bindViews has not run, so hide() can later
                    // reach them for guide 0.
                    if (animationView == null)
                    {
                        animationView = findViewById(IdRes.guide_lottie);
                        textView = findViewById(IdRes.guide_text);
                    }
                    animationView.setVisibility(VISIBLE);
                    textView.setVisibility(VISIBLE);
                }
            }
            return shouldShow;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure reports the guide as not shown.
            return false;
        }
    }

    /**
     * Makes guide_screen_view visible whatever g is.
     */
    public void setHeightScreen(boolean g)
    {
        findViewById(IdRes.guide_screen_view).setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        if (visibility == GONE)
        {
            // Captured before hide() resets guideId to -1, so the listener gets the id that was
            // showing.
            int hiddenId = guideId;
            hide();
            if (onHideListener != null)
            {
                onHideListener.onHide(hiddenId);
            }
        }
    }

}
