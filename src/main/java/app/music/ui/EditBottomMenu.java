/*
 * Builds the bottom menu of the edit screen, which holds the add-sticker, add-giphy and add-text
 * entries and the actions for a selected item (edit, delete, copy, mirror, split, art, move, font,
 * style, speech, animation). Callers take the buttons through the getters and attach their own
 * click handlers. updateMenuVisibility switches the visible add button and text-only actions by
 * mode and shows or hides the second menu row. menuHidePending keeps that row from being hidden
 * again while an earlier hide is within its 400 ms window.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.ViewFader;

public class EditBottomMenu extends RelativeLayout {

    public BottomMenuSingleView addStickerMenu;
    public BottomMenuSingleView addGiphyMenu;
    public BottomMenuSingleView addTextMenu;

    public BottomMenuSingleView mode0Menu;
    public BottomMenuSingleView mode1Menu;
    public BottomMenuSingleView mode2Menu;

    public HorizontalScrollView scrollView;
    public HorizontalScrollView addStickerScrollView;

    public BottomMenuSingleView editLl;
    public BottomMenuSingleView delLl;
    public BottomMenuSingleView copyLl;
    public BottomMenuSingleView mirrorLl;
    public BottomMenuSingleView splitLl;
    public BottomMenuSingleView artLl;
    public BottomMenuSingleView toLeftLl;
    public BottomMenuSingleView toRightLl;
    public BottomMenuSingleView fontLl;
    public BottomMenuSingleView styleLl;

    public BottomMenuSingleView speechLl;
    public View  animLl;



    public View menuFirstLl;
    public View backIv;
    public View backIv2;
    public View menuSecond;

    public EditBottomMenu(Context context) {
        super(context);
        initViews();
    }

    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.new_edit_bottom_menu_layout, this, true);

        // Both fields are looked up with the same id, so they refer to the same scroll view.
        scrollView = findViewById(ViewIds.new_add_content_view_hs);
        addStickerScrollView = findViewById(ViewIds.new_add_content_view_hs);

        addStickerMenu = findViewById(ViewIds.menu_sticker);
        addGiphyMenu = findViewById(ViewIds.menu_giphy);
        addTextMenu = findViewById(ViewIds.menu_text);

        mode0Menu = findViewById(ViewIds.menu_add_mode_0);
        mode1Menu = findViewById(ViewIds.menu_add_mode_1);
        mode2Menu = findViewById(ViewIds.menu_add_mode_2);

        backIv = findViewById(ViewIds.back_iv);
        backIv2 = findViewById(ViewIds.back_iv2);

        menuSecond = findViewById(ViewIds.content_ll_second);
        menuFirstLl = findViewById(ViewIds.content_ll);

        editLl = findViewById(ViewIds.edit_ll);
        delLl = findViewById(ViewIds.del_ll);
        copyLl = findViewById(ViewIds.copy_ll);
        mirrorLl = findViewById(ViewIds.mirror_ll);
        splitLl = findViewById(ViewIds.split_ll);
        artLl = findViewById(ViewIds.art_ll);

        toRightLl = findViewById(ViewIds.to_right_ll);
        toLeftLl = findViewById(ViewIds.to_left_ll);
        speechLl = findViewById(ViewIds.speech_ll);

        animLl = findViewById(ViewIds.animation_ll);
        animLl.setVisibility(VISIBLE);

        fontLl = findViewById(ViewIds.font_ll);
        styleLl = findViewById(ViewIds.style_ll);

        // The speech action is offered only when the font language key is "en", and it is then
        // shown with a "new" badge.
        if("en".equals(AppConfig.fontLanguageKey)){
            speechLl.setShowMenuNewIcon(ResourceIdsMain.menu_new_icon);
            speechLl.setNewIconVisible(true);
            speechLl.setVisibility(VISIBLE);
        }else{
            speechLl.setVisibility(GONE);
        }

        // The settings key defaults to true when it is absent, so an old user who has never stored
        // it gets the text menu's selected icon hidden.
        if(AppConfig.isOldUser() && AppConfig.settingsStore.getBoolean("edit_text_add_tag_4.11.1",true)){
            addTextMenu.setSelectedIconVisible(false);
        }

        // The mode buttons do nothing of their own; each one performs a click on the matching add
        // menu, so whatever handler a caller set on that menu runs.
        mode2Menu.setOnClickListener(this::onAddGiphyClick);
        mode1Menu.setOnClickListener(this::onAddTextClick);
        mode0Menu.setOnClickListener(this::onAddStickerClick);
    }

    private void onAddGiphyClick(View view){
        addGiphyMenu.performClick();
    }

    private void onAddTextClick(View view){
        addTextMenu.performClick();
    }

    private void onAddStickerClick(View view){
        addStickerMenu.performClick();
    }

    public HorizontalScrollView getAdd_sticker_view_hs() {
        return addStickerScrollView;
    }

    public BottomMenuSingleView getAddlltext() {
        return addTextMenu;
    }

    public View getAddgiphy() { return addGiphyMenu; }

    public View getAddsticker() {
        return addStickerMenu;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public View getCopylll() {
        return copyLl;
    }

    public View getDelll() {
        return delLl;
    }

    public View getSplitll() {
        return splitLl;
    }

    public View getEditll() {
        return editLl;
    }

    public View getMirrorll() {
        return mirrorLl;
    }

    public View getArtll() {
        return artLl;
    }

    public View getToRightll() {
        return toRightLl;
    }

    public View getToleftll() {
        return toLeftLl;
    }

    public View getAnimll() {
        return animLl;
    }

    public View getStylell() {
        return styleLl;
    }

    public View getSpeechll() {
        return speechLl;
    }

    public View getFontll() {
        return fontLl;
    }

    public View getBackiv() {
        return backIv;
    }

    public View getBackiv2() {
        return backIv2;
    }


    public View getMenuSecond() {
        return menuSecond;
    }

    /**
     * Set when a hide of the second menu row starts and cleared 400 ms later by resetHidePending.
     * While it is set, further hide requests are skipped.
     */
    public boolean menuHidePending = false;

    /**
     * Mode 0 shows the sticker button, 1 the text button with edit, font, style, art and speech,
     * and 2 the giphy button. Any other mode leaves these unchanged. Show requests are not blocked by
     * menuHidePending.
     */
    public void updateMenuVisibility(boolean isEdit,int mode){
        if(mode == 0){
            mode0Menu.setVisibility(VISIBLE);
            mode1Menu.setVisibility(GONE);
            mode2Menu.setVisibility(GONE);

            editLl.setVisibility(GONE);
            speechLl.setVisibility(GONE);
        }else if(mode==1){
            mode0Menu.setVisibility(GONE);
            mode1Menu.setVisibility(VISIBLE);
            mode2Menu.setVisibility(GONE);

            editLl.setVisibility(VISIBLE);
            speechLl.setVisibility(VISIBLE);
        }else if(mode==2){
            mode0Menu.setVisibility(GONE);
            mode1Menu.setVisibility(GONE);
            mode2Menu.setVisibility(VISIBLE);

            editLl.setVisibility(GONE);
            speechLl.setVisibility(GONE);
        }
        // Font, style and art act on a text only, as edit does.
        fontLl.setVisibility(editLl.getVisibility());
        styleLl.setVisibility(editLl.getVisibility());
        artLl.setVisibility(editLl.getVisibility());

        if(isEdit) {
            // The row is shown only when it is currently GONE or INVISIBLE, so repeated edit calls
            // do not show it again.
            if (menuSecond.getVisibility() == GONE || menuSecond.getVisibility() == INVISIBLE) {
                ViewFader.showInstant(menuSecond);
            }

        }else {
            // A hide request that comes while a previous hide is pending, for example twice within
            // 400 ms, is ignored.
            if (menuSecond.getVisibility() == VISIBLE && !menuHidePending) {
                menuHidePending = true;
                ViewFader.hideInstant(menuSecond);
                postDelayed(this::resetHidePending,400);
            }
        }
    }

    /**
     * Runs from the postDelayed call above and lets the next hide request go through.
     */
    private void resetHidePending(){
        menuHidePending = false;
    }
}
