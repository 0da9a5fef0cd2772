// Stand-in for the app's backend server (not available): meetings, video meetings and meeting files.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: "meetings" {id, title, room_name, create_user_id, create_time, start_time, end_time,
 * users:[{user_id, in_meeting ("1" in the room, "0" not), is_join "0"/"1"}]} and
 * "meeting_files" {id, room_name, file_name, file (stored upload), user_id, create_time}.
 * A seeded file row may carry "content" instead of "file": it is stored as an upload when first listed.
 */
public final class MeetingArea {
    private static final int PAGE_SIZE = 10;
    private static final Pattern USERS_KEY = Pattern.compile("users\\[(\\d+)\\]");

    private MeetingArea() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // HuiYiList: the meetings the user created or was invited to, newest first, 10 a page.
        b.route("/api/meeting/index", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("meetings")) {
                if (member(e.getAsJsonObject(), req.user) != null) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((x, y) -> {
                int c = Json.str(y, "create_time").compareTo(Json.str(x, "create_time"));
                return c != 0 ? c : Integer.parseInt(Json.str(y, "id")) - Integer.parseInt(Json.str(x, "id"));
            });
            int pages = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject m = mine.get(i);
                data.add(Json.obj("id", Json.str(m, "id"), "title", Json.str(m, "title"),
                        "room_name", Json.str(m, "room_name"), "create_user_name", userName(s, Json.str(m, "create_user_id")),
                        "create_time", Json.str(m, "create_time"), "users", users(s, m)));
            }
            return Json.obj("data", data, "meta", Json.obj("pagination", Json.obj("total_pages", pages, "current_page", page)));
        });

        // HuiYiInfo: one meeting of the user's with its members and files.
        b.route("/api/meeting/show", req -> {
            JsonObject m = meeting(s, req.param("room_name"));
            if (m == null) {
                return Json.obj("code", 404, "error", "会议不存在");
            }
            if (member(m, req.user) == null) {
                return Json.obj("code", 403, "error", "不是该会议的成员");
            }
            JsonArray files = new JsonArray();
            for (JsonElement e : s.table("meeting_files")) {
                JsonObject f = e.getAsJsonObject();
                if (Json.str(m, "room_name").equals(Json.str(f, "room_name"))) {
                    files.add(Json.obj("file_path", filePath(b, f), "file_name", Json.str(f, "file_name")));
                }
            }
            return Json.obj("code", 200, "title", Json.str(m, "title"), "room_name", Json.str(m, "room_name"),
                    "create_time", Json.str(m, "create_time"), "start_time", Json.str(m, "start_time"),
                    "end_time", Json.str(m, "end_time"), "create_user_name", userName(s, Json.str(m, "create_user_id")),
                    "users", users(s, m), "file", Json.obj("file", files));
        });

        // CreateHuiYi: the room the app created, with users[0..n] (u_id) invited; the creator is in it.
        b.route("/api/meeting/create", req -> {
            String room = req.param("room_name");
            if (room == null || room.trim().isEmpty()) {
                return Json.obj("code", 400, "error", "缺少会议房间");
            }
            if (meeting(s, room) != null) {
                return Json.obj("code", 417, "error", "会议已存在");
            }
            Map<Integer, String> invited = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : req.allParams().entrySet()) {
                Matcher matcher = USERS_KEY.matcher(e.getKey());
                if (matcher.matches() && !e.getValue().isEmpty()) {
                    invited.put(Integer.parseInt(matcher.group(1)), e.getValue().get(0));
                }
            }
            String me = Json.str(req.user, "id");
            JsonArray users = new JsonArray();
            users.add(Json.obj("user_id", me, "in_meeting", "1", "is_join", "1"));
            for (String uid : invited.values()) {
                JsonObject u = userByUid(s, uid);
                if (u == null) {
                    return Json.obj("code", 404, "error", "用户不存在: " + uid);
                }
                if (!Json.str(u, "id").equals(me) && !contains(users, Json.str(u, "id"))) {
                    users.add(Json.obj("user_id", Json.str(u, "id"), "in_meeting", "0", "is_join", "0"));
                }
            }
            if (users.size() < 2) {
                return Json.obj("code", 400, "error", "请添加人员");
            }
            String now = s.now();
            String id = String.valueOf(s.nextId("meetings"));
            String title = req.param("title");
            s.table("meetings").add(Json.obj("id", id, "title", title == null ? "" : title, "room_name", room,
                    "create_user_id", me, "create_time", now, "start_time", now, "end_time", "", "users", users));
            return Json.obj("code", 200, "data", Json.obj("id", id));
        });

        // HuiYi: in=1 the user entered the room (joined), in=0 left it; when the last one leaves it ends.
        b.route("/api/meeting/upInMeeting", req -> {
            JsonObject m = meeting(s, req.param("room_name"));
            JsonObject me = m == null ? null : member(m, req.user);
            if (me == null) {
                return Json.obj("code", 404, "error", "会议不存在");
            }
            if (req.intParam("in", 0) == 1) {
                me.addProperty("in_meeting", "1");
                me.addProperty("is_join", "1");
                m.addProperty("end_time", "");
            } else {
                me.addProperty("in_meeting", "0");
                boolean anyone = false;
                for (JsonElement e : m.getAsJsonArray("users")) {
                    anyone |= "1".equals(Json.str(e.getAsJsonObject(), "in_meeting"));
                }
                if (!anyone) {
                    m.addProperty("end_time", s.now());
                }
            }
            return Json.obj("code", 200);
        });

        // UpLoadFile: documents (file[]) shared in a meeting room by a member.
        b.route("/api/meeting/moveFile", req -> {
            JsonObject m = meeting(s, req.param("room_name"));
            if (m == null || member(m, req.user) == null) {
                return Json.obj("code", 404, "error", "会议不存在");
            }
            List<Upload> uploads = req.files("file");
            if (uploads.isEmpty()) {
                return Json.obj("code", 400, "error", "请选择文件");
            }
            for (Upload u : uploads) {
                addFile(s, m, Json.str(req.user, "id"), baseName(u.fileName), s.saveUpload(u));
            }
            return Json.obj("code", 200);
        });

        // ShiPinMember: whom a video meeting can invite, as the contact tree the app parses:
        // [ [ [frequent contacts], [office groups of the user's company] ], [companies with their offices] ].
        b.route("/api/meeting/im", req -> {
            String me = Json.str(req.user, "id");
            JsonArray frequent = new JsonArray();
            JsonArray groups = new JsonArray();
            JsonArray companies = new JsonArray();
            for (JsonElement c : s.seed().getAsJsonArray("companies")) {
                JsonObject company = c.getAsJsonObject();
                JsonArray offices = new JsonArray();
                for (JsonElement o : company.getAsJsonArray("offices")) {
                    JsonObject office = o.getAsJsonObject();
                    JsonArray users = new JsonArray();
                    for (JsonElement e : s.users()) {
                        JsonObject u = e.getAsJsonObject();
                        if (Json.str(office, "id").equals(Json.str(u, "office_id")) && !Json.str(u, "id").equals(me)) {
                            users.add(contact(u));
                            if (Json.str(office, "id").equals(Json.str(req.user, "office_id"))) {
                                frequent.add(contact(u));
                            }
                        }
                    }
                    if (users.size() == 0) {
                        continue;
                    }
                    JsonObject demo = null;
                    for (JsonElement d : s.seed().getAsJsonArray("demos")) {
                        if (Json.str(d.getAsJsonObject(), "id").equals(Json.str(office, "demo_id"))) {
                            demo = d.getAsJsonObject();
                        }
                    }
                    offices.add(Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                            "demo_name", demo == null ? "" : Json.str(demo, "name"), "user", users));
                    if (Json.str(company, "id").equals(Json.str(req.user, "company_id"))) {
                        groups.add(Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                                "user", users));
                    }
                }
                companies.add(Json.obj("company_name", Json.str(company, "name"), "offices", offices));
            }
            return Json.arr(Json.arr(frequent, groups), companies);
        });
    }

    private static JsonObject meeting(Store s, String room) {
        for (JsonElement e : s.table("meetings")) {
            if (room != null && room.equals(Json.str(e.getAsJsonObject(), "room_name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's entry in the meeting, or null. */
    private static JsonObject member(JsonObject meeting, JsonObject user) {
        for (JsonElement e : meeting.getAsJsonArray("users")) {
            if (Json.str(user, "id").equals(Json.str(e.getAsJsonObject(), "user_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray users, String id) {
        for (JsonElement e : users) {
            if (id.equals(Json.str(e.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject userByUid(Store s, String uid) {
        for (JsonElement e : s.users()) {
            if (uid != null && uid.equals(Json.str(e.getAsJsonObject(), "u_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String userName(Store s, String id) {
        JsonObject u = s.user(id);
        return u == null ? "" : Json.str(u, "name");
    }

    /** The 7 keys the meeting screens read per member. */
    private static JsonArray users(Store s, JsonObject meeting) {
        JsonArray out = new JsonArray();
        for (JsonElement e : meeting.getAsJsonArray("users")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject u = s.user(Json.str(entry, "user_id"));
            out.add(Json.obj("user_avatar", Json.str(u, "avatar"), "user_title", Json.str(u, "title"),
                    "user_name", Json.str(u, "name"), "user_id", Json.str(u, "id"), "staff_id", Json.str(u, "staff_id"),
                    "in_meeting", Json.str(entry, "in_meeting"), "is_join", Json.str(entry, "is_join")));
        }
        return out;
    }

    private static JsonObject contact(JsonObject u) {
        return Json.obj("user_name", Json.str(u, "name"), "user_id", Json.str(u, "staff_id"),
                "user_avatar", Json.str(u, "avatar"), "user_title", Json.str(u, "title"),
                "user_phone", Json.str(u, "phone"), "im_colour", Json.str(u, "im_colour"), "u_id", Json.str(u, "u_id"));
    }

    private static void addFile(Store s, JsonObject meeting, String userId, String name, String file) {
        s.table("meeting_files").add(Json.obj("id", String.valueOf(s.nextId("meeting_files")),
                "room_name", Json.str(meeting, "room_name"), "file_name", name, "file", file,
                "user_id", userId, "create_time", s.now()));
    }

    /** Where the app downloads a file row from: its stored upload. */
    private static String filePath(Backend b, JsonObject f) {
        if (!f.has("file")) {
            Upload u = new Upload();
            u.fileName = Json.str(f, "file_name");
            u.data = String.valueOf(Json.str(f, "content")).getBytes(StandardCharsets.UTF_8);
            f.addProperty("file", b.store().saveUpload(u));
        }
        return b.fileUrl(Json.str(f, "file"));
    }

    private static String baseName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "file";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(slash + 1);
    }
}
