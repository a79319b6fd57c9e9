package keyboard;

public class ShowPopupRetryTask implements Runnable {
    public final ShowPopupTask now;

    public ShowPopupRetryTask(ShowPopupTask now) {
        this.now = now;
    }

    @Override
    public void run() {
        ShowPopupTask task = now;
        // A second failure is caught and dropped; only one retry is made.
        try {
            task.now.showAtLocation(task.anchorView, 0, 0, 0);
        } catch (RuntimeException e) {
        }
    }
}
