/*
 * Stand-in for NoHttp (not served): what string and download requests share: the URL, the
 * method, the parameters, and sending them over java.net.HttpURLConnection (so the JVM proxy
 * settings apply). GET puts the parameters in the query string; POST sends them as
 * application/x-www-form-urlencoded, or multipart/form-data when a Binary is among them, or
 * sends the JSON body given to setDefineRequestBodyForJson (the parameters then go in the query
 * string). A name added twice is sent twice. Text is UTF-8.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parameters are kept as an ordered list of name/value pairs, so their order and any duplicates
 * carry into the query string or body. connect builds the whole exchange in one call: it picks the
 * target URL and the body from the method and from whether a JSON body was set, then returns the
 * opened connection for the caller to read. toError checks the narrower IOException subclasses
 * before plain IOException, so they are not all reported as NetworkError.
 */
public abstract class BasicRequest {

    private static final int TIMEOUT = 10000;

    private final String url;
    private final RequestMethod method;
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private String jsonBody;
    private volatile boolean canceled;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value));
    }

    public void add(String key, int value) {
        add(key, Integer.toString(value));
    }

    public void add(String key, double value) {
        add(key, Double.toString(value));
    }

    public void add(String key, List<Binary> binaries) {
        for (Binary binary : binaries) {
            params.add(new AbstractMap.SimpleEntry<String, Object>(key, binary));
        }
    }

    public void add(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            add(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void setDefineRequestBodyForJson(JSONObject json) {
        jsonBody = json.toString();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Opens the connection and sends the request; range, when not null, goes in the Range header.
     */
    HttpURLConnection connect(String range) throws IOException {
        boolean formBody = method == RequestMethod.POST && jsonBody == null;
        String target = url;
        if (!formBody && !params.isEmpty()) {
            target += (url.contains("?") ? "&" : "?") + urlEncoded();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        connection.setRequestMethod(method.name());
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        if (method == RequestMethod.POST) {
            byte[] body;
            if (jsonBody != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                body = jsonBody.getBytes("UTF-8");
            } else if (hasBinary()) {
                String boundary = "----NoHttpBoundary" + System.nanoTime();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(boundary);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = urlEncoded().getBytes("UTF-8");
            }
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return connection;
    }

    /**
     * The error type a failed exchange is reported as.
     */
    static Exception toError(Exception e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage(), e);
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage(), e);
        }
        if (e instanceof MalformedURLException) {
            return new URLError(e.getMessage(), e);
        }
        if (e instanceof IOException) {
            return new NetworkError(e.getMessage(), e);
        }
        return e;
    }

    private boolean hasBinary() {
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof Binary) {
                return true;
            }
        }
        return false;
    }

    private String urlEncoded() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof Binary) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> param : params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"").getBytes("UTF-8"));
            if (param.getValue() instanceof Binary) {
                Binary binary = (Binary) param.getValue();
                out.write(("; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                binary.writeTo(out);
            } else {
                out.write(("\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + param.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
