/*
 * Builds a volume panel from an inflated layout holding a SeekBarView, a number label and a mute
 * icon. setProgress sets the bar to a maximum of 150, turns on set100Adsorb, stores the value and
 * shows it in the label. refresh repeats the label and icon update from the bar's current value.
 * Both choose icons[0] when progress is 0 and icons[1] otherwise.
 */
package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalverix.photomusic.slideshow.basecontent.View.TextShowView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;

public class EditVideoVolume extends RelativeLayout {

    public SeekBarView seekBar;
    public TextView label;
    public ImageView muteIcon;

    /**
     * Index 0 is shown at zero volume and index 1 otherwise. A replacement passed to setIcons
     * needs at least two entries.
     */
    public int[] icons = new int[] { ResourceIdsMain.volumeMuteIcon,ResourceIdsMain.volumeOnIcon};

    public EditVideoVolume(Context context) {
        super(context);
        initViews();
    }

    public EditVideoVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.editVideoVolumeLayout, this, true);
        TouchEffects.enableClickNoop(this);
        seekBar = findViewById(ViewIds.volumeSeekBarId);
        TextShowView textShowView = findViewById(ViewIds.textShowViewId);
        muteIcon = findViewById(ViewIds.muteIconId);
        label = findViewById(ViewIds.volumeLabelId);
        label.setTypeface(AppConfig.fontDefault);
    }


    public ImageView getMuteiv() {
        return muteIcon;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    /**
     * Reads progress from the bar instead of taking a value, so the label and icon follow whatever
     * the bar currently holds.
     */
    public void refresh() {
        label.setText(String.valueOf(seekBar.getProgress()));
        muteIcon.setImageResource(seekBar.getProgress() == 0 ? icons[0] : icons[1]);
    }

    public void setProgress(int progress) {
        // The maximum and set100Adsorb are reapplied on every call, before the progress is set.
        seekBar.setMaxProgress(150);
        seekBar.set100Adsorb(true);
        seekBar.setProgress(progress);
        label.setText(String.valueOf(progress));
        muteIcon.setImageResource(seekBar.getProgress() == 0 ? icons[0] : icons[1]);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public SeekBarView getMysk() {
        return seekBar;
    }


}
