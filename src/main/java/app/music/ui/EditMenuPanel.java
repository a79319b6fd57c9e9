/*
 * Builds an edit menu by inflating a layout into itself, then finds the item views, labels them
 * with the default font and localized strings, and fixes several visibilities. Two persisted flags
 * shape what appears on first use. A "singbar_animation" preference lets the menu bar slide in
 * once. An "edittag" boolean in the update store keeps the tag view shown until hideEditTag clears
 * it. Clicking the edit item hides that tag and reveals the second-level panel through
 * setPicSelfVisible, and the second back button hides the panel again.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.util3.ViewFader;

/**
 * Bottom edit menu with labelled items; the edit item shows the second-level
 * panel and the second back button hides it again.
 */
public class EditMenuPanel extends RelativeLayout {

    /**
     * The item views are kept as plain View references, all looked up in initViews, which the
     * constructor calls; the getters below return them.
     */
    public View addLl;
    public View backIv;
    public View backIv2;
    public View animall;
    public View copyLl;
    public View cropLl;
    public View delLl;
    public View picSelfLevel2;
    public View durationLl;
    public View editRl;
    public View hiddenLl1;
    public View hiddenLl2;
    public View hiddenLl3;
    public View hiddenLl4;
    public View hiddenLl5;
    public View mirrorLl;
    public View menuLevel1;
    public View replaceLl;
    public View roatLl;
    public View separateLl;
    public View speedLl;
    public View splitLl;
    public View tagLl;
    public TextView titleView;
    public View tranRl;
    public View voiceLl;

    public EditMenuPanel(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.edit_menu_panel, this, true);

