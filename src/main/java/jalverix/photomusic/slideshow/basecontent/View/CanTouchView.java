/*
 * Decides whether touches reach this layout's children, and moves first-run guide flags in
 * AppConfig.settingsStore forward. dispatchTouchEvent first runs a guide pass at most once per
 * 2000 ms, and only until checkAllGuideShown stores true. The pass reads the sibling views under
 * parentView through getViewState, and adjustView's selected and listed items. It can clear a
 * guide flag, schedule the more-items guide to close, or pass the event straight through.
 * Otherwise the TouchAllowedListener decides. parentView, adjustView, clickMoreView and
 * tutorialView must all be set before touches arrive.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideViewLottie;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideViewNew;

import app.music.ui.EditBottomMenu;
import app.music.ui.FrameMenuView;
import app.music.ui.MenuPanel;
import app.effect.ui.EffectMenuView;
import app.util3.AppConfig;

public class CanTouchView extends FrameLayout {
    public AdjustProgressBar adjustView;
    public GuideViewLottie clickMoreView;
    public GuideViewNew tutorialView;
    public TouchAllowedListener canclick;
    /**
     * Start time of the last guide pass in milliseconds. It begins at 0, so the first touch always
     * passes the 2000 ms throttle.
     */
    public long lastStartTime;
    public RelativeLayout parentView;
    public boolean dialogShow;
    public boolean showItemText;

    public CanTouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void closeGuideCanmore() {
        clickMoreView.hide();
        AppConfig.settingsStore.putBoolean(AppConfig.findMoreKey, false);
    }

    private boolean getHasSelItem() {
        return this.adjustView.getSelstickeritem() != null || this.adjustView.getSelFrameItem() != null || this.adjustView.getSeleffectitem() != null;
    }

    /**
     * Resets both flags, then scans every child of parentView. A visible MenuPanel sets
     * dialogShow. A visible EditBottomMenu, FrameMenuView or EffectMenuView sets showItemText, but
     * only when adjustView's matching sticker, frame or effect list is non-empty. A later child
     * never clears a flag set earlier.
     */
    private void getViewState() {
        this.dialogShow = false;
        this.showItemText = false;
        for (int i = 0; i < this.parentView.getChildCount(); i++) {
            if (this.parentView.getChildAt(i) instanceof MenuPanel) {
                if (this.parentView.getChildAt(i).getVisibility() == View.VISIBLE) {
                    this.dialogShow = true;
                }
            } else if (this.parentView.getChildAt(i) instanceof EditBottomMenu) {
                if (this.parentView.getChildAt(i).getVisibility() == View.VISIBLE && this.adjustView.getListstickers() != null && this.adjustView.getListstickers().size() > 0) {
                    this.showItemText = true;
                }
            } else if (this.parentView.getChildAt(i) instanceof FrameMenuView) {
                if (this.parentView.getChildAt(i).getVisibility() == View.VISIBLE && this.adjustView.getListframe() != null && this.adjustView.getListframe().size() > 0) {
                    this.showItemText = true;
                }
            } else if ((this.parentView.getChildAt(i) instanceof EffectMenuView) && this.parentView.getChildAt(i).getVisibility() == View.VISIBLE && this.adjustView.getListeffect() != null && this.adjustView.getListeffect().size() > 0) {
                this.showItemText = true;
            }
        }
    }

    /**
     * True when the transition and picture-cut guides are stored as done but the more-tutorials
     * guide is still pending. Missing keys count as pending, because every default is true.
     */
    public boolean isTutorialFinished() {
        return !AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true) && !AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true) && AppConfig.settingsStore.getBoolean(AppConfig.moreTutorialsKey, true);
    }

    // Stores the result so the individual guide flags are only checked until all have been shown
    public final boolean checkAllGuideShown() {
        if (AppConfig.settingsStore.getBoolean(AppConfig.allGuideShownKey, false)) {
            return true;
        }
        // Every key defaults to true, so a guide never recorded keeps the result false. A false
        // result is stored as well, so the early return only fires once all six flags read false.
        boolean result = !AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true) 
            && !AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true) 
            && !AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true) 
            && !AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true) 
            && !AppConfig.settingsStore.getBoolean(AppConfig.moreTutorialsKey, true) 
            && !AppConfig.settingsStore.getBoolean(AppConfig.longDragMoveKey, true);
        
        AppConfig.settingsStore.putBoolean(AppConfig.allGuideShownKey, result);
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Example: with lastStartTime 7000, a touch at 10000 runs the pass (3000 > 2000) and sets
        // lastStartTime to 10000. A touch at 11500 then skips it.
        if (!checkAllGuideShown() && this.parentView != null && System.currentTimeMillis() - this.lastStartTime > 2000) {
            this.lastStartTime = System.currentTimeMillis();
            getViewState();
            // While a menu panel is open, the first qualifying touch clears the picture-cut flag
            // and is dispatched without asking the listener.
            if (this.dialogShow && AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                AppConfig.settingsStore.putBoolean(AppConfig.picCutKey, false);
                return super.dispatchTouchEvent(motionEvent);
            }
            if (!this.showItemText && !this.dialogShow && AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true)) {
                // The close runs 2000 ms later and clears findMoreKey, so it stops being scheduled
                // after that.
                postDelayed(() -> closeGuideCanmore(), 2000);
            }
            if (isTutorialFinished() && !this.showItemText && !this.dialogShow && this.tutorialView.getVisibility() == View.VISIBLE) {
                AppConfig.settingsStore.putBoolean(AppConfig.moreTutorialsKey, false);
                return super.dispatchTouchEvent(motionEvent);
            }
        }
        try {
            // With no listener, a refusing listener, or an exception from the listener, this
            // returns false and no child receives the event.
            if (this.canclick == null) {
                return false;
            }
            if (!this.canclick.isTouchAllowed()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setAdjuestView(AdjustProgressBar adjustProgressBar) {
        this.adjustView = adjustProgressBar;
    }

    public void setCanclick(TouchAllowedListener touchAllowedListener) {
        this.canclick = touchAllowedListener;
    }

    public void setClickMoreGuide(GuideViewLottie guideViewLottie) {
        this.clickMoreView = guideViewLottie;
    }

    public void setParentView(RelativeLayout relativeLayout) {
        this.parentView = relativeLayout;
    }

    public void setTutorialView(GuideViewNew guideViewNew) {
        this.tutorialView = guideViewNew;
    }

    public interface TouchAllowedListener {
        boolean isTouchAllowed();
    }
}
