package app.recorder.listener;

/** Stand-in for the recorder library's state listener (com.zlw recorderlib, not served); no caller listens here. */
public interface RecordStateListener {
}
