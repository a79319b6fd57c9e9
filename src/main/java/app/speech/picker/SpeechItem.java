package app.speech.picker;

/**
 * One voice preset of SpeechPickerView: its label and icon, and what the text-to-speech request
 * takes (voice name, speaking rate, pitch). The "none" preset has label -1 and rate and pitch -1.
 */
public class SpeechItem {
    private final int labelRes;
    private final int iconRes;
    private final float speakingRate;
    private final float pitch;
    private final String voiceName;
    private final String label;

    public SpeechItem(int labelRes, int iconRes, float speakingRate, float pitch, String voiceName, String label) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.speakingRate = speakingRate;
        this.pitch = pitch;
        this.voiceName = voiceName;
        this.label = label;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public float getPitch() {
        return pitch;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getLabel() {
        return label;
    }
}
