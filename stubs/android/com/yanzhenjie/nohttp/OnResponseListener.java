/*
 * Stand-in for NoHttp (not served): results of a RequestQueue, called on the main thread.
 * onSucceed gets every HTTP answer (whatever its status); onFailed an exchange that failed.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