        LinearLayout menuBar = findViewById(ViewIds.menu_bar);
        // MenuPanel uses the same "singbar_animation" key and name. Whichever panel is built first
        // plays the slide, and every later panel of either class skips it.
        if (!((Boolean) SortPrefs.getPref(AppConfig.appContext, "singbar_animation", "singbar_animation", false))) {
            // Slides the bar in from 30 percent of its own width to the left, ending where it was
            // laid out. For a 1000 px bar it starts at -300 px and reaches 0 over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            menuBar.startAnimation(animation);
            // Storing true right after starting the slide makes it play only once for as long as
            // the stored preferences last.
            SortPrefs.putPref(AppConfig.appContext, "singbar_animation", "singbar_animation", Boolean.TRUE);
        }
        backIv = findViewById(ViewIds.back_iv);
        addLl = findViewById(ViewIds.add_ll);
        replaceLl = findViewById(ViewIds.replace_ll);
        copyLl = findViewById(ViewIds.copy_ll);
        delLl = findViewById(ViewIds.del_ll);
        mirrorLl = findViewById(ViewIds.mirror_ll);
        roatLl = findViewById(ViewIds.rotate_ll);
        durationLl = findViewById(ViewIds.duration_ll);
        splitLl = findViewById(ViewIds.split_ll);
        animall = findViewById(app.res2.ViewIds.anima_ll);
        voiceLl = findViewById(ViewIds.voice_ll);
        speedLl = findViewById(ViewIds.speed_ll);
        cropLl = findViewById(ViewIds.crop_ll);
        separateLl = findViewById(ViewIds.separate_ll);
        editRl = findViewById(ViewIds.edit_rl);
        tranRl = findViewById(ViewIds.tran_rl);
        menuLevel1 = findViewById(ViewIds.menu_level1);
        picSelfLevel2 = findViewById(ViewIds.picself_level2);
        backIv2 = findViewById(ViewIds.back_iv2);
        hiddenLl1 = findViewById(app.res2.ViewIds.hidden_ll_1);
        hiddenLl2 = findViewById(app.res2.ViewIds.hidden_ll_2);
        // The first two hidden rows are forced GONE whatever the layout says; rows 3 to 5 get the
        // same treatment after the tag check below.
        hiddenLl1.setVisibility(View.GONE);
        hiddenLl2.setVisibility(View.GONE);
        hiddenLl3 = findViewById(app.res2.ViewIds.hidden_ll_3);
        hiddenLl4 = findViewById(app.res2.ViewIds.hidden_ll_4);
        hiddenLl5 = findViewById(ViewIds.hidden_ll_5);
        tagLl = findViewById(app.res2.ViewIds.edit_tag);
        // "edittag" defaults to true, so the tag shows until something stores false. hideEditTag
        // here does that, and so does MenuPanel.closeEditMenu.
        if (!AppConfig.getUpdateStore().getBoolean("edittag", true)) {
            tagLl.setVisibility(View.GONE);
        }
        hiddenLl5.setVisibility(View.GONE);
        hiddenLl3.setVisibility(View.GONE);
        hiddenLl4.setVisibility(View.GONE);
        // titleView holds the label of the copy item.
        titleView = findViewById(app.res2.ViewIds.copy_text);
        titleView.setTypeface(AppConfig.fontDefault);
        titleView.setText(getContext().getText(StringRes.copy));
        TextView deleteLabel = findViewById(app.res2.ViewIds.delete_text);
        deleteLabel.setTypeface(AppConfig.fontDefault);
        deleteLabel.setText(getContext().getText(StringRes.delete));
        TextView animationLabel = findViewById(app.res2.ViewIds.animation_text);
        animationLabel.setTypeface(AppConfig.fontDefault);
        animationLabel.setText(getContext().getText(StringRes.animation));
        TextView mirrorLabel = findViewById(app.res2.ViewIds.mirror_text);
        mirrorLabel.setTypeface(AppConfig.fontDefault);
        mirrorLabel.setText(getContext().getText(StringRes.mirror));
        TextView rotateLabel = findViewById(app.res2.ViewIds.rotate_text);
        rotateLabel.setTypeface(AppConfig.fontDefault);
        rotateLabel.setText(getContext().getText(StringRes.rotate));
        TextView durationLabel = findViewById(app.res2.ViewIds.duration_text);
        durationLabel.setTypeface(AppConfig.fontDefault);
        durationLabel.setText(getContext().getText(StringRes.duration_label));
        TextView splitLabel = findViewById(app.res2.ViewIds.split_text);
        splitLabel.setTypeface(AppConfig.fontDefault);
        splitLabel.setText(getContext().getText(StringRes.split));
        TextView voiceLabel = findViewById(app.res2.ViewIds.voice_text);
        voiceLabel.setTypeface(AppConfig.fontDefault);
        voiceLabel.setText(getContext().getText(StringRes.voice));
        TextView speedLabel = findViewById(app.res2.ViewIds.speed_text);
        speedLabel.setTypeface(AppConfig.fontDefault);
        speedLabel.setText(getContext().getText(StringRes.speed));
        TextView replaceLabel = findViewById(ViewIds.replace_text);
        replaceLabel.setTypeface(AppConfig.fontDefault);
        replaceLabel.setText(getContext().getText(StringRes.replace));
        TextView cropLabel = findViewById(ViewIds.crop_text);
        cropLabel.setTypeface(AppConfig.fontDefault);
        cropLabel.setText(getContext().getText(StringRes.crop));
        TextView separateLabel = findViewById(ViewIds.separate_text);
        separateLabel.setTypeface(AppConfig.fontDefault);
        separateLabel.setText(getContext().getText(StringRes.separate));
        TextView editLabel = findViewById(ViewIds.edit_text);
        editLabel.setTypeface(AppConfig.fontDefault);
        editLabel.setText(getContext().getText(StringRes.edit));
        TextView lastMenuLabel = findViewById(ViewIds.last_menu_text);
        lastMenuLabel.setTypeface(AppConfig.fontDefault);
        lastMenuLabel.setText(getContext().getText(StringRes.last_menu_title));
        // Replace and crop are forced visible whatever their visibility in the layout.
        replaceLl.setVisibility(View.VISIBLE);
        cropLl.setVisibility(View.VISIBLE);
        // Tapping the edit item runs onHideClicked, which hides the tag and then opens the second
        // level.
        editRl.setOnClickListener(view -> onHideClicked(view));
        // The second back button hides the second-level panel as soon as it is tapped.
        this.backIv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPicSelfVisible(false);
            }
        });
    }

    // ---- click handlers ----

    private void onHideClicked(View view) {
        // Hiding the tag first stores the flag, so the tag stays hidden in panels built later.
        hideEditTag();
        setPicSelfVisible(true);
    }

    // ---- public API ----

    public View getAddll() {
        return addLl;
    }

    public View getAnimall() {
        return animall;
    }

    public View getBackiv() {
        return backIv;
    }

    public View getBackiv2() {
        return backIv2;
    }

    public View getCopyll() {
        return copyLl;
    }

    public View getCropll() {
        return cropLl;
    }

    public View getDelll() {
        return delLl;
    }

    public View getDurationll() {
        return durationLl;
    }

    public View getEditRl() {
        return editRl;
    }

    /**
     * Acts only while the tag is visible, so the store is written once per shown tag and repeated
     * calls do nothing.
     */
    public void hideEditTag() {
        if (tagLl.getVisibility() == View.VISIBLE) {
            tagLl.setVisibility(View.GONE);
            AppConfig.getUpdateStore().putBoolean("edittag", false);
        }
    }

    public View getMirrorll() {
        return mirrorLl;
    }

    public View getPicself_level2() {
        return picSelfLevel2;
    }

    public View getReplacell() {
        return replaceLl;
    }

    public View getRoatell() {
        return roatLl;
    }

    public View getSeparatell() {
        return separateLl;
    }

    public View getSpeedll() {
        return speedLl;
    }

    public View getSplitll() {
        return splitLl;
    }

    public View getTranrl() {
        return tranRl;
    }

    public View getVoicell() {
        return voiceLl;
    }

    /**
     * Switches the second-level panel through ViewFader's instant show and hide. The edit item
     * passes true and the second back button passes false.
     */
    public void setPicSelfVisible(boolean visible) {
        if (visible) {
            ViewFader.showInstant(picSelfLevel2);
        } else {
            ViewFader.hideInstant(picSelfLevel2);
        }
    }
}
