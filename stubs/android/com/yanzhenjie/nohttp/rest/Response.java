/*
 * Stand-in for NoHttp (not served): the answer of a request; get() is the body, or null when the
 * exchange failed.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;

    public Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
