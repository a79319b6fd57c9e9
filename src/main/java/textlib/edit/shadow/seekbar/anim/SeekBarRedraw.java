package textlib.edit.shadow.seekbar.anim;

import mobi.alriro.lib.instatextview.textview.ShadowSeekBar;

/** Posted when the bar's position changes: redraws it and tells it the value changed. */
public class SeekBarRedraw implements Runnable {
    private final ShadowSeekBar bar;

    public SeekBarRedraw(ShadowSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.invalidate();
        ShadowSeekBar.notifyChanged(bar);
    }
}
