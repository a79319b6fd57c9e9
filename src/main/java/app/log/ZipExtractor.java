/*
 * Unpacks a zip archive into a folder one entry at a time, creating folders as entries need them
 * and copying each file's bytes through a 1 KB buffer.
 */
package app.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    /**
     * Extracts every entry of zip file zipPath into folder destDir. Existing files are truncated and
     * overwritten; exceptions go to the caller.
     */
    public static void unzip(String zipPath, String destDir) throws Exception {
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath))) {
        while (true) {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            if (nextEntry != null) {
                // entries resolving outside the target folder are skipped
                if (!new File(new File(destDir), nextEntry.getName()).getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    // Such an entry, e.g. "../x" under destDir "/d" resolving to "/x", is only
                    // logged, and extraction goes on with the next entry.
                    CrashLogger.writeLog("canonicalPath false");
                } else {
                    String name = nextEntry.getName();
                    if (nextEntry.isDirectory()) {
                        // Directory names end with a slash, which is cut off, so "fonts/" becomes
                        // destDir/fonts.
                        new File(destDir + File.separator + name.substring(0, name.length() - 1)).mkdirs();
                    } else {
                        File file = new File(destDir + File.separator + name);
                        if (!file.exists()) {
                            // Parent folders are made here, so a file still extracts when its
                            // folder entry is absent or comes later in the archive.
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] bArr = new byte[1024];
                        while (true) {
                            // read returns -1 at the end of the current entry, so this loop copies
                            // exactly one entry's bytes.
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                            fileOutputStream.flush();
                        }
                        fileOutputStream.close();
                        }
                    }
                }
            } else {
                zipInputStream.close();
                return;
            }
        }
        }
    }
}
