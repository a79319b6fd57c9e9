/*
 * Scales ViewPager2 pages by their position. Pages beyond one page width sit at the fixed scale.
 * Pages within it move linearly between that scale and full size, with the pivot at the edge
 * facing the centre page.
 */
package app.ui.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ScalePageTransformer implements ViewPager2.PageTransformer {

    /**
     * The scale used at positions ±1 and beyond; 1 gives no shrinking.
     */
    public final float scale;
    
    public ScalePageTransformer(float scale) {
        this.scale = scale;
    }

    @Override
    public void transformPage(View view, float position) {
        final float pageWidth = view.getWidth();
        view.setPivotY(view.getHeight()/2f);
        view.setPivotX(pageWidth/2f);
        if (position < -1) { // [-Infinity,-1)
            // 这个页面在屏幕的左侧--屏幕外
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // With scale 0.8 and position -0.5, the factor is 0.9 and pivotX is 0.75 of the
                // width. At -1 the pivot reaches the right edge, matching the off-screen case.
                float scaleFactor = scale + (1-scale) * (position + 1);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth*(0.5f - position*0.5f));
            } else { // [0,1]
                // Position 0.5 gives factor 0.9 and pivotX at 0.25 of the width; both branches
                // meet at factor 1 and pivot 0.5 at position 0.
                float ps = 1- position;
                float scaleFactor = scale + ps * (1 - scale);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth*(0f + ps *0.5f));
            }
        } else { // (1,Infinity]
            // 这个页面在屏幕的右侧--屏幕外
            view.setPivotX(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
