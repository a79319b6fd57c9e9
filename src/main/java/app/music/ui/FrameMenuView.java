/*
 * Builds the bottom menu for editing a frame, with buttons to add, replace, delete, copy, split,
 * move left or right and animate it, all inside a horizontal scroll view. The constructor inflates
 * the layout and sets each button's label from StringRes. Callers get the buttons through the
 * getters, or use setAddclick for the add button, and attach their own handlers.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;

public class FrameMenuView extends RelativeLayout{

    public BottomMenuSingleView replaceFrameMenu;
    public BottomMenuSingleView addFrameMenu;

    public BottomMenuSingleView delMenu;
    public BottomMenuSingleView copyMenu;
    public BottomMenuSingleView splitMenu;
    public BottomMenuSingleView toLeftMenu;
    public BottomMenuSingleView toRightMenu;
    public BottomMenuSingleView animMenu;
    public HorizontalScrollView frameHScroll;
    public View backIv;

    public FrameMenuView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.new_activity_edit_frame_layout, this, true);


        backIv = findViewById(ViewIds.back_iv);
        addFrameMenu = findViewById(ViewIds.add_frame_ll);
        replaceFrameMenu = findViewById(ViewIds.replace_frame_ll);
        splitMenu = findViewById(ViewIds.split_frame_ll);
        copyMenu = findViewById(ViewIds.copy_ll);
        animMenu = findViewById(ViewIds.animation_frame_ll);
        toLeftMenu = findViewById(ViewIds.frame_to_left_ll);
        toRightMenu = findViewById(ViewIds.frame_to_right_ll);
        delMenu = findViewById(ViewIds.delete_ll);
        frameHScroll = findViewById(ViewIds.edit_frame_hscrollview);

        // The labels are set here in code, so the button text is taken from StringRes and not from
        // whatever text the layout holds.
        addFrameMenu.setMenuName(StringRes.add_frame);
        delMenu.setMenuName(StringRes.deleteString);
        copyMenu.setMenuName(StringRes.copystring);
        splitMenu.setMenuName(StringRes.split_frame);
        toLeftMenu.setMenuName(StringRes.to_left);
        toRightMenu.setMenuName(StringRes.to_right);
        replaceFrameMenu.setMenuName(StringRes.replace_frame);
        animMenu.setMenuName(StringRes.Pan_Zoom);

    }

    public View getbackiv() {
        return backIv;
    }

    /**
     * Sets the listener directly on the add-frame button; it does the same as setting it on
     * getAdd_framell().
     */
    public void setAddclick(OnClickListener listener) {
        addFrameMenu.setOnClickListener(listener);
    }

    public View getAdd_framell() {
        return addFrameMenu;
    }

    public View getReplace_framell() {
        return replaceFrameMenu;
    }

    public View getDelll() {
        return delMenu;
    }

    public View getCopyll() {
        return copyMenu;
    }

    public View getSplitll() {
        return splitMenu;
    }

    public View getToleftll() {
        return toLeftMenu;
    }

    public View getToRightll() {
        return toRightMenu;
    }

    /**
     * getAnimiv and getAnimll return the same view: the first as its own type, the second as a
     * plain View.
     */
    public BottomMenuSingleView getAnimiv() {
        return animMenu;
    }

    public View getAnimll() {
        return animMenu;
    }

    public HorizontalScrollView getEdit_frame_hscrollview() {
        return frameHScroll;
    }

}
