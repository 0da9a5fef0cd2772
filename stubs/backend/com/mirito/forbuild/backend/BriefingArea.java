// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Notices (通知, written by the office, seeded under tables.notices with type "notice" and a company_id) and safety
 * briefings (安全交底, type "briefing", written in the app to chosen users) share the table "notices" and its ids, as
 * both open the page /phone_notify_detail/&lt;id&gt;; opening that page with the reader's ?token= marks it read.
 * Safety logs (安全日志) are the table "diaries", each readable by its author.
 */
public final class BriefingArea {
    private BriefingArea() {
    }

    static void register(final Backend b) {
        // Area: safety briefings (安全交底) and safety logs (安全日志).
        final Store store = b.store();

        HubArea.counter("tongZhi", (s, user) -> {
            int n = 0;
            for (JsonObject row : s.rows("notices")) {
                if (isNoticeFor(row, user) && !isRead(row, user)) {
                    n++;
                }
            }
            return n;
        });
        HubArea.counter("anQuanJiaoDi", (s, user) -> {
            int n = 0;
            for (JsonObject row : s.rows("notices")) {
                if ("briefing".equals(Json.str(row, "type")) && isRecipient(row, user) && !isRead(row, user)) {
                    n++;
                }
            }
            return n;
        });

        // Notification (领导公告): the notices of the user's company, newest first.
        b.route("/api/notice/index", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("notices"))) {
                if (isNoticeFor(row, req.user)) {
                    data.add(listRow(store, row, req.user));
                }
            }
            return Json.obj("code", 200, "data", data);
        });

        // JiaoDiList: the briefings sent to the user or written by the user, newest first.
        b.route("/api/notice/indexStatus", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("notices"))) {
                if ("briefing".equals(Json.str(row, "type"))
                        && (isRecipient(row, req.user) || isAuthor(row, req.user))) {
                    data.add(listRow(store, row, req.user));
                }
            }
            return Json.obj("code", 200, "data", data);
        });

        // CreateJiaoDi (AddJiaoDi): title, body, users[i], file[] images. An unset title arrives as "null".
        b.route("/api/notice/createStatus", req -> {
            if (!hasView(req.user, "anQuanJiaoDi")) {
                return Json.obj("code", 415, "error", "没有权限");
            }
            String title = req.param("title");
            String body = req.param("body");
            if (isBlank(title)) {
                return Json.obj("code", 422, "error", "标题不能为空");
            }
            if (isBlank(body)) {
                return Json.obj("code", 422, "error", "内容不能为空");
            }
            JsonArray users = new JsonArray();
            for (Map.Entry<String, List<String>> e : req.allParams().entrySet()) {
                if (e.getKey().startsWith("users[")) {
                    for (String id : e.getValue()) {
                        if (store.user(id) != null && !users.contains(Json.tree(id))) {
                            users.add(id);
                        }
                    }
                }
            }
            if (users.size() == 0) {
                return Json.obj("code", 422, "error", "请选择通知对象");
            }
            JsonArray files = new JsonArray();
            for (Upload u : req.files("file")) {
                files.add(store.saveUpload(u));
            }
            JsonObject row = Json.obj("id", String.valueOf(store.nextId("notices")), "type", "briefing",
                    "title", title.trim(), "body", body, "create_user_id", Json.str(req.user, "id"),
                    "create_time", store.now(), "users", users, "files", files, "read", new JsonArray());
            store.table("notices").add(row);
            return Json.obj("code", 200, "id", Json.str(row, "id"));
        });

        // WebView /phone_notify_detail/<id>: the page of a notice or briefing; with ?token= of a reader it is read.
        b.routePrefix("/phone_notify_detail/", req -> {
            String id = req.path.substring("/phone_notify_detail/".length());
            JsonObject row = Store.byId(store.rows("notices"), id);
            if (row == null) {
                return Resp.json(404, Json.obj("code", 404, "error", "通知不存在"));
            }
            if (req.user != null && (isNoticeFor(row, req.user) || isRecipient(row, req.user)) && !isRead(row, req.user)) {
                if (!row.has("read")) {
                    row.add("read", new JsonArray());
                }
                row.getAsJsonArray("read").add(Json.str(req.user, "id"));
            }
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(Json.str(row, "title")))
                    .append("</title></head><body><h2 class=\"title\">").append(esc(Json.str(row, "title")))
                    .append("</h2><p class=\"from\">").append(esc(authorName(store, row))).append(" ")
                    .append(esc(Json.str(row, "create_time"))).append("</p><div class=\"body\">")
                    .append(esc(Json.str(row, "body")).replace("\n", "<br>")).append("</div>");
            if (row.has("files")) {
                for (JsonElement f : row.getAsJsonArray("files")) {
                    html.append("<img src=\"").append(esc(b.fileUrl(f.getAsString()))).append("\" width=\"100%\">");
                }
            }
            if (row.has("users")) {
                html.append("<p class=\"to\">通知对象：");
                for (JsonElement u : row.getAsJsonArray("users")) {
                    JsonObject user = store.user(u.getAsString());
                    html.append(esc(Json.str(user, "name"))).append(" ");
                }
                html.append("</p>");
            }
            return html.append("</body></html>").toString();
        });

        // CreateRiZhi (RiZhiActivity): body, and long/lat when the phone knew its place.
        b.route("/api/diary/create", req -> {
            if (!hasView(req.user, "anQuanRiZhi")) {
                return Json.obj("code", 802, "error", "没有权限");
            }
            String body = req.param("body");
            if (isBlank(body)) {
                return Json.obj("code", 422, "error", "内容不能为空");
            }
            String lng = req.param("long");
            String lat = req.param("lat");
            String address = lng == null || lat == null ? "" : "经度 " + lng + "，纬度 " + lat;
            JsonObject row = Json.obj("id", String.valueOf(store.nextId("diaries")), "user_id", Json.str(req.user, "id"),
                    "demo_name", Json.str(req.user, "demo_name"), "body", body, "long", lng, "lat", lat,
                    "address", address, "weather", "", "create_time", store.now());
            store.table("diaries").add(row);
            return Json.obj("code", 200, "id", Json.str(row, "id"));
        });

        // RiZhiList (AnQuanRiZhiActivity): the user's logs of the month time=yyyy-MM, newest first.
        b.route("/api/diary/monthIndex", req -> {
            String month = req.param("time");
            if (month == null || !month.matches("\\d{4}-\\d{2}")) {
                return Json.obj("code", 422, "error", "月份格式错误");
            }
            JsonArray data = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("diaries"))) {
                if (Json.str(row, "user_id").equals(Json.str(req.user, "id"))
                        && Json.str(row, "create_time").startsWith(month)) {
                    data.add(Json.obj("id", Json.str(row, "id"), "time", Json.str(row, "create_time").substring(0, 16),
                            "body", Json.str(row, "body")));
                }
            }
            return Json.obj("code", 200, "data", data);
        });

        // RiZhiInfo (RiZhiInfoActivity): one log of the user.
        b.route("/api/diary/show", req -> {
            JsonObject row = Store.byId(store.rows("diaries"), req.param("id"));
            if (row == null || !Json.str(row, "user_id").equals(Json.str(req.user, "id"))) {
                return Json.obj("code", 404, "error", "日志不存在");
            }
            String created = Json.str(row, "create_time");
            return Json.obj("code", 200, "diary", Json.obj("weather", Json.str(row, "weather"),
                    "demo_name", Json.str(row, "demo_name"), "week", week(created), "time", created.substring(0, 10),
                    "body", Json.str(row, "body"), "address", Json.str(row, "address"),
                    "user_id", Json.str(row, "user_id")));
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> {
            int c = Json.str(y, "create_time").compareTo(Json.str(x, "create_time"));
            return c != 0 ? c : Integer.compare(Integer.parseInt(Json.str(y, "id")), Integer.parseInt(Json.str(x, "id")));
        });
        return rows;
    }

    /** A row as the lists show it: num "1" once the user has read it (or wrote it). */
    private static JsonObject listRow(Store store, JsonObject row, JsonObject user) {
        JsonObject author = store.user(Json.str(row, "create_user_id"));
        boolean seen = isRead(row, user) || isAuthor(row, user);
        return Json.obj("id", Json.str(row, "id"), "title", Json.str(row, "title"), "body", Json.str(row, "body"),
                "create_user_name", authorName(store, row),
                "create_user_avatar", author == null ? "" : Json.str(author, "avatar"),
                "create_time", Json.str(row, "create_time"), "num", seen ? "1" : "0");
    }

    /** The writer's name; a notice from the office names the office. */
    private static String authorName(Store store, JsonObject row) {
        JsonObject author = store.user(Json.str(row, "create_user_id"));
        if (author != null) {
            return Json.str(author, "name");
        }
        String officeId = Json.str(row, "office_id");
        for (JsonElement c : store.seed().getAsJsonArray("companies")) {
            for (JsonElement o : c.getAsJsonObject().getAsJsonArray("offices")) {
                if (Json.str(o.getAsJsonObject(), "id").equals(officeId)) {
                    return Json.str(o.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    private static boolean isNoticeFor(JsonObject row, JsonObject user) {
        return "notice".equals(Json.str(row, "type")) && Json.str(row, "company_id").equals(Json.str(user, "company_id"));
    }

    private static boolean isRecipient(JsonObject row, JsonObject user) {
        return row.has("users") && row.getAsJsonArray("users").contains(Json.tree(Json.str(user, "id")));
    }

    private static boolean isAuthor(JsonObject row, JsonObject user) {
        return Json.str(user, "id").equals(Json.str(row, "create_user_id"));
    }

    private static boolean isRead(JsonObject row, JsonObject user) {
        return row.has("read") && row.getAsJsonArray("read").contains(Json.tree(Json.str(user, "id")));
    }

    private static boolean hasView(JsonObject user, String viewName) {
        for (JsonElement e : user.getAsJsonArray("view2")) {
            if (viewName.equals(Json.str(e.getAsJsonObject(), "view_name"))) {
                return true;
            }
        }
        return false;
    }

    /** Missing, blank, or "null" (what the app's request sends for a value never set). */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String week(String dateTime) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateTime.substring(0, 10));
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(d);
        } catch (ParseException e) {
            return "";
        }
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
