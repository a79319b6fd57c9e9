/*
 * Stores bitmaps as raw, uncompressed pixel dumps in a folder on external storage and reads them
 * back. saveBitmap writes the pixel bytes to the named file and writes "width:height" to a sidecar
 * file with the same name plus a ".bmpsize" suffix. loadBitmap needs both files: it reads the
 * sidecar first to size its buffer, then rebuilds an ARGB_8888 bitmap. Folder paths are built from
 * AppConfig.sdCardPath, and the folders are created when first needed.
 */
package app.util3;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public class BitmapFileCache {

    public static String photoDir = "/FotoPlay/.photoplay/";
    public static String hisInfoDir = "/FotoPlay/.photoplay/hisinfo/";
    public static String textStickerDir = "TextSticke/";

    /**
     * Returns the photo folder with a trailing slash, creating it if absent, so callers can append
     * a file name directly.
     */
    public static String getPhotoDir() {
        String cacheDir = AppConfig.sdCardPath + photoDir;
        File _file = new File(cacheDir);
        if (!_file.exists()) {
            _file.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Unlike getPhotoDir, this returns the path as File reports it, so it has no trailing slash.
     */
    public static String getHisInfoDir() {
        File _file = new File(AppConfig.sdCardPath + hisInfoDir);
        if (!_file.exists()) {
            _file.mkdirs();
        }
        return _file.getAbsolutePath();
    }

    /**
     * Returns the written file path, or null if any step throws. Locking on the bitmap keeps any
     * other code that synchronizes on the same bitmap from running during the copy.
     */
    public static String saveBitmap(String filename, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                // Uses four bytes per pixel, so a 100x50 bitmap gives a 20000-byte buffer and
                // file.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(byteBuffer);

                String cacheFile = getPhotoDir() + filename;

                File f = new File(cacheFile);
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    fos.write(byteBuffer.array());
                } finally {
                    fos.close();
                }

                // The raw pixel file holds no header, so the dimensions go into this sidecar, for
                // example "100:50".
                String cacheSizeFile = getPhotoDir() + filename + ".bmpsize";

                String sizeDesc = bitmap.getWidth() + ":" + bitmap.getHeight();
                FileOutputStream sos = new FileOutputStream(cacheSizeFile);
                try {
                    sos.write(sizeDesc.getBytes());
                } finally {
                    sos.close();
                }
                return cacheFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the sidecar is missing or unreadable, or when its first line does not
     * split into exactly two parts on ':'. Any exception is printed and swallowed, and every
     * stream that was opened is closed in finally.
     */
    public static Bitmap loadBitmap(String filename) {
        String cacheFile = getPhotoDir() + filename;
        String cacheSizeFile = getPhotoDir() + filename + ".bmpsize";

        FileReader bfr = null;
        BufferedReader sbr = null;
        FileInputStream is = null;

        Bitmap bitmap = null;
        try {
            String sizeDesc;
            bfr = new FileReader(cacheSizeFile);
            sbr = new BufferedReader(bfr);
            sizeDesc = sbr.readLine();
            String[] sArray = sizeDesc.split(":");
            if (sArray.length == 2) {
                int cacheWidth = Integer.valueOf(sArray[0]);
                int cacheHeight = Integer.valueOf(sArray[1]);
                // Sized with the same four bytes per pixel that saveBitmap writes, so the dump
                // maps back onto an ARGB_8888 bitmap of the recorded size.
                byte[] rgb_byte_array = new byte[cacheWidth * cacheHeight * 4];

                is = new FileInputStream(cacheFile);
                is.read(rgb_byte_array);

                ByteBuffer byteBuffer = ByteBuffer.wrap(rgb_byte_array);

                bitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(byteBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (sbr != null) sbr.close();
                if (bfr != null) bfr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

}
