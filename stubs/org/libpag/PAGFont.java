package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for libpag's PAGFont: RegisterFont reads the font from assets and names it after the
 * file (family) with style "Regular"; a missing asset gives empty names, as libpag does.
 */
public class PAGFont {
    public final String fontFamily;
    public final String fontStyle;

    public PAGFont(String fontFamily, String fontStyle) {
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
    }

    public static PAGFont RegisterFont(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            String name = fileName.substring(fileName.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            return new PAGFont(dot > 0 ? name.substring(0, dot) : name, "Regular");
        } catch (IOException e) {
            return new PAGFont("", "");
        }
    }
}
