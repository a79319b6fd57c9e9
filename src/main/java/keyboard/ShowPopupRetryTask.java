package keyboard;

import android.view.Gravity;

public class ShowPopupRetryTask implements Runnable {
    public final ShowPopupTask task;

    public ShowPopupRetryTask(ShowPopupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A second failure is caught and dropped; only one retry is made.
        try {
            task.popup.showAtLocation(task.anchorView, Gravity.NO_GRAVITY, 0, 0);
        } catch (RuntimeException e) {
        }
    }
}
