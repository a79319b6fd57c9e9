/*
 * Pairs a File with a directory flag that defaults to false and is set only through the
 * two-argument constructor, never read from the file itself.
 */
package app.ui.filepicker;

import java.io.File;

public class FileItem {
    public boolean isDirectory = false;
    public File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public FileItem(File file, boolean isDirectory) {
        this.file = file;
        this.isDirectory = isDirectory;
    }
}
