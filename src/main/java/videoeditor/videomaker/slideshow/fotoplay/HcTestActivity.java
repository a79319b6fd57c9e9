/*
 * Lets the user drag a color picker view around the screen while its color changes to a random
 * entry of colors every 500 ms. onCreate only binds the two views. Nothing moves or changes color
 * until shoeDialog runs: it attaches the touch listener to the root layout and starts
 * colorRunnable on the shared handler. The runnable reposts itself on that handler, and onDestroy
 * removes it to end the loop.
 */
package videoeditor.videomaker.slideshow.fotoplay;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import jalverix.photomusic.slideshow.basecontent.View.SuckColorView;

public class HcTestActivity extends AppCompatActivity {


    public RelativeLayout rootLayout;

    public SuckColorView suckColorView;

    public Handler handler = new Handler();

    /**
     * Holds color resource ids, not color values; each is turned into an ARGB int only when
     * picked.
     */
    public int[] colors= {R.color.Affffff, R.color.Abbbbbb, R.color.A4e4e4e, R.color.A212121, R.color.A000000, R.color.Afed8cd, R.color.Af8aa9d, R.color.Aed5c61, R.color.Acb3244, R.color.Acd181f, R.color.Afe0000, R.color.Afef0c9, R.color.Afde372, R.color.Af1af59, R.color.Afb803d, R.color.Aee3f10, R.color.Afff1f1, R.color.Afee1e5, R.color.Afda4b8, R.color.Aff68a3, R.color.Afa2c77, R.color.Ae7d4e7, R.color.Ad2a6d7, R.color.Ab966ae, R.color.Aa43b8f, R.color.A65228c, R.color.A98d2f8, R.color.A81adea, R.color.A2861a8, R.color.A0f2e89, R.color.A161982, R.color.Aa5e7f7, R.color.A7be3fe, R.color.A00b1cf, R.color.A058bc0, R.color.A08457e, R.color.Adeefe9, R.color.Ab2d0c4, R.color.A4db09e, R.color.A20897b, R.color.A0e664e, R.color.Ad2e4a6, R.color.Aaace88, R.color.Aa4af39, R.color.A6e822b, R.color.A366231, R.color.Ae4d8c0, R.color.Ad5c391, R.color.Aa3815b, R.color.A73472c, R.color.A3e3129};
    public Runnable colorRunnable = new Runnable() {
        @Override
        public void run() {
            // nextInt is exclusive of its bound, so the index is always a valid position, from 0
            // to colors.length - 1.
            int index = new Random().nextInt(colors.length);
            app.logging.Logger.log("color index =  "+ index);
            // Context.getColor turns the resource id into the color int the view needs.
            suckColorView.setSuckColor(getColor(colors[index]));
            // Reposting itself makes the change repeat every 500 ms until the callback is removed.
            handler.postDelayed(this,500);
        }
    };


    // Moves the color picker to follow the finger, clamped to the root layout's bounds
    private boolean onSuckTouch(View view, MotionEvent motionEvent) {
        // UP and CANCEL do nothing, so the picker stays where the finger last was.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
        } else {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE ||
                    motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                float x = motionEvent.getX();
                if (x < 0) {
                    x = 0;
                }
                // Keeps the point inside the layout. For example, with a width of 1080 a touch at
                // x = 1200 becomes 1079.
                if (x > rootLayout.getWidth() - 1) {
                    x = rootLayout.getWidth() - 1;
                }
                float y = motionEvent.getY();
                if (y < 0) {
                    y = 0;
                }

                if (y > rootLayout.getHeight() - 1) {
                    y = rootLayout.getHeight() - 1;
                }
                // Subtracting half the size centres the view on the finger; getWidth() / 2 is
                // integer division.
                suckColorView.setX(x - suckColorView.getWidth() / 2);
                suckColorView.setY(y - suckColorView.getHeight() / 2);
            }
        }

        // Returning true for every event keeps the gesture, so MOVE events keep arriving after
        // DOWN.
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_test);
        suckColorView = findViewById(R.id.suck_color);
        rootLayout = findViewById(R.id.hctest_root);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null){
            // Removing the pending callback stops the repost loop from touching views after the
            // activity is destroyed.
            handler.removeCallbacks(colorRunnable);
        };
    }

    public void shoeDialog(View button) {
        // Dragging only works after this runs, because the listener is attached here and not in
        // onCreate.
        rootLayout.setOnTouchListener((view, motionEvent) -> onSuckTouch(view, motionEvent));
        handler.postDelayed(colorRunnable,500);
    }
}
