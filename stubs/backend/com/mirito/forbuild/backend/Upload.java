// Stand-in for the app's backend server (not available): a file part of a multipart request.
package com.mirito.forbuild.backend;

public final class Upload {
    public String field, fileName, contentType;
    public byte[] data;
}
