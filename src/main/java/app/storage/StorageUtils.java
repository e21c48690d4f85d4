/*
 * Reports free and total bytes of the filesystem holding the device data directory, each as a
 * block count times the block size.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static long getAvailableBytes()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // blockSize is a long, so the int block count is widened and the product is computed in
        // long without overflowing int.
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    public static long getTotalBytes()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }
}
