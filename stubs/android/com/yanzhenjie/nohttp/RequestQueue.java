/*
 * Stand-in for NoHttp (not served): runs requests one after another on a background thread and
 * delivers each result on the main thread. A request canceled before its result is delivered gets
 * no callback.
 */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

public class RequestQueue {

    /**
     * A single daemon thread, so requests never overlap; NoHttp's own RequestQueue runs several at
     * once.
     */
    private final Executor executor = NoHttp.newExecutor("NoHttp-request");
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                Response<T> response;
                boolean succeed;
                try {
                    response = new Response<T>(RequestQueue.<T>read(request));
                    succeed = true;
                } catch (Exception e) {
                    // The error is only logged, and the failed Response is built without it; in
                    // NoHttp, onFailed can read the error from response.getException().
                    Logger.e(BasicRequest.toError(e));
                    response = new Response<T>(null);
                    succeed = false;
                }
                final Response<T> result = response;
                final boolean ok = succeed;
                // Only onSucceed or onFailed is called; NoHttp also calls the listener's onStart
                // before the request and onFinish after it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled()) {
                            return;
                        }
                        if (ok) {
                            listener.onSucceed(what, result);
                        } else {
                            listener.onFailed(what, result);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Request<T> request) throws IOException {
        HttpURLConnection connection = ((BasicRequest) request).connect(null);
        try {
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                in.close();
            }
            return (T) body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
