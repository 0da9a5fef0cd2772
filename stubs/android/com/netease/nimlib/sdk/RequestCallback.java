/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the answer of a
 * request, delivered on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
