// Stand-in for the app's backend server (not available): the data it answers from (seed.json plus what was created).
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private JsonObject seed;
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private int uploadCount;

    Store() {
        load();
    }

    /** Back to seed.json: created rows, ids and uploads are dropped. */
    synchronized void load() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            seed = Json.gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tables.clear();
        ids.clear();
        uploads.clear();
        uploadCount = 0;
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
            }
        }
        for (JsonElement e : users()) {
            fillUser(e.getAsJsonObject());
        }
    }

    /**
     * Adds to a seed user what seed.json gives by reference: office_name, company_id, company_name (from office_id),
     * demos[].demo_name and demo_name (the main demo's, from demo_id), and view2 as {view_name, view_description, num:1}
     * (from the view names and the "views" list).
     */
    private void fillUser(JsonObject u) {
        String officeId = Json.str(u, "office_id");
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            JsonObject company = c.getAsJsonObject();
            for (JsonElement o : company.getAsJsonArray("offices")) {
                JsonObject office = o.getAsJsonObject();
                if (Json.str(office, "id").equals(officeId)) {
                    u.addProperty("office_name", Json.str(office, "name"));
                    u.addProperty("company_id", Json.str(company, "id"));
                    u.addProperty("company_name", Json.str(company, "name"));
                }
            }
        }
        JsonArray demos = u.getAsJsonArray("demos");
        for (JsonElement d : demos) {
            JsonObject demo = d.getAsJsonObject();
            JsonObject project = find(seed.getAsJsonArray("demos"), "id", Json.str(demo, "demo_id"));
            demo.addProperty("demo_name", Json.str(project, "name"));
            if ("1".equals(Json.str(demo, "is_main")) || !u.has("demo_name")) {
                u.addProperty("demo_name", Json.str(project, "name"));
                u.addProperty("demo_id", Json.str(project, "id"));
            }
        }
        JsonArray view2 = new JsonArray();
        for (JsonElement name : u.getAsJsonArray("view2")) {
            JsonObject view = find(seed.getAsJsonArray("views"), "view_name", name.getAsString());
            view2.add(Json.obj("view_name", name.getAsString(),
                    "view_description", Json.str(view, "view_description"), "num", 1));
        }
        u.add("view2", view2);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (e.isJsonObject() && value != null && value.equals(Json.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed.json: no row with " + key + "=" + value);
    }

    public JsonArray users() {
        return seed.getAsJsonArray("users");
    }

    public JsonObject user(String id) {
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A named table, created empty on first use (seed.json may pre-fill it under "tables"). */
    public synchronized JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) {
            t = new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    /** A table's rows, as a list of their own (the rows themselves are the table's). */
    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The row with this id, or null. */
    public static JsonObject byId(List<JsonObject> rows, String id) {
        for (JsonObject row : rows) {
            if (Json.str(row, "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** 1, 2, 3 ... per table, after the highest numeric "id" already in it. */
    public synchronized int nextId(String table) {
        Integer last = ids.get(table);
        if (last == null) {
            last = 0;
            for (JsonElement e : table(table)) {
                if (e.isJsonObject()) {
                    try {
                        last = Math.max(last, Integer.parseInt(Json.str(e.getAsJsonObject(), "id")));
                    } catch (NumberFormatException | NullPointerException ignored) {
                        // not a numeric id
                    }
                }
            }
        }
        ids.put(table, last + 1);
        return last + 1;
    }

    /** Keeps the bytes; the answer is the stored name, served back at GET /files/<stored name>. */
    public synchronized String saveUpload(Upload u) {
        String fileName = u.fileName == null || u.fileName.isEmpty() ? "file" : u.fileName;
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = ++uploadCount + "_" + fileName.substring(slash + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, u);
        return name;
    }

    synchronized Upload upload(String storedName) {
        return uploads.get(storedName);
    }

    /** The Content-Type to serve a stored upload with. */
    static String contentType(String storedName, Upload u) {
        if (u.contentType != null && !u.contentType.isEmpty() && !u.contentType.startsWith("application/octet-stream")) {
            return u.contentType;
        }
        String lower = storedName.toLowerCase();
        if (lower.endsWith(".amr")) {
            return "audio/amr";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        String guessed = URLConnection.guessContentTypeFromName(storedName);
        return guessed != null ? guessed : "application/octet-stream";
    }

    /** The whole parsed seed.json (users filled in as described at fillUser). */
    public JsonObject seed() {
        return seed;
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
