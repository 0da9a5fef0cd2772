/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the answer of an
 * audio/video request, delivered on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
