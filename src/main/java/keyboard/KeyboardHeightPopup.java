package keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Invisible zero-width, full-height popup whose visible display frame shrinks when the soft keyboard opens.
 */
public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    public HeightListener listener;
    public int maxBottom;
    public Activity activity;
    public View popupView;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(popupView = new View(activity));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero width and match-parent height keep the popup invisible while its frame spans the
        // window height.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The keyboard resizes this window instead of covering it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public KeyboardHeightPopup show() {
        if (!isShowing()) {
            View decorView = activity.getWindow().getDecorView();
            // Posted to the decor view so the show runs after the activity window is attached;
            // ShowPopupTask retries a failed show.
            decorView.post(new ShowPopupTask(this, decorView));
        }
        return this;
    }

    public KeyboardHeightPopup setListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        // the largest bottom seen is the frame without the keyboard
        if (bottom > maxBottom) {
            maxBottom = bottom;
        }
        // The height is relative to the tallest frame seen so far, e.g. maxBottom 2000 and bottom
        // 1200 give 800. It is reported on every layout pass, even when unchanged.
        int height = maxBottom - bottom;
        HeightListener listener = this.listener;
        if (listener != null) {
            listener.onKeyboardHeightChanged(height);
        }
    }

    public interface HeightListener {
        void onKeyboardHeightChanged(int height);
    }
}
