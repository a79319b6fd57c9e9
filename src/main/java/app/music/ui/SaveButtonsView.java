/*
 * Holds a 720 save view, a 1080 save view and a cancel view as fields and hands each one out
 * through its own getter.
 */
package app.music.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SaveButtonsView extends RelativeLayout {
    private View save720View; // Button 720P
    private TextView save1080View;  // Button 1080P
    private TextView cancelView; // Button Cancel

    protected SaveButtonsView(){
        super(null);
    }
    public View getSave720() {
        return save720View;
    }

    public View getSave1080() {
        return save1080View;
    }


    public View getCancle() {
        return cancelView;
    }
}
