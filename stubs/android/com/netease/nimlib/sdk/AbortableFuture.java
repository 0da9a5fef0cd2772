/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): a pending request whose
 * answer goes to the callback set on it.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
