package app.recorder.listener;

/** Stand-in for the recorder library's volume listener (com.zlw recorderlib, not served): the level in dB of each block read. */
public interface VolumeListener {
    void onVolume(double volume);
}
