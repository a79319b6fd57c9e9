/*
 * Reports free space, in kilobytes, on the filesystem that holds the app's root folder, using the
 * long-valued StatFs getters on API 18 and up and the older int getters below that.
 */
package app.cache;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.RequiresApi;

import java.io.File;

import app.util3.AppConfig;

public class StorageUtils {
    public static long availableKbLegacy(StatFs stat) {
//        B: b
//        KB：b >> 10（2的10次方）
//        MB:b >> 20（2的20次方）
//        GB:b >> 30（2的30次方）
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Free blocks times block size gives bytes, and dividing by 1024 gives KB; for example,
        // 1,000,000 free blocks of 4096 bytes give 4,000,000 KB. Both operands are long, so the
        // product does not overflow int.
        return availableBlocks * blockSize / 1024;
    }

    /**
     * The annotation limits callers to API 18 and up, where getBlockSizeLong and
     * getAvailableBlocksLong exist.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long availableKbLong(StatFs stat) {
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize / 1024;
    }

    /**
     * Returns 0 when external storage is not mounted. Otherwise it measures the filesystem that
     * holds AppConfig.STR_DIR_ROOT.
     */
    public static long getAvailableStorageKb() {
        String sDcString = android.os.Environment.getExternalStorageState();
        long availableKb = 0;
        if (sDcString.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File pathFile = new File(AppConfig.STR_DIR_ROOT);
            StatFs stat = new StatFs(pathFile.getPath());
            // This check matches the API level in the annotation on availableKbLong.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableKb = availableKbLong(stat);
            } else {
                availableKb = availableKbLegacy(stat);
            }
        }
        return availableKb;
    }
}
