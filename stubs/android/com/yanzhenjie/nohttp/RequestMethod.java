/*
 * Stand-in for NoHttp (not served): the HTTP methods the app's requests use.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
