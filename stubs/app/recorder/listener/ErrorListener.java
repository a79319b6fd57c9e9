package app.recorder.listener;

import app.recorder.config.RecordEvent;

/** Stand-in for the recorder library's error listener (com.zlw recorderlib, not served). */
public interface ErrorListener {
    void onError(String message);

    void onRecordData(RecordEvent.RecordData data);
}
