/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit log helper,
 * writing to android.util.Log.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG_UI = "ui";

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ui(String msg) {
        Log.i(TAG_UI, String.valueOf(msg));
    }
}
