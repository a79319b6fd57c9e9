package org.libpag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for libpag's PAGFile (com.tencent.tav:libpag is served, but its native library does not
 * load here). A file opens when it exists and can be read; its layers are not decoded, so size,
 * duration and the one editable text layer (index 0, empty text) take fixed values, and the image
 * layers are counted from what the app sets. Only the members the app calls.
 */
public class PAGFile {
    /** Size and length a composition reports here: 720x1280, 10 s (libpag counts in microseconds). */
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;
    public static final long DEFAULT_DURATION_US = 10_000_000L;

    public final String path;
    public final Map<Integer, PAGImage> images = new HashMap<>();
    public final Map<Integer, PAGText> texts = new HashMap<>();

    PAGFile(String path) {
        this.path = path;
        texts.put(0, new PAGText());
    }

    /** Returns null when the path is null or names no readable file, as libpag does. */
    public static PAGFile Load(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        return new PAGFile(path);
    }

    public int width() {
        return DEFAULT_WIDTH;
    }

    public int height() {
        return DEFAULT_HEIGHT;
    }

    public long duration() {
        return DEFAULT_DURATION_US;
    }

    public void replaceImage(int editableIndex, PAGImage image) {
        images.put(editableIndex, image);
    }

    public PAGImage getImage(int editableIndex) {
        return images.get(editableIndex);
    }

    /** Image layers counted from the indexes the app has filled. */
    public int numImages() {
        int max = -1;
        for (Integer index : images.keySet()) {
            max = Math.max(max, index);
        }
        return max + 1;
    }

    /** Text layer data: a copy, as libpag hands out; null past the editable text layers. */
    public PAGText getTextData(int editableIndex) {
        PAGText layer = texts.get(editableIndex);
        if (layer == null) {
            return null;
        }
        PAGText copy = new PAGText();
        copy.text = layer.text;
        copy.fontFamily = layer.fontFamily;
        copy.fontStyle = layer.fontStyle;
        return copy;
    }

    public void replaceText(int editableIndex, PAGText textData) {
        texts.put(editableIndex, textData);
    }

    public int numTexts() {
        return texts.size();
    }
}
