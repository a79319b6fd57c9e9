package app.recorder.config;

/**
 * Stand-in for the recorder library's RecordConfig (com.zlw recorderlib, not served): output
 * format, sample rate and channel count of a recording.
 */
public class RecordConfig {

    public enum AudioFormat {
        MP3, WAV, PCM
    }

    public AudioFormat format = AudioFormat.WAV;
    public int sampleRate = 16000;
    public int channelCount = 1;
    public String recordDir;

    public String getExtension() {
        // PCM is written as it is read; MP3 needs the library's native encoder, so it is saved as WAV.
        return format == AudioFormat.PCM ? ".pcm" : ".wav";
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getChannelConfig() {
        return channelCount == 2 ? android.media.AudioFormat.CHANNEL_IN_STEREO : android.media.AudioFormat.CHANNEL_IN_MONO;
    }
}
