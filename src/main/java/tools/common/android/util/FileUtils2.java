package tools.common.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File copies. */
public class FileUtils2 {
    /** Writes the stream to the file (folders made as needed) and closes it; false on failure or a null stream. */
    public static boolean copyStream(InputStream in, File dest) {
        if (in == null || dest == null) {
            return false;
        }
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies src to dest; false when src is missing or the copy fails. */
    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            return copyStream(new FileInputStream(src), dest);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
