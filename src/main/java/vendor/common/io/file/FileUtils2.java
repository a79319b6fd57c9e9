package vendor.common.io.file;

import java.io.File;

/** File helpers. */
public class FileUtils2 {

    /** Deletes a file, or a folder with everything in it. Returns whether the path is gone. */
    public static boolean delete(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child.getPath());
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /** delete(path) for a folder. */
    public static boolean deleteDir(String path) {
        return delete(path);
    }
}
