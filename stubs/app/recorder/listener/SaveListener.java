package app.recorder.listener;

import java.io.File;

/** Stand-in for the recorder library's result listener (com.zlw recorderlib, not served): the saved file. */
public interface SaveListener {
    void onSaved(File file);
}
