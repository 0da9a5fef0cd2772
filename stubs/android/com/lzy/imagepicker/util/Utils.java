// Stand-in for com.lzy.imagepicker (not served): helpers of the picker.
package com.lzy.imagepicker.util;

import android.os.Environment;

public class Utils {

    /** Whether external storage is mounted. */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
