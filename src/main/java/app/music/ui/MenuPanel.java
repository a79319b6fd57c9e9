/*
 * Builds a bottom menu by inflating a layout into itself, finding each item as a
 * BottomMenuSingleView and naming it from a string resource. Like EditMenuPanel, it slides the
 * menu bar in only while the shared "singbar_animation" preference is false, and then sets that
 * preference. The edit item clears its selected icon, stores "edittag" as false and shows the
 * second-level panel. The second back button hides that panel only when tryRunDelayed lets the tap
 * through. That gate is the gangdan flag plus a Handler: an accepted call closes it and a delayed
 * post reopens it.
 */
package app.music.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.util3.ViewFader;

/**
 * Bottom menu with menu items; the edit item shows the second-level panel
 * and the second back button hides it again.
 */
public class MenuPanel extends RelativeLayout {

    public ImageView backIv;
    public View backIv2;
    public BottomMenuSingleView animall;
    public BottomMenuSingleView copyLl;
    public BottomMenuSingleView cropLl;
    public BottomMenuSingleView delLl;
    public View picSelfLevel2;
    public BottomMenuSingleView durationLl;
    public BottomMenuSingleView editRl;
    public BottomMenuSingleView maskLl;
    public BottomMenuSingleView mirrorLl;
    /**
     * Gate for tryRunDelayed: true means the next call may pass. It starts true in the constructor
     * and is reset by resetGate.
     */
    public boolean gangdan;
    /**
     * Handler() with no argument binds to the Looper of the thread that builds the panel. The
     * panel must therefore be built on a thread that has a Looper, and resetGate runs on that
     * thread.
     */
    public Handler handler;
    public View menuLevel1;
    public BottomMenuSingleView replaceLl;
    public BottomMenuSingleView roatLl;
    public BottomMenuSingleView separateLl;
    public BottomMenuSingleView speedLl;
    public BottomMenuSingleView splitLl;
    public BottomMenuSingleView voiceLl;

    public MenuPanel(Context context) {
        super(context);
        this.gangdan = true;
        this.handler = new Handler();
        initViews();
    }

    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.menu_panel, this, true);

        LinearLayout menuBar = findViewById(ViewIds.menu_bar);
        if (!((Boolean) SortPrefs.getPref(AppConfig.appContext, "singbar_animation", "singbar_animation", Boolean.FALSE))) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            menuBar.startAnimation(animation);
            SortPrefs.putPref(AppConfig.appContext, "singbar_animation", "singbar_animation", Boolean.TRUE);
        }
        this.backIv = findViewById(app.res2.ViewIds.back_iv);
        this.replaceLl = findViewById(app.res2.ViewIds.replace_ll);
        this.copyLl = findViewById(app.res2.ViewIds.copy_ll);
        this.delLl = findViewById(app.res2.ViewIds.del_ll);
        this.mirrorLl = findViewById(app.res2.ViewIds.mirror_ll);
        this.roatLl = findViewById(app.res2.ViewIds.rotate_ll);
        this.durationLl = findViewById(app.res2.ViewIds.duration_ll);
        this.splitLl = findViewById(app.res2.ViewIds.split_ll);
        this.animall = findViewById(app.res2.ViewIds.anima_ll);
        this.voiceLl = findViewById(app.res2.ViewIds.voice_ll);
        this.speedLl = findViewById(ViewIds.speed_ll);
        this.cropLl = findViewById(app.res2.ViewIds.crop_ll);
        this.separateLl = findViewById(ViewIds.separate_ll);
        this.editRl = findViewById(ViewIds.edit_rl);
        this.maskLl = findViewById(ViewIds.mask_ll);
        this.menuLevel1 = findViewById(ViewIds.menu_level1);
        this.picSelfLevel2 = findViewById(ViewIds.picself_level2);
        this.backIv2 = findViewById(app.res2.ViewIds.back_iv2);
        this.copyLl.setMenuName(StringRes.copy);
        this.delLl.setMenuName(StringRes.delete);
        this.animall.setMenuName(StringRes.animation);
        this.mirrorLl.setMenuName(StringRes.mirror);
        this.roatLl.setMenuName(StringRes.rotate);
        this.durationLl.setMenuName(StringRes.duration);
        this.splitLl.setMenuName(StringRes.split);
        this.voiceLl.setMenuName(StringRes.voice);
        this.speedLl.setMenuName(StringRes.speed);
        this.replaceLl.setMenuName(StringRes.replace);
        this.cropLl.setMenuName(StringRes.crop);
        this.separateLl.setMenuName(StringRes.separate);
        this.editRl.setMenuName(StringRes.edit);
        this.maskLl.setMenuName(StringRes.mask);
        this.editRl.setOnClickListener(view -> onEditClicked(view));
        // Back taps go through the timed gate in onBackClicked rather than hiding the panel
        // directly.
        this.backIv2.setOnClickListener(view -> onBackClicked(view));
    }

    // ---- click handlers ----

    private void onEditClicked(View view) {
        closeEditMenu();
        setPicSelfVisible(true);
    }

    private void onBackClicked(View view) {
        // Back taps within 500 ms of an accepted tap are ignored. For example, taps at 0, 200 and
        // 600 ms hide the panel on the first and third only.
        if (tryRunDelayed(500)) {
            setPicSelfVisible(false);
        }
    }

    private void resetGate() {
        this.gangdan = true;
    }

    // ---- public API ----

    public void closeEditMenu() {
        // The edit item's selected icon is hidden, and "edittag" is stored as false in the update
        // store. This is the same key EditMenuPanel reads to decide whether to show its tag.
        this.editRl.setSelectedIconVisible(false);
        AppConfig.getUpdateStore().putBoolean("edittag", false);
    }

    public void disableAnimation() {
        this.animall.setNewIconVisible(false);
        // The key includes the version code, so the flag is kept per app version; for example,
        // code 57 gives "pic_animation_57".
        AppConfig.settingsStore.putBoolean("pic_animation_" + AppConfig.getVersionCode(), false);
    }

    public View getAnimall() {
        return this.animall;
    }

    public View getBackiv() {
        return this.backIv;
    }

    public View getBackiv2() {
        return this.backIv2;
    }

    public View getCopyll() {
        return this.copyLl;
    }

    public View getCropll() {
        return this.cropLl;
    }

    public View getDelll() {
        return this.delLl;
    }

    public View getDurationll() {
        return this.durationLl;
    }

    public View getEditRl() {
        return this.editRl;
    }

    public View getMaskLl() {
        return this.maskLl;
    }

    public View getMirrorll() {
        return this.mirrorLl;
    }

    public View getPicself_level2() {
        return this.picSelfLevel2;
    }

    public View getReplacell() {
        return this.replaceLl;
    }

    public View getRoatell() {
        return this.roatLl;
    }

    public View getSeparatell() {
        return this.separateLl;
    }

    public View getSpeedll() {
        return this.speedLl;
    }

    public View getSplitll() {
        return this.splitLl;
    }

    public View getVoicell() {
        return this.voiceLl;
    }

    public void setPicSelfVisible(boolean visible) {
        if (visible) {
            ViewFader.showInstant(this.picSelfLevel2);
        } else {
            ViewFader.hideInstant(this.picSelfLevel2);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    // Returns true at most once per delay; the gate reopens after the delay.
    public boolean tryRunDelayed(int delay) {
        if (this.gangdan) {
            this.gangdan = false;
            // The reset is posted rather than run inline, so calls made during the delay see
            // false. Even a delay of 0 keeps the gate closed until the looper runs the post.
            this.handler.postDelayed(() -> resetGate(), delay);
            return true;
        }
        return false;
    }
}
