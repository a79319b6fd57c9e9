/*
 * A font entry that loadTypeface turns into a Typeface, choosing the source by the entry's name.
 * Only ASSERT entries can produce one: "Default" and "Addfont" give Typeface.DEFAULT, "add" and
 * "down" load path as a file on disk, and any other name loads path from assets, falling back to
 * the same relative path under the app's files directory.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

import app.sticker.Res;

public class FontItem extends Res {
    public String path, imageName;
    public ResType type;

    public String getPath() {
        return path;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Returns null for a null or non-ASSERT type, when the files-directory fallback is missing, or
     * when any load fails; if getName() returns null, the NullPointerException from equals is
     * swallowed by the outer catch.
     */
    public Typeface loadTypeface(Context context) {
        if (type == null) return null;

        if (type == ResType.ASSERT) {
            try {
                if (getName().equals("Default")) {
                    return Typeface.DEFAULT;
                } else if (getName().equals("Addfont")) {
                    return Typeface.DEFAULT;
                } else if (!getName().equals("add") && !getName().equals("down")) {
                    try {
                        return Typeface.createFromAsset(context.getAssets(), path);
                    } catch (Exception assetError) {
                        // fall back to a copy in the app's files directory
                        File fontFile = new File(context.getApplicationContext().getFilesDir() + "/" + path);
                        if (fontFile.exists()) {
                            return Typeface.createFromFile(fontFile);
                        }
                    }
                } else {
                    try {
                        return Typeface.createFromFile(new File(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImageName(String name) {
        this.imageName = name;
    }

    public void setType(ResType type) {
        this.type = type;
    }

}
