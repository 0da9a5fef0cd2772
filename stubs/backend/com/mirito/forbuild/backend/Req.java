// Stand-in for the app's backend server (not available): one parsed request (query, form, multipart, JSON body).
package com.mirito.forbuild.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public String method, path;
    /** The seed user the ?token= names, or null. */
    public JsonObject user;
    /** The ?token= value as sent, or null. */
    public String token;

    private final String contentType;
    private final byte[] raw;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<Upload>> files = new LinkedHashMap<>();
    private JsonElement json;
    private boolean jsonParsed;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = ct == null ? "" : ct;
        raw = readAll(ex.getRequestBody());
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String lower = contentType.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart();
        } else if (lower.startsWith("application/x-www-form-urlencoded")
                || (lower.isEmpty() && !looksLikeJson())) {
            parseUrlEncoded(body());
        }
        List<String> t = params.remove("token");
        token = t == null || t.isEmpty() ? null : t.get(0);
    }

    /** First value of name (or name[]), or null. */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** All values of name and of name[]. */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        List<String> a = params.get(name);
        if (a != null) {
            out.addAll(a);
        }
        List<String> b = params.get(name + "[]");
        if (b != null) {
            out.addAll(b);
        }
        return out;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, List<String>> allParams() {
        return Collections.unmodifiableMap(params);
    }

    /** Multipart file parts under name (and name[]); empty if none. */
    public List<Upload> files(String name) {
        List<Upload> out = new ArrayList<>();
        List<Upload> a = files.get(name);
        if (a != null) {
            out.addAll(a);
        }
        List<Upload> b = files.get(name + "[]");
        if (b != null) {
            out.addAll(b);
        }
        return out;
    }

    /** The body as JSON when it is sent as JSON (or looks like it), else null. */
    public JsonElement json() {
        if (!jsonParsed) {
            jsonParsed = true;
            if (contentType.toLowerCase().contains("application/json") || looksLikeJson()) {
                try {
                    json = Json.parse(body());
                } catch (RuntimeException e) {
                    json = null;
                }
            }
        }
        return json;
    }

    public String body() {
        return new String(raw, StandardCharsets.UTF_8);
    }

    private boolean looksLikeJson() {
        String b = body().trim();
        return b.startsWith("{") || b.startsWith("[");
    }

    private void add(String name, String value) {
        List<String> list = params.get(name);
        if (list == null) {
            list = new ArrayList<>();
            params.put(name, list);
        }
        list.add(value);
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = unquote(part.substring("boundary=".length()));
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        if (pos < 0) {
            return;
        }
        pos += delim.length;
        while (pos + 1 < raw.length && !(raw[pos] == '-' && raw[pos + 1] == '-')) {
            pos += 2; // CRLF after the delimiter
            int he = indexOf(raw, headEnd, pos);
            if (he < 0) {
                return;
            }
            String headers = new String(raw, pos, he - pos, StandardCharsets.UTF_8);
            int start = he + headEnd.length;
            int end = indexOf(raw, next, start);
            if (end < 0) {
                return;
            }
            byte[] data = new byte[end - start];
            System.arraycopy(raw, start, data, 0, data.length);
            addPart(headers, data);
            pos = end + next.length;
        }
    }

    private void addPart(String headers, byte[] data) {
        String name = null, fileName = null, type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim().toLowerCase();
            String v = line.substring(colon + 1).trim();
            if (h.equals("content-disposition")) {
                for (String attr : v.split(";")) {
                    attr = attr.trim();
                    int eq = attr.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String k = attr.substring(0, eq).trim().toLowerCase();
                    if (k.equals("name")) {
                        name = unquote(attr.substring(eq + 1).trim());
                    } else if (k.equals("filename")) {
                        fileName = unquote(attr.substring(eq + 1).trim());
                    }
                }
            } else if (h.equals("content-type")) {
                type = v;
            }
        }
        if (name == null) {
            return;
        }
        if (fileName == null) {
            add(name, new String(data, StandardCharsets.UTF_8));
            return;
        }
        Upload u = new Upload();
        u.field = name;
        u.fileName = fileName;
        u.contentType = type;
        u.data = data;
        List<Upload> list = files.get(name);
        if (list == null) {
            list = new ArrayList<>();
            files.put(name, list);
        }
        list.add(u);
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
