package font.model;

import java.io.File;

/**
 * Pairs a file with a selection flag; selected is false unless given.
 */
public class FileEntry {
    public File file;
    public boolean selected = false;

    public FileEntry(File file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }

    public FileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Throws NullPointerException when file is null.
     */
    public String getName() {
        return file.getName();
    }

    public boolean isSelected() {
        return selected;
    }

    /** The go-up row of the folder list: made with no file and the flag set. */
    public boolean isBackItem() {
        return selected;
    }
}
