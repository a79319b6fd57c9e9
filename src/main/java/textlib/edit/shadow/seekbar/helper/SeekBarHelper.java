package textlib.edit.shadow.seekbar.helper;

/** Per-bar helper object that ShadowSeekBar holds and hands out; it keeps no state of its own. */
public class SeekBarHelper {
}
