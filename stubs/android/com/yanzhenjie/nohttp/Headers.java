/*
 * Stand-in for NoHttp (not served): the header fields of an HTTP answer, handed to
 * DownloadListener.onStart.
 */
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {

    private final Map<String, List<String>> fields;

    Headers(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return String.valueOf(fields);
    }
}
