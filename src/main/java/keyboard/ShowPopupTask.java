package keyboard;

import android.view.Gravity;
import android.view.View;

public class ShowPopupTask implements Runnable {
    public final KeyboardHeightPopup popup;
    public final View anchorView;

    public ShowPopupTask(KeyboardHeightPopup popup, View anchorView) {
        this.popup = popup;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        try {
            // No gravity with offset 0,0 places the popup at the top-left of the anchor's window.
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // the window may not be ready yet; try again shortly
            anchorView.postDelayed(new ShowPopupRetryTask(this), 200L);
        }
    }
}
