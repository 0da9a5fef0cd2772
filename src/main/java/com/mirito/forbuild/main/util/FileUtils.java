package com.mirito.forbuild.main.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the root of external storage, and under it the "epm" folder that
 * downloads (voice clips, videos, documents) go to.
 */
public class FileUtils {

    /** The download folder: root of external storage + "/epm". */
    public static String APP_PATH_ROOT = getRootPath().getAbsolutePath() + File.separator + "epm";

    /** The root of external storage. */
    public static File getRootPath() {
        return Environment.getExternalStorageDirectory();
    }

    /** Makes the folder (and its parents) when it does not exist yet. */
    public static void initDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
