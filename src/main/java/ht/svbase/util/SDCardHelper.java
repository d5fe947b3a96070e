package ht.svbase.util;

import android.os.Environment;

/**
 * External storage (SD card) helpers.
 */
public class SDCardHelper {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Path of the external storage root, without a trailing separator. It is returned even when
     * the storage is not mounted; callers check ExistSDCard() first when that matters.
     */
    public static String getSDRootDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
