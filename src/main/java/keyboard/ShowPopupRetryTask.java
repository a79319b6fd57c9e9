package keyboard;

public class ShowPopupRetryTask implements Runnable {
    public final ShowPopupTask now;

    public ShowPopupRetryTask(ShowPopupTask now) {
        this.now = now;
    }

    @Override
    public void run() {
        ShowPopupTask task = now;
        // This call is not guarded, so a second failure propagates; only one retry is made.
        task.now.showAtLocation(task.anchorView, 0, 0, 0);
    }
}
