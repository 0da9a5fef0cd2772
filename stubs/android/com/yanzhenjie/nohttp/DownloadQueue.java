/*
 * Stand-in for NoHttp (not served): runs downloads one after another on a background thread and
 * reports them to their DownloadListener on the main thread. The file is written as
 * fileName + ".nohttp" and renamed to fileName when complete. HTTP 5xx is a ServerError, 4xx a
 * URLError; a file that cannot be written is a StorageReadWriteError.
 */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.URLError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

public class DownloadQueue {

    /**
     * A single daemon thread, so downloads never overlap; NoHttp's own DownloadQueue runs several
     * at once.
     */
    private final Executor executor = NoHttp.newExecutor("NoHttp-download");
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * isCanceled is never checked here, so a canceled download keeps running and still reports
     * finish or error; NoHttp stops it and calls the listener's onCancel instead.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filePath = download(what, request, listener);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, filePath);
                        }
                    });
                } catch (Exception e) {
                    final Exception error = BasicRequest.toError(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, error);
                        }
                    });
                }
            }
        });
    }

    private String download(final int what, DownloadRequest request, final DownloadListener listener) throws Exception {
        File dir = new File(request.getFileDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new StorageReadWriteError("Cannot create the folder " + dir);
        }
        File file = new File(dir, request.getFileName());
        if (file.exists()) {
            if (!request.isDeleteOld()) {
                return file.getAbsolutePath();
            }
            if (!file.delete()) {
                throw new StorageReadWriteError("Cannot delete " + file);
            }
        }
        File temp = new File(dir, request.getFileName() + ".nohttp");
        long rangeSize = request.isRange() && temp.exists() ? temp.length() : 0;
        HttpURLConnection connection = ((BasicRequest) request).connect(rangeSize > 0 ? "bytes=" + rangeSize + "-" : null);
        try {
            int code = connection.getResponseCode();
            if (code >= 500) {
                throw new ServerError("HTTP " + code + " for " + request.url());
            }
            if (code >= 400) {
                throw new URLError("HTTP " + code + " for " + request.url());
            }
            final boolean isResume = rangeSize > 0 && code == 206;
            final long startSize = isResume ? rangeSize : 0;
            String contentLength = connection.getHeaderField("Content-Length");
            long length = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
            final long allCount = length < 0 ? 0 : startSize + length;
            if (length > 0 && dir.getUsableSpace() < length) {
                throw new StorageSpaceNotEnoughError("Not enough space in " + dir + " for " + length + " bytes");
            }
            final Headers headers = new Headers(connection.getHeaderFields());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, startSize, headers, allCount);
                }
            });

            OutputStream out;
            try {
                out = new FileOutputStream(temp, isResume);
            } catch (IOException e) {
                throw new StorageReadWriteError("Cannot write " + temp, e);
            }
            InputStream in = connection.getInputStream();
            try {
                long count = startSize;
                int lastProgress = -1;
                long startTime = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    try {
                        out.write(buffer, 0, len);
                    } catch (IOException e) {
                        throw new StorageReadWriteError("Cannot write " + temp, e);
                    }
                    count += len;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = count;
                        final long speed = (count - startSize) * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount, speed);
                            }
                        });
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(file)) {
            throw new StorageReadWriteError("Cannot rename " + temp + " to " + file);
        }
        return file.getAbsolutePath();
    }
}
