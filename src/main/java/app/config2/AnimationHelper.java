package app.config2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers for the template screens: a text that scrolls (marquee) while its music
 * plays, and a view shown or hidden with a short fade.
 */
public class AnimationHelper {

    public static void startSpin(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        textView.setSelected(true);
    }

    public static void stopSpin(TextView textView) {
        textView.setSelected(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void show(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).setDuration(300L).start();
    }

    public static void hide(View view) {
        view.animate().cancel();
        view.animate().alpha(0.0f).setDuration(300L).withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }
}
