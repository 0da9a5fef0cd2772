/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): an event observer.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T t);
}
