/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit storage helper.
 * isInvalidVideoFile answers true when the path names a video file (by its extension), which is how
 * its caller uses it.
 */
package com.netease.nim.uikit.common.util.storage;

import java.util.Locale;

public class StorageUtil {

    private static final String[] VIDEO_EXTENSIONS = {
            ".mp4", ".3gp", ".3gpp", ".avi", ".mov", ".mkv", ".wmv", ".flv", ".rmvb", ".rm", ".mpeg", ".mpg", ".m4v", ".webm", ".ts"
    };

    private StorageUtil() {
    }

    public static boolean isInvalidVideoFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String lower = filePath.toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
