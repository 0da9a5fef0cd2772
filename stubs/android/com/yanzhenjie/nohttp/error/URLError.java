/*
 * Stand-in for NoHttp (not served): reported when the URL is malformed or names nothing on the server (HTTP 4xx on a download).
 */
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
