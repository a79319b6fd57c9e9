package app.recorder.listener;

/** Stand-in for the recorder library's status listener (com.zlw recorderlib, not served); no caller listens here. */
public interface StatusListener {
}
