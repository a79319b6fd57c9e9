package f.c.a.a;

import java.io.File;

import tools.common.android.util.FileUtils2;

import app.util3.AppConfig;

/** The file helper under its short name: a(src, dest) copies a file; l(path) deletes a file or folder with all it holds. */
public class g_2 {
    public static boolean a(File src, File dest) {
        return FileUtils2.copyFile(src, dest);
    }

    public static void l(String path) {
        AppConfig.deleteDirectory(new File(path));
    }
}
