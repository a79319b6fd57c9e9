/*
 * Builds the effect edit menu by inflating a layout that holds a back view, a horizontal scroll
 * view and six BottomMenuSingleView entries. initViews binds every view and gives each of the six
 * entries its label. Only the editor entry gets a click listener here, through setAddclick. The
 * other views are handed out by getters so the hosting screen can attach its own handlers and
 * control the scroll view.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.core.StringRes;

public class EffectMenuView extends RelativeLayout {
    public BottomMenuSingleView editorEffectView;
    public HorizontalScrollView editEffectScrollView;
    public View backView;
    public BottomMenuSingleView replaceEffectView;
    public BottomMenuSingleView splitEffectView;
    public BottomMenuSingleView effectToLeftView;
    public BottomMenuSingleView effectToRightView;
    public BottomMenuSingleView deleteView;

    public EffectMenuView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this layout the parent, so the findViewById calls
        // below search the inflated views.
        inflater.inflate(LayoutIds.Z, this, true);
        backView = findViewById(ViewIds.U);
        editorEffectView = findViewById(ViewIds.q);
        replaceEffectView = findViewById(ViewIds.s5);
        splitEffectView = findViewById(ViewIds.A6);
        effectToLeftView = findViewById(ViewIds.z1);
        effectToRightView = findViewById(ViewIds.y1);
        deleteView = findViewById(ViewIds.E1);
        editEffectScrollView = findViewById(ViewIds.r1);

        // If the inflated layout lacks one of these ids, findViewById returns null and the
        // setMenuName call on that entry throws.
        editorEffectView.setMenuName(StringRes.J);
        replaceEffectView.setMenuName(StringRes.i3);
        splitEffectView.setMenuName(StringRes.X1);
        effectToLeftView.setMenuName(StringRes.r1);
        effectToRightView.setMenuName(StringRes.q1);
        deleteView.setMenuName(StringRes.w1);
    }


    /**
     * Only the editor entry receives this listener; callers wire the other entries through the
     * getters below.
     */
    public void setAddclick(OnClickListener onClickListener) {
        editorEffectView.setOnClickListener(onClickListener);
    }

    /**
     * These getters return the instances bound in initViews, typed as View, so callers get only
     * the generic View API on them.
     */
    public View getbackiv() {
        return backView;
    }

    public View getEditoreffectll() {
        return editorEffectView;
    }

    public View getReplaceeffectll() {
        return replaceEffectView;
    }

    public View getSpliteffectll() {
        return splitEffectView;
    }

    public View getEffectToleftll() {
        return effectToLeftView;
    }

    public View getEffectToRightll() {
        return effectToRightView;
    }

    public View getDelll() {
        return deleteView;
    }

    public HorizontalScrollView getEdit_effect_hscrollview() {
        return editEffectScrollView;
    }
}
