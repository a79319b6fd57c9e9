package app.recorder.config;

/** Stand-in for the recorder library's RecordEvent (com.zlw recorderlib, not served). */
public class RecordEvent {

    /** A block of raw PCM bytes as read from the microphone. */
    public static class RecordData {
        public byte[] data;

        public RecordData(byte[] data) {
            this.data = data;
        }
    }
}
