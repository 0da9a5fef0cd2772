// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Inspection and rectification (safety/quality checks, replies, approvals).
 *
 * Stored rows, table "inspects" (one row per inspection sent):
 * <pre>
 * { "id": "7",                 string; store.nextId("inspects"). Reply and opinion entries take their "id" from the
 *                              same counter, so an id sent back by the app names one inspection or one entry, never both
 *                              (RefuseActivity sends either to /api/inspect/approval).
 *   "type": "1",               "1" 安全, "2" 质量 (create's "status")
 *   "nature": "12",            the problem type id chosen (create's "nature"), may be ""
 *   "title": "临边防护缺失",     shown on the cards: the problem type's name (the text's start when there is none)
 *   "body": "...",             create's "check_item"
 *   "time": "2024-07-01",      the reply deadline (create's "time")
 *   "create_user_id": "2", "demo_id": "101", "company_id": "1"   the sender, his main project department and company
 *   "create_time": "yyyy-MM-dd HH:mm:ss",
 *   "file": {"img": [{"file_path": URL, "file_name": stored name, "img_path"?: URL of a video's picture}],
 *            "voice": [...], "video": [...]},              URLs from Backend.fileUrl(store.saveUpload(upload))
 *   "users": [{"user_id": "4", "reply_status": "3"}],     the recipients (create's rectificationMan[i])
 *                              reply_status: "3" 未读, "4" 已读, "0" 待审核 (replied), "1" 已通过, "2" 未通过
 *   "log": [entry ...],        in time order, see below; [] when sent
 *   "looked": ["2"] }          the users who have seen the latest change (is_look); [sender] when sent
 * entry: {"id", "type": "reply" | "opinion" | "approval", "user_id", "body", "nature" (opinion/approval text),
 *         "file": {"img", "voice", "video"}, "create_time",
 *         replies also "status": "0" pending, "1" passed, "2" not passed, and "evaluate": the approver's reason}
 * </pre>
 * A reply (createReply) appends a "reply" entry with status "0" (see {@link #replied}); the sender's side approves
 * it (code 1) or not (code 2, an "opinion" entry with the reason). The inspection's state follows its recipients:
 * all passed = "3" 已整改, else any reply waiting = "1" 待审核, else "2" 未整改.
 */
public final class InspectArea {
    private InspectArea() {
    }

    static final String TABLE = "inspects";
    private static final int PAGE = 10;

    static void register(final Backend b) {
        final Store s = b.store();

        // SafetyCheckFragment / SafetyCheckActivity2: status "1" the checks I sent, "2" the ones sent to me,
        // "3" the ones sent to me page by page ({data, last_page}); "type" 1/2 narrows to safety/quality.
        b.route("/api/inspect/index", req -> {
            String status = req.param("status");
            String type = req.param("type");
            JsonArray rows = new JsonArray();
            for (JsonObject in : all(s)) {
                boolean mine = "1".equals(status) ? isSender(in, req.user) : recipient(in, req.user) != null;
                if (!mine || (type != null && !type.equals(Json.str(in, "type")))) {
                    continue;
                }
                JsonObject row = Json.obj("time", Json.str(in, "create_time"), "status_name", stateName(state(in)),
                        "inspect_id", Json.str(in, "id"));
                if ("1".equals(status)) {
                    row.addProperty("reply_quantity", String.valueOf(repliedCount(in)));
                } else {
                    row.addProperty("reply_status", ownState(recipient(in, req.user)));
                }
                rows.add(row);
            }
            if ("3".equals(status)) {
                return paged(rows, req.intParam("page", 1), "last_page");
            }
            return rows;
        });

        // RectificationContentActivity: the inspection itself.
        b.route("/api/inspect/show", req -> {
            JsonObject in = find(s, req.param("id"));
            if (in == null) {
                return Json.obj("code", 404, "error", "检查不存在");
            }
            look(in, req.user);
            return Json.obj("status", stateName(state(in)), "body", Json.str(in, "body"), "time", Json.str(in, "time"),
                    "file", files(in));
        });

        // HomeActivity / HomeActivity2: the inspection with its recipients, and its history page by page.
        b.route("/api/inspect/show5", req -> {
            JsonObject in = find(s, req.param("id"));
            if (in == null) {
                return Json.obj("code", 404, "error", "检查不存在");
            }
            look(in, req.user);
            JsonObject sender = s.user(Json.str(in, "create_user_id"));
            boolean done = "3".equals(state(in));
            boolean mayReject = recipient(in, req.user) == null
                    && (isSender(in, req.user) || hasRole(req.user, "更改审批"));
            JsonObject inspect = Json.obj("status", state(in), "body", Json.str(in, "body"), "time", Json.str(in, "time"),
                    "id", Json.str(in, "id"), "demo_name", demoName(s, Json.str(in, "demo_id")),
                    "file", withOthers(files(in)), "colour", colour(state(in)), "user", recipients(s, in),
                    "is_ok", done ? "1" : "0", "create_user_name", Json.str(sender, "name"),
                    "create_user_title", Json.str(sender, "title"), "title", Json.str(in, "title"),
                    "is_reject", mayReject ? "1" : "0");
            JsonArray items = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("log")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject u = s.user(Json.str(entry, "user_id"));
                items.add(Json.obj("status", entry.has("status") ? Json.str(entry, "status") : "",
                        "title_name", Json.str(u, "title"), "user_name", Json.str(u, "name"),
                        "user_avatar", Json.str(u, "avatar"), "body", Json.str(entry, "body"),
                        "type", Json.str(entry, "type"), "reply_id", Json.str(entry, "id"),
                        "create_time", Json.str(entry, "create_time"), "nature", Json.str(entry, "nature"),
                        "file", entryFiles(entry), "is_approval", "approval".equals(Json.str(entry, "type")) ? "1" : "0"));
            }
            JsonObject arr = paged(items, req.intParam("page", 1), "last_page");
            return Json.obj("inspect", inspect, "arr", arr);
        });

        // LookReplyActivity: every recipient with his state.
        b.route("/api/inspect/showReply", req -> {
            JsonObject in = find(s, req.param("id"));
            JsonArray rows = new JsonArray();
            if (in != null) {
                for (JsonElement e : in.getAsJsonArray("users")) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject u = s.user(Json.str(r, "user_id"));
                    rows.add(Json.obj("user_name", Json.str(u, "name"), "user_id", Json.str(u, "id"),
                            "title_name", Json.str(u, "title"), "status", Json.str(r, "reply_status"),
                            "user_avatar", Json.str(u, "avatar")));
                }
            }
            return rows;
        });

        // ReplyListActivity: one user's replies to an inspection (level 1 asks for its own, by NIM account).
        Handler replyIndex = req -> {
            JsonObject in = find(s, req.param("id"));
            JsonObject who = userByIdOrAccount(s, req.param("user_id"));
            JsonArray rows = new JsonArray();
            int order = 0;
            for (JsonObject entry : in == null || who == null ? new ArrayList<JsonObject>() : entries(in, "reply")) {
                if (Json.str(who, "id").equals(Json.str(entry, "user_id"))) {
                    rows.add(Json.obj("create_time", Json.str(entry, "create_time"), "reply_id", Json.str(entry, "id"),
                            "reply_status", Json.str(entry, "status"), "order", String.valueOf(++order)));
                }
            }
            return rows;
        };
        b.route("/api/inspect/replyIndex", replyIndex);
        b.route("/api/inspect/userReplyIndex", replyIndex);

        // ReplyInfoActivity: one reply.
        b.route("/api/inspect/showReplyData", req -> {
            JsonObject[] found = entry(s, req.param("id"));
            if (found == null) {
                return Json.obj("code", 404, "error", "回复不存在");
            }
            JsonObject entry = found[1];
            JsonObject f = entryFiles(entry);
            return Json.obj("body", Json.str(entry, "body"), "create_time", Json.str(entry, "create_time"),
                    "file", Json.obj("img", f.get("img"), "voice", f.get("voice"), "video", f.get("video")),
                    "reply_status", Json.str(entry, "status"),
                    "reply_evaluate", entry.has("evaluate") ? Json.str(entry, "evaluate") : "");
        });

        // HomeAdapter (code 1, a reply id), RefuseActivity (code 2 + text + voice, a reply id or an inspection id),
        // ReplyInfoActivity (code 1 / 2 + text, a reply id).
        b.route("/api/inspect/approval", req -> {
            if (!hasRole(req.user, "审批检查") && !hasRole(req.user, "更改审批")) {
                return Json.obj("code", 404, "error", "没有权限");
            }
            String code = req.param("code");
            String text = req.param("text") == null ? "" : req.param("text");
            JsonObject[] found = entry(s, req.param("id"));
            if (found != null) {
                JsonObject in = found[0];
                JsonObject reply = found[1];
                if (!"reply".equals(Json.str(reply, "type")) || !"0".equals(Json.str(reply, "status"))) {
                    return Json.obj("code", 418, "error", "已审批");
                }
                JsonObject r = recipient(in, s.user(Json.str(reply, "user_id")));
                if ("1".equals(code)) {
                    reply.addProperty("status", "1");
                    r.addProperty("reply_status", "1");
                } else {
                    reply.addProperty("status", "2");
                    reply.addProperty("evaluate", text);
                    r.addProperty("reply_status", "2");
                    log(b, in, req, "opinion", text);
                }
                changed(in, req.user);
                return Json.obj("code", 200);
            }
            JsonObject in = find(s, req.param("id"));
            if (in == null) {
                return Json.obj("code", 404, "error", "检查不存在");
            }
            // the whole inspection: code 2 sends every recipient back to rectify, with the reason
            if (!"2".equals(code)) {
                return Json.obj("code", 417, "error", "未通过后台审核");
            }
            refuseAll(b, in, req, "opinion", text);
            return Json.obj("code", 200);
        });

        // RectificationContentActivity (evaluate) and RefuseActivity.NoUpdateApproval (evaluate + voice): a rectification
        // that was passed is set back to not passed; one still being rectified cannot be (403).
        b.route("/api/inspect/updateApproval", req -> {
            JsonObject in = find(s, req.param("id"));
            if (in == null) {
                return Json.obj("code", 404, "error", "检查不存在");
            }
            if (!isSender(in, req.user) && !hasRole(req.user, "更改审批")) {
                return Json.obj("code", 404, "error", "没有权限");
            }
            if (!"3".equals(state(in))) {
                return Json.obj("code", 403, "error", "该检查处于整改中");
            }
            refuseAll(b, in, req, "approval", req.param("evaluate") == null ? "" : req.param("evaluate"));
            return Json.obj("code", 200);
        });

        // RectificationRecordActivity: status "1" 整改中 (deadline not past), "4" 整改完成, "5" 整改未完成 (past it).
        b.route("/api/inspect/showCompleteStatus", req -> {
            String status = req.param("status");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonArray rows = new JsonArray();
            for (JsonObject in : all(s)) {
                if (!related(in, req.user)) {
                    continue;
                }
                boolean done = "3".equals(state(in));
                boolean late = String.valueOf(Json.str(in, "time")).compareTo(today) < 0;
                String st = done ? "4" : late ? "5" : "1";
                if (!st.equals(status)) {
                    continue;
                }
                rows.add(Json.obj("inspect_status", Json.str(in, "title"), "end_time", Json.str(in, "time"),
                        "start_time", Json.str(in, "create_time"), "reply_num", replyNum(in, req.user),
                        "inspect_id", Json.str(in, "id"), "status_colour", colour(state(in))));
            }
            return rows;
        });

        // AllTypeActivity's project chooser: the user's project departments.
        b.route("/api/office/getRoleOffice", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : req.user.getAsJsonArray("demos")) {
                JsonObject d = e.getAsJsonObject();
                rows.add(Json.obj("name", Json.str(d, "demo_name"), "id", Json.str(d, "demo_id")));
            }
            return rows;
        });

        // AllTypeActivity's badges: per state, the inspections of the board the user has not looked at since
        // they last changed. type 1/2 = the safety/quality checks he manages, 3 = the ones sent to him.
        b.route("/api/inspect/unread2", req -> {
            String type = req.param("type");
            List<String> offices = req.params("office_id");
            for (String key : req.allParams().keySet()) {
                if (key.startsWith("office_id[") && !key.equals("office_id[]")) {
                    offices.addAll(req.params(key));
                }
            }
            JsonArray rows = new JsonArray();
            for (String[] st : new String[][]{{"2", "未整改"}, {"1", "待审核"}, {"3", "已整改"}}) {
                int n = 0;
                for (JsonObject in : board(s, req.user, "3".equals(type) ? null : type, offices)) {
                    if (st[0].equals(boardState(in, req.user, "3".equals(type))) && !looked(in, req.user)) {
                        n++;
                    }
                }
                rows.add(Json.obj("name", st[1], "num", String.valueOf(n)));
            }
            return rows;
        });

        // TypeInfoFragment: one state's page of the board. look_status "0" + type = the checks the user
        // manages, "1" = the ones sent to him (state = his own reply's).
        b.route("/api/inspect/statusAll4", req -> {
            boolean received = "1".equals(req.param("look_status"));
            List<String> offices = new ArrayList<>();
            for (String key : req.allParams().keySet()) {
                if (key.startsWith("office_id")) {
                    offices.addAll(req.allParams().get(key));
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject in : board(s, req.user, received ? null : req.param("type"), offices)) {
                if (String.valueOf(req.param("status")).equals(boardState(in, req.user, received))) {
                    rows.add(card(s, in, req.user));
                }
            }
            JsonObject page = paged(rows, req.intParam("page", 1), null);
            int pages = page.get("last_page").getAsInt();
            page.remove("last_page");
            page.add("meta", Json.obj("pagination", Json.obj("total_pages", pages)));
            return page;
        });

        // DaiChuLiActivity (Constants.DaiChuLi): the checks of a type the user manages with a reply waiting.
        b.route("/api/inspect/treated", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject in : board(s, req.user, req.param("type"), new ArrayList<String>())) {
                if ("1".equals(state(in))) {
                    JsonObject row = card(s, in, req.user);
                    row.addProperty("id", Json.str(in, "id"));
                    rows.add(row);
                }
            }
            return rows;
        });

        // The hub's counts: what the user has not looked at since it changed.
        HubArea.Counter safety = (store, u) -> unread(store, u, "1", false);
        HubArea.Counter quality = (store, u) -> unread(store, u, "2", false);
        HubArea.Counter received = (store, u) -> unread(store, u, null, true);
        HubArea.subCounters("xianChangJianCha", safety, quality, received);
        HubArea.counter("xianChangJianCha",
                (store, u) -> safety.count(store, u) + quality.count(store, u) + received.count(store, u));
        HubArea.counter("anQuanJianCha", safety);
        HubArea.counter("zhiLiangJianCha", quality);
        HubArea.counter("zhengGaiLieBiao", received);
        HubArea.counter("anQuanDaiChuLi", (store, u) -> pending(store, u, "1"));
        HubArea.counter("zhiLiangDaiChuLi", (store, u) -> pending(store, u, "2"));
        HubArea.counter("zhengGaiJiLu", (store, u) -> {
            int n = 0;
            for (JsonObject in : all(store)) {
                n += related(in, u) && !looked(in, u) ? 1 : 0;
            }
            return n;
        });

        registerCompose(b);
    }

    // ---- helpers (also for registerCompose) ----

    /**
     * A reply of user to the inspection (createReply): a "reply" entry waiting for approval, the recipient's state
     * "0"; file is {"img", "voice", "video"} as in the row. Returns the entry.
     */
    static JsonObject replied(Store s, JsonObject inspect, JsonObject user, String body, JsonObject file) {
        JsonObject entry = Json.obj("id", String.valueOf(s.nextId(TABLE)), "type", "reply",
                "user_id", Json.str(user, "id"), "body", body == null ? "" : body, "nature", "",
                "file", file, "create_time", s.now(), "status", "0");
        inspect.getAsJsonArray("log").add(entry);
        JsonObject r = recipient(inspect, user);
        if (r != null) {
            r.addProperty("reply_status", "0");
        }
        changed(inspect, user);
        return entry;
    }

    /** Stores uploads and sorts them into {"img", "voice", "video"} lists of {file_path, file_name}. */
    static JsonObject storeFiles(Backend b, List<Upload> uploads) {
        JsonArray img = new JsonArray(), voice = new JsonArray(), video = new JsonArray();
        for (Upload u : uploads) {
            String name = b.store().saveUpload(u);
            JsonObject f = Json.obj("file_path", b.fileUrl(name), "file_name", name);
            String kind = kind(name, u.contentType);
            (kind.equals("voice") ? voice : kind.equals("video") ? video : img).add(f);
        }
        return Json.obj("img", img, "voice", voice, "video", video);
    }

    static String kind(String name, String contentType) {
        String lower = name.toLowerCase();
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (lower.endsWith(".mp4") || ct.startsWith("video/")) {
            return "video";
        }
        if (lower.endsWith(".amr") || lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".m4a")
                || lower.endsWith(".wav") || ct.startsWith("audio/")) {
            return "voice";
        }
        return "img";
    }

    static List<JsonObject> all(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(TABLE)) {
            out.add(e.getAsJsonObject());
        }
        // newest first
        java.util.Collections.reverse(out);
        return out;
    }

    static JsonObject find(Store s, String id) {
        for (JsonElement e : s.table(TABLE)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {inspection, entry} for an entry id, or null. */
    static JsonObject[] entry(Store s, String id) {
        for (JsonElement e : s.table(TABLE)) {
            JsonObject in = e.getAsJsonObject();
            for (JsonElement l : in.getAsJsonArray("log")) {
                if (l.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return new JsonObject[]{in, l.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static List<JsonObject> entries(JsonObject in, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : in.getAsJsonArray("log")) {
            if (type.equals(Json.str(e.getAsJsonObject(), "type"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject recipient(JsonObject in, JsonObject user) {
        if (user == null) {
            return null;
        }
        for (JsonElement e : in.getAsJsonArray("users")) {
            if (Json.str(user, "id").equals(Json.str(e.getAsJsonObject(), "user_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userByIdOrAccount(Store s, String id) {
        for (JsonElement e : s.users()) {
            JsonObject u = e.getAsJsonObject();
            if (Json.str(u, "id").equals(id) || Json.str(u, "staff_id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isSender(JsonObject in, JsonObject user) {
        return Json.str(user, "id").equals(Json.str(in, "create_user_id"));
    }

    static boolean hasRole(JsonObject user, String role) {
        return user.has("roles") && user.get("roles").isJsonObject() && user.getAsJsonObject("roles").has(role);
    }

    /** The checks the user manages: those he sent, or all of his company's when he may see every project. */
    private static boolean manages(JsonObject in, JsonObject user) {
        return isSender(in, user) || (hasRole(user, "查看公司所有项目")
                && String.valueOf(Json.str(user, "company_id")).equals(Json.str(in, "company_id")));
    }

    private static boolean related(JsonObject in, JsonObject user) {
        return manages(in, user) || recipient(in, user) != null;
    }

    /** "3" 已整改 when every recipient passed, "1" 待审核 when a reply waits, else "2" 未整改. */
    static String state(JsonObject in) {
        boolean allPassed = in.getAsJsonArray("users").size() > 0;
        boolean waiting = false;
        for (JsonElement e : in.getAsJsonArray("users")) {
            String st = Json.str(e.getAsJsonObject(), "reply_status");
            allPassed &= "1".equals(st);
            waiting |= "0".equals(st);
        }
        return allPassed ? "3" : waiting ? "1" : "2";
    }

    private static String stateName(String state) {
        return "3".equals(state) ? "已整改" : "1".equals(state) ? "待审核" : "未整改";
    }

    private static String colour(String state) {
        return "3".equals(state) ? "#5cb85c" : "1".equals(state) ? "#f0ad4e" : "#d9534f";
    }

    /** For a recipient, the state of his own reply (0 → 1 待审核, 1 → 3 已整改, else 2 未整改). */
    private static String boardState(JsonObject in, JsonObject user, boolean received) {
        if (!received) {
            return state(in);
        }
        String st = Json.str(recipient(in, user), "reply_status");
        return "0".equals(st) ? "1" : "1".equals(st) ? "3" : "2";
    }

    /** SafeCheckAdapter's level-1 label code: "1" 未回复, "2" 已回复, "3" 已通过, "4" 未通过. */
    private static String ownState(JsonObject r) {
        String st = Json.str(r, "reply_status");
        return "0".equals(st) ? "2" : "1".equals(st) ? "3" : "2".equals(st) ? "4" : "1";
    }

    /** The recipients who have replied at least once. */
    private static int repliedCount(JsonObject in) {
        int n = 0;
        for (JsonElement e : in.getAsJsonArray("users")) {
            String st = Json.str(e.getAsJsonObject(), "reply_status");
            n += "0".equals(st) || "1".equals(st) || "2".equals(st) ? 1 : 0;
        }
        return n;
    }

    /** RectificationRecordAdapter's code: "1" passed, "3" replied and waiting, "2" replied and not passed, "0" none. */
    private static String replyNum(JsonObject in, JsonObject user) {
        JsonObject own = recipient(in, user);
        String state = own != null ? Json.str(own, "reply_status") : null;
        if (own == null) {
            String st = state(in);
            return "3".equals(st) ? "1" : "1".equals(st) ? "3" : repliedCount(in) > 0 ? "2" : "0";
        }
        return "1".equals(state) ? "1" : "0".equals(state) ? "3" : "2".equals(state) ? "2" : "0";
    }

    private static boolean looked(JsonObject in, JsonObject user) {
        for (JsonElement e : in.getAsJsonArray("looked")) {
            if (e.getAsString().equals(Json.str(user, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The user opened the inspection: seen; a recipient who had not read it now has (3 → 4). */
    private static void look(JsonObject in, JsonObject user) {
        if (!looked(in, user)) {
            in.getAsJsonArray("looked").add(Json.str(user, "id"));
        }
        JsonObject r = recipient(in, user);
        if (r != null && "3".equals(Json.str(r, "reply_status"))) {
            r.addProperty("reply_status", "4");
        }
    }

    /** Something happened: only the one who did it has seen it. */
    static void changed(JsonObject in, JsonObject user) {
        JsonArray looked = new JsonArray();
        looked.add(Json.str(user, "id"));
        in.add("looked", looked);
    }

    private static void log(Backend b, JsonObject in, Req req, String type, String text) {
        JsonObject f = storeFiles(b, req.files("file"));
        in.getAsJsonArray("log").add(Json.obj("id", String.valueOf(b.store().nextId(TABLE)), "type", type,
                "user_id", Json.str(req.user, "id"), "body", text, "nature", text, "file", f,
                "create_time", b.store().now()));
    }

    /** Sends every recipient back to rectify: his latest reply and his state become "not passed". */
    private static void refuseAll(Backend b, JsonObject in, Req req, String type, String text) {
        for (JsonElement e : in.getAsJsonArray("users")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("reply_status", "2");
            JsonObject last = null;
            for (JsonObject reply : entries(in, "reply")) {
                if (Json.str(r, "user_id").equals(Json.str(reply, "user_id"))) {
                    last = reply;
                }
            }
            if (last != null) {
                last.addProperty("status", "2");
                last.addProperty("evaluate", text);
            }
        }
        log(b, in, req, type, text);
        changed(in, req.user);
    }

    private static JsonObject files(JsonObject in) {
        JsonObject f = in.has("file") && in.get("file").isJsonObject() ? in.getAsJsonObject("file") : new JsonObject();
        return Json.obj("img", list(f, "img"), "voice", list(f, "voice"), "video", list(f, "video"));
    }

    /** HomeAdapter's top card also reads "file" (other attachments; none are sent with a check). */
    private static JsonObject withOthers(JsonObject files) {
        files.add("file", new JsonArray());
        return files;
    }

    private static JsonObject entryFiles(JsonObject entry) {
        return files(entry);
    }

    private static JsonArray list(JsonObject f, String key) {
        return f.has(key) && f.get(key).isJsonArray() ? f.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray recipients(Store s, JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("users")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject u = s.user(Json.str(r, "user_id"));
            out.add(Json.obj("user_name", Json.str(u, "name"), "user_id", Json.str(u, "id"),
                    "user_avatar", Json.str(u, "avatar"), "reply_status", Json.str(r, "reply_status"),
                    "user_title", Json.str(u, "title")));
        }
        return out;
    }

    /** A card of the boards (TypeInfoAdapter, DaiChuLiAdapter). */
    private static JsonObject card(Store s, JsonObject in, JsonObject user) {
        JsonObject sender = s.user(Json.str(in, "create_user_id"));
        return Json.obj("title", Json.str(in, "title"), "inspect_id", Json.str(in, "id"),
                "colour", colour(state(in)), "is_look", looked(in, user) ? "1" : "0", "user", recipients(s, in),
                "create_user_name", Json.str(sender, "name"), "create_user_title", Json.str(sender, "title"));
    }

    /** type null: the checks sent to the user; "1"/"2": the safety/quality checks he manages. */
    private static List<JsonObject> board(Store s, JsonObject user, String type, List<String> offices) {
        List<JsonObject> out = new ArrayList<>();
        boolean allOffices = offices.isEmpty() || offices.contains("all");
        for (JsonObject in : all(s)) {
            boolean onBoard = type == null ? recipient(in, user) != null
                    : manages(in, user) && type.equals(Json.str(in, "type"));
            if (onBoard && (allOffices || offices.contains(Json.str(in, "demo_id")))) {
                out.add(in);
            }
        }
        return out;
    }

    private static int unread(Store s, JsonObject user, String type, boolean received) {
        int n = 0;
        for (JsonObject in : board(s, user, received ? null : type, new ArrayList<String>())) {
            n += looked(in, user) ? 0 : 1;
        }
        return n;
    }

    private static int pending(Store s, JsonObject user, String type) {
        int n = 0;
        for (JsonObject in : board(s, user, type, new ArrayList<String>())) {
            n += "1".equals(state(in)) ? 1 : 0;
        }
        return n;
    }

    private static String demoName(Store s, String demoId) {
        for (JsonElement e : s.seed().getAsJsonArray("demos")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(demoId)) {
                return Json.str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** {data: that page's rows, pagesKey: page count (at least 1)}. */
    private static JsonObject paged(JsonArray rows, int page, String pagesKey) {
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < rows.size() && i < page * PAGE; i++) {
            data.add(rows.get(i));
        }
        return Json.obj("data", data, pagesKey == null ? "last_page" : pagesKey, pages);
    }

    /**
     * Composing: the problem types (allStatus), a new inspection with its files (create), a reply with its files
     * (createReply).
     *
     * create stores one row in table "inspects" in the shape described at the top of this class:
     * {"id", "type": create's "status" ("1" 安全 / "2" 质量), "nature": the type id chosen, "title": that type's name
     *  (the text's start when none), "body": "check_item", "time": the deadline as sent ("yyyy-MM-dd HH:mm"),
     *  "create_user_id", "demo_id", "company_id": the sender's, "create_time",
     *  "file": {"img", "voice", "video"} of {file_path, file_name} (storeFiles), "users": [{"user_id",
     *  "reply_status": "3"}] one per rectificationMan[i], "log": [], "looked": [sender]}.
     * The problem types are seed.json's table "inspectNature": {id, parent, name}; parent "5" safety, "6" quality,
     * "45" the second level under the safety type 45.
     */
    static void registerCompose(final Backend b) {
        final Store s = b.store();

        // SendMessageActivity: the types under 5 (safety), 6 (quality) or 45; asked without a token.
        b.routePrefix("/api/inspect/allStatus/", req -> {
            String parent = req.path.substring("/api/inspect/allStatus/".length());
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("inspectNature")) {
                JsonObject t = e.getAsJsonObject();
                if (parent.equals(Json.str(t, "parent"))) {
                    data.add(Json.obj("name", Json.str(t, "name"), "id", Json.str(t, "id")));
                }
            }
            return Json.obj("code", 200, "data", data);
        });

        // SendMessageActivity.sendData: time, status 1/2, check_item, nature, rectificationMan[i], file[] (voice
        // clips, then pictures).
        b.route("/api/inspect/create", req -> {
            String status = req.param("status");
            if (!"1".equals(status) && !"2".equals(status)) {
                return Json.obj("code", 422, "error", "检查类型不对");
            }
            if (!hasRole(req.user, "1".equals(status) ? "发送安全检查" : "发送质量检查")) {
                return Json.obj("code", 415, "error", "没有权限");
            }
            String body = req.param("check_item");
            if (body == null || body.trim().isEmpty()) {
                return Json.obj("code", 422, "error", "检查内容不能为空");
            }
            String time = req.param("time");
            if (time == null || time.trim().isEmpty()) {
                return Json.obj("code", 422, "error", "请选择截止时间");
            }
            JsonArray users = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (String key : req.allParams().keySet()) {
                if (key.startsWith("rectificationMan")) {
                    for (String id : req.params(key)) {
                        if (s.user(id) == null) {
                            return Json.obj("code", 422, "error", "通知对象不存在");
                        }
                        if (!ids.contains(id)) {
                            ids.add(id);
                            users.add(Json.obj("user_id", id, "reply_status", "3"));
                        }
                    }
                }
            }
            if (users.size() == 0) {
                return Json.obj("code", 422, "error", "请选择通知对象");
            }
            String nature = req.param("nature") == null ? "" : req.param("nature");
            String title = natureName(s, nature);
            if (title == null) {
                title = body.length() > 12 ? body.substring(0, 12) : body;
            }
            JsonArray looked = new JsonArray();
            looked.add(Json.str(req.user, "id"));
            s.table(TABLE).add(Json.obj("id", String.valueOf(s.nextId(TABLE)), "type", status, "nature", nature,
                    "title", title, "body", body, "time", time, "create_user_id", Json.str(req.user, "id"),
                    "demo_id", Json.str(req.user, "demo_id"), "company_id", Json.str(req.user, "company_id"),
                    "create_time", s.now(), "file", storeFiles(b, req.files("file")), "users", users,
                    "log", new JsonArray(), "looked", looked));
            return Json.obj("code", 200);
        });

        // NewPhotoInfoActivity.commit (reply mode): id, check_item, file[] (voice clips, then pictures and videos).
        // Only a recipient replies; while his last reply waits or after it passed, another is 417.
        b.route("/api/inspect/createReply", req -> {
            JsonObject in = find(s, req.param("id"));
            if (in == null) {
                return Json.obj("code", 404, "error", "检查不存在");
            }
            JsonObject r = recipient(in, req.user);
            if (r == null) {
                return Json.obj("code", 415, "error", "没有权限");
            }
            String st = Json.str(r, "reply_status");
            if ("0".equals(st) || "1".equals(st)) {
                return Json.obj("code", 417, "error", "请勿重复提交");
            }
            String body = req.param("check_item");
            if (body == null || body.trim().isEmpty()) {
                return Json.obj("code", 422, "error", "回复内容不能为空");
            }
            replied(s, in, req.user, body, storeFiles(b, req.files("file")));
            return Json.obj("code", 200);
        });
    }

    /** The problem type's name, or null. */
    private static String natureName(Store s, String id) {
        for (JsonElement e : s.table("inspectNature")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                return Json.str(e.getAsJsonObject(), "name");
            }
        }
        return null;
    }
}
