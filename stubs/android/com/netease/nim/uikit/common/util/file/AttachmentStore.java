/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit file helper.
 * Plain file checks and deletion.
 */
package com.netease.nim.uikit.common.util.file;

import java.io.File;

public class AttachmentStore {

    private AttachmentStore() {
    }

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
