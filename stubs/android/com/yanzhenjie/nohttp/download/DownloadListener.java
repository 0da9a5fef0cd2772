/*
 * Stand-in for NoHttp (not served): progress of a download, called on the main thread.
 * onStart: isResume when a partial file is continued from rangeSize; allCount is the whole size
 * (0 when the server does not say). onProgress: percent, bytes so far, bytes per second.
 * onCancel is part of the interface; the stand-in's downloads are never canceled.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
