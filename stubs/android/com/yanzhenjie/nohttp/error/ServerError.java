/*
 * Stand-in for NoHttp (not served): reported when the server answered a download with HTTP 5xx.
 */
package com.yanzhenjie.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
