/*
 * Stand-in for NoHttp (not served): its log helper, writing to android.util.Log.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static final String TAG = "NoHttp";

    public static void e(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
