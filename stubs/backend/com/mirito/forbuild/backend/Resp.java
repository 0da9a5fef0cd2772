// Stand-in for the app's backend server (not available): an answer with its own HTTP status / content type.
package com.mirito.forbuild.backend;

import java.nio.charset.StandardCharsets;

public final class Resp {
    final int status;
    final String contentType;
    final byte[] body;

    private Resp(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Resp json(int httpStatus, Object body) {
        return new Resp(httpStatus, "application/json; charset=utf-8",
                Json.gson().toJson(Json.tree(body)).getBytes(StandardCharsets.UTF_8));
    }

    public static Resp html(String html) {
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Resp bytes(int httpStatus, String contentType, byte[] body) {
        return new Resp(httpStatus, contentType, body);
    }
}
