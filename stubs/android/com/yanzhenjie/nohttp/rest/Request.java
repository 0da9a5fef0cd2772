/*
 * Stand-in for NoHttp (not served): a request whose answer is read as text (NoHttp's stand-in only
 * makes String requests, through NoHttp.createStringRequest).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod method) {
        super(url, method);
    }
}
