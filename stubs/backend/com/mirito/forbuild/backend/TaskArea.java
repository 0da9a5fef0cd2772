// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tasks (任务), task drafts and task categories, and the member lists the pickers load.
 * <p>
 * Table "tasks": {id, p_id ("0", or the task it was split from), title, body, start_time, end_time (yyyy-MM-dd),
 * create_time, create_user_id, status_id, status_name (category), users: [{user_id, state}], img: [{file_path,
 * file_name}], voice: [...], ended ("0"/"1"), end_reason, end_date, records: [{id, kind, user_id, body, create_time,
 * img, voice, sons: [task ids]}]}. A recipient's state is 0 未读, 1 已读, 2 已回复, 3 已完成; a record's kind is reply,
 * urge, split, finish or end. Record ids come from the counter "taskRecords".
 * Table "taskDrafts": {id, title, body, end_time, status_id, users: [ids], img, voice, create_user_id, create_time}.
 * Table "taskStatus" (seeded): {id, status} categories.
 * <p>
 * A task's detail (show2) is row 0 (the task) followed by one row per record, PAGE rows a page. The buttons it answers
 * name paths of this class ("api/task/reply?token=" ...), posted by the app with the row id.
 */
public final class TaskArea {
    private static final int PAGE = 10;
    private static final String[] STATES = {"未读", "已读", "已回复", "已完成"};

    private TaskArea() {
    }

    static void register(final Backend b) {
        // Area: tasks, members and drafts.
        final Store store = b.store();

        HubArea.counter("renWuGuanLi", (s, user) -> unread(s, user));
        // NewTaskActivity's tiles: 处理任务, 新建任务 (drafts), 发布任务, 终止任务, 任务查询, 任务通知.
        HubArea.subCounters("renWuGuanLi",
                (s, user) -> toBeTreated(s, user).size(),
                (s, user) -> 0,
                (s, user) -> 0,
                (s, user) -> 0,
                (s, user) -> 0,
                (s, user) -> unread(s, user) + HubArea.count("tongZhi", s, user));

        // TaskUnread (TaskNotificationActivity): the badges of its rows 任务 and 通知.
        b.route("/api/user/showUnread", req -> Json.arr(
                Json.obj("name", "task", "description", "任务", "num", unread(store, req.user)),
                Json.obj("name", "notice", "description", "通知", "num", HubArea.count("tongZhi", store, req.user))));

        // Task (TaskActivity, TaskFragment): type 1 today's, 3 unfinished, 2 finished (received), 4 sent by the user.
        b.route("/api/task/indexTask", req -> {
            String type = req.param("type");
            String me = id(req.user);
            String today = today();
            JsonArray out = new JsonArray();
            for (JsonObject t : newestFirst(tasks(store))) {
                JsonObject mine = recipient(t, me);
                boolean show;
                if ("4".equals(type)) {
                    show = me.equals(Json.str(t, "create_user_id"));
                } else if (mine == null || ended(t)) {
                    show = false;
                } else if ("2".equals(type)) {
                    show = state(mine) == 3;
                } else if ("3".equals(type)) {
                    show = state(mine) < 3;
                } else if ("1".equals(type)) {
                    show = state(mine) < 3 && Json.str(t, "start_time").compareTo(today) <= 0
                            && Json.str(t, "end_time").compareTo(today) >= 0;
                } else {
                    return Json.obj("code", 422, "error", "type 错误");
                }
                if (show) {
                    out.add(Json.obj("task_id", Json.str(t, "id"), "status", mine != null && state(mine) == 0 ? "1" : "0",
                            "start_time", Json.str(t, "start_time"), "end_time", Json.str(t, "end_time"),
                            "create_time", Json.str(t, "create_time"), "title", Json.str(t, "title"),
                            "num", String.valueOf(count(t, "reply")), "body", Json.str(t, "body")));
                }
            }
            return out;
        });

        // NewAddTask (NewAddTaskActivity): title, body, start_time, end_time, users[i], file[] images.
        b.route("/api/task/create", req -> {
            List<String> users = userIds(store, req);
            if (users.isEmpty()) {
                return Json.obj("code", 422, "error", "请选择通知对象");
            }
            String start = req.param("start_time");
            String end = req.param("end_time");
            if (!isDate(start) || !isDate(end)) {
                return Json.obj("code", 422, "error", "请选择开始时间和回复截止时间");
            }
            if (end.compareTo(start) < 0) {
                return Json.obj("code", 422, "error", "截止时间早于开始时间");
            }
            if (isBlank(req.param("title"))) {
                return Json.obj("code", 422, "error", "标题不能为空");
            }
            JsonObject t = newTask(store, req.user, req.param("title"), req.param("body"), start, end, "", "任务", users);
            addFiles(b, t, req.files("file"));
            store.table("tasks").add(t);
            return Json.obj("code", 200, "id", Json.str(t, "id"));
        });

        // TaskDetils (TaskDetailsActivity): page of the task's rows; is_look=2 only looks (no buttons, not read).
        b.route("/api/task/show2", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            if (t == null) {
                return Json.obj("code", 404, "error", "任务不存在");
            }
            boolean look = "2".equals(req.param("is_look"));
            List<JsonObject> rows = new ArrayList<>();
            rows.add(taskRow(store, t, req.user, look));
            for (JsonElement e : t.getAsJsonArray("records")) {
                rows.add(recordRow(store, t, e.getAsJsonObject(), req.user, look));
            }
            int pages = (rows.size() + PAGE - 1) / PAGE;
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
                data.add(rows.get(i));
            }
            return Json.obj("data", data, "meta", Json.obj("pagination", Json.obj("total_pages", pages,
                    "current_page", page)));
        });

        // The detail's buttons. read: a hidden button the app posts when it shows it.
        b.route("/api/task/read", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            JsonObject mine = t == null ? null : recipient(t, id(req.user));
            if (mine == null) {
                return Json.obj("code", 404, "error", "任务不存在");
            }
            if (state(mine) == 0) {
                mine.addProperty("state", 1);
            }
            return Json.obj("code", 200);
        });

        // 回复 (AddFileUrlActivity): id, body, file[] (recordings, then pictures).
        b.route("/api/task/reply", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            JsonObject mine = t == null ? null : recipient(t, id(req.user));
            if (mine == null || ended(t)) {
                return Json.obj("code", 403, "error", "不能回复该任务");
            }
            List<Upload> files = req.files("file");
            if (isBlank(req.param("body")) && files.isEmpty()) {
                return Json.obj("code", 422, "error", "回复内容不能为空");
            }
            JsonObject r = record(store, "reply", req.user, req.param("body") == null ? "" : req.param("body"));
            addFiles(b, r, files);
            t.getAsJsonArray("records").add(r);
            mine.addProperty("state", Math.max(state(mine), 2));
            return Json.obj("code", 200);
        });

        // 完成: the recipient has done the task.
        b.route("/api/task/finish", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            JsonObject mine = t == null ? null : recipient(t, id(req.user));
            if (mine == null || ended(t)) {
                return Json.obj("code", 403, "error", "不能完成该任务");
            }
            if (state(mine) == 3) {
                return Json.obj("code", 417, "error", "已完成");
            }
            mine.addProperty("state", 3);
            t.getAsJsonArray("records").add(record(store, "finish", req.user, "已完成任务"));
            return Json.obj("code", 200);
        });

        // 催促: the sender reminds the recipients (body "请尽快完成任务").
        b.route("/api/task/urge", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            if (t == null || ended(t) || !id(req.user).equals(Json.str(t, "create_user_id"))) {
                return Json.obj("code", 403, "error", "不能催促该任务");
            }
            t.getAsJsonArray("records").add(record(store, "urge", req.user, bodyOr(req.param("body"), "请尽快完成任务")));
            return Json.obj("code", 200);
        });

        // 催促 on a split row (id = the record's id): reminds the sub-tasks' recipients.
        b.route("/api/task/urgeSon", req -> {
            JsonObject r = recordById(tasks(store), req.param("id"));
            if (r == null || !"split".equals(Json.str(r, "kind")) || !id(req.user).equals(Json.str(r, "user_id"))) {
                return Json.obj("code", 403, "error", "不能催促");
            }
            for (JsonElement son : r.getAsJsonArray("sons")) {
                JsonObject s = Store.byId(tasks(store), son.getAsString());
                if (s != null && !ended(s)) {
                    s.getAsJsonArray("records").add(record(store, "urge", req.user,
                            bodyOr(req.param("body"), "请尽快完成任务")));
                }
            }
            return Json.obj("code", 200);
        });

        // 分解任务 (DisintegrateTaskActivity): id, title, body, end_time, users[i]: one sub-task of task id.
        b.route("/api/task/disintegrate", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            String me = id(req.user);
            if (t == null || ended(t) || recipient(t, me) == null) {
                return Json.obj("code", 403, "error", "不能分解该任务");
            }
            if (isBlank(req.param("title"))) {
                return Json.obj("code", 422, "error", "请输入子任务标题");
            }
            List<String> users = userIds(store, req);
            if (users.isEmpty()) {
                return Json.obj("code", 422, "error", "请选择执行人");
            }
            String end = req.param("end_time");
            if (!isDate(end)) {
                return Json.obj("code", 422, "error", "请选择完成日期");
            }
            JsonObject son = newTask(store, req.user, req.param("title"), bodyOr(req.param("body"), ""), today(), end,
                    Json.str(t, "status_id"), Json.str(t, "status_name"), users);
            son.addProperty("p_id", Json.str(t, "id"));
            store.table("tasks").add(son);
            JsonObject r = record(store, "split", req.user, "分解子任务：" + req.param("title"));
            r.getAsJsonArray("sons").add(Json.str(son, "id"));
            t.getAsJsonArray("records").add(r);
            return Json.obj("code", 200, "id", Json.str(son, "id"));
        });

        // ChuLiTask (ChuliTaskActivity): the tabs, each with the fields its list posts to indexTask2.
        b.route("/api/task/naviData", req -> {
            JsonArray data = new JsonArray();
            String[][] tabs = {{"待处理信息", "toBeTreated"}, {"发起的任务", "sendOut"}, {"收到的任务", "receive"},
                    {"已完成的任务", "complete"}};
            for (String[] tab : tabs) {
                data.add(Json.obj("title", tab[0], "url", "api/task/indexTask2?token=",
                        "data", Json.arr(Json.obj("key", "status", "value", tab[1])), "data_status", tab[0]));
            }
            return Json.obj("code", 200, "data", data);
        });

        // TaskList (NewTaskFragment): status toBeTreated | sendOut | receive | complete, page.
        b.route("/api/task/indexTask2", req -> {
            String status = req.param("status");
            String me = id(req.user);
            List<JsonObject> rows = new ArrayList<>();
            if ("toBeTreated".equals(status)) {
                rows = toBeTreated(store, req.user);
            } else {
                for (JsonObject t : newestFirst(tasks(store))) {
                    boolean mineSent = me.equals(Json.str(t, "create_user_id"));
                    boolean got = recipient(t, me) != null;
                    if ("sendOut".equals(status) ? mineSent && !ended(t) && !done(t)
                            : "receive".equals(status) ? got && !ended(t)
                            : "complete".equals(status) && (mineSent || got) && !ended(t) && done(t)) {
                        rows.add(t);
                    }
                }
            }
            return page(rows, req.intParam("page", 1), t -> {
                JsonObject row = listRow(store, t);
                int last = t.getAsJsonArray("records").size();
                row.addProperty("p_id", Json.str(t, "p_id"));
                row.addProperty("page", last / PAGE + 1);
                row.addProperty("remainder", last % PAGE);
                row.addProperty("is_son", "0".equals(Json.str(t, "p_id")) ? 0 : 1);
                return row;
            });
        });

        // ZhongZhiTaskList (ZhongZhiFragment): end 0 = the user's tasks under way, 1 = terminated ones.
        b.route("/api/task/endList", req -> {
            boolean endedList = req.intParam("end", 0) == 1;
            String me = id(req.user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : newestFirst(tasks(store))) {
                boolean mineSent = me.equals(Json.str(t, "create_user_id"));
                if (endedList ? ended(t) && (mineSent || recipient(t, me) != null) : mineSent && !ended(t) && !done(t)) {
                    rows.add(t);
                }
            }
            return page(rows, req.intParam("page", 1), t -> {
                JsonObject row = listRow(store, t);
                if (ended(t)) {
                    row.addProperty("end_time", Json.str(t, "end_date"));
                }
                return row;
            });
        });

        // ZhongZhiTask: id, body (the reason, may be empty). Only the sender terminates.
        b.route("/api/task/endTask", req -> {
            JsonObject t = Store.byId(tasks(store), req.param("id"));
            if (t == null || !id(req.user).equals(Json.str(t, "create_user_id"))) {
                return Json.obj("code", 403, "error", "无权终止该任务");
            }
            if (ended(t)) {
                return Json.obj("code", 417, "error", "任务已终止");
            }
            String reason = req.param("body") == null ? "" : req.param("body");
            t.addProperty("ended", "1");
            t.addProperty("end_reason", reason);
            t.addProperty("end_date", today());
            t.getAsJsonArray("records").add(record(store, "end", req.user, reason.isEmpty() ? "任务已终止" : reason));
            return Json.obj("code", 200);
        });

        // DraftList (AddTaskActivity): the user's drafts of status "task".
        b.route("/api/task/draftIndex", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : store.rows("taskDrafts")) {
                if (id(req.user).equals(Json.str(d, "create_user_id"))) {
                    JsonArray users = new JsonArray();
                    for (JsonElement u : d.getAsJsonArray("users")) {
                        users.add(Json.obj("user_name", Json.str(store.user(u.getAsString()), "name")));
                    }
                    out.add(Json.obj("title", Json.str(d, "title"), "id", Json.str(d, "id"), "users", users));
                }
            }
            return out;
        });

        // SendDraft (AddTaskInfoActivity): title, body, users[i], end_time, status_id, status=task, file[].
        b.route("/api/task/addDraft", req -> {
            List<String> users = userIds(store, req);
            if (users.isEmpty()) {
                return Json.obj("code", 422, "error", "请选择发送对象");
            }
            if (!isDate(req.param("end_time"))) {
                return Json.obj("code", 422, "error", "请输入完成日期");
            }
            if (Store.byId(store.rows("taskStatus"), req.param("status_id")) == null) {
                return Json.obj("code", 422, "error", "请选择任务类别");
            }
            JsonObject d = Json.obj("id", String.valueOf(store.nextId("taskDrafts")),
                    "title", bodyOr(req.param("title"), ""), "body", bodyOr(req.param("body"), ""),
                    "end_time", req.param("end_time"), "status_id", req.param("status_id"), "users", Json.tree(users),
                    "create_user_id", id(req.user), "create_time", store.now(), "img", new JsonArray(),
                    "voice", new JsonArray());
            addFiles(b, d, req.files("file"));
            store.table("taskDrafts").add(d);
            return Json.obj("code", 200, "id", Json.str(d, "id"));
        });

        // DetData: id[i] = the drafts to delete.
        b.route("/api/task/deleteDraft", req -> {
            List<JsonObject> drafts = ownDrafts(store, req);
            if (drafts.isEmpty()) {
                return Json.obj("code", 404, "error", "草稿不存在");
            }
            for (JsonObject d : drafts) {
                store.table("taskDrafts").remove(d);
            }
            return Json.obj("code", 200);
        });

        // SendData: id[i] = the drafts to release; each becomes a task starting today.
        b.route("/api/task/releaseDraft", req -> {
            List<JsonObject> drafts = ownDrafts(store, req);
            if (drafts.isEmpty()) {
                return Json.obj("code", 422, "error", "请选择草稿");
            }
            for (JsonObject d : drafts) {
                List<String> users = new ArrayList<>();
                for (JsonElement u : d.getAsJsonArray("users")) {
                    users.add(u.getAsString());
                }
                JsonObject type = Store.byId(store.rows("taskStatus"), Json.str(d, "status_id"));
                String start = today().compareTo(Json.str(d, "end_time")) <= 0 ? today() : Json.str(d, "end_time");
                JsonObject t = newTask(store, req.user, Json.str(d, "title"), Json.str(d, "body"), start,
                        Json.str(d, "end_time"), Json.str(d, "status_id"), Json.str(type, "status"), users);
                t.add("img", d.getAsJsonArray("img"));
                t.add("voice", d.getAsJsonArray("voice"));
                store.table("tasks").add(t);
                store.table("taskDrafts").remove(d);
            }
            return Json.obj("code", 200);
        });

        // TaskType (ChooseTypeActivity, GET without token): [{status_id, status}].
        b.routePublic("/api/task/status", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : store.rows("taskStatus")) {
                out.add(Json.obj("status_id", Json.str(s, "id"), "status", Json.str(s, "status")));
            }
            return out;
        });

        // PostType (ChooseTypeActivity 自定义): status = the new category's name.
        b.route("/api/task/addStatus", req -> {
            String name = req.param("status");
            if (isBlank(name)) {
                return Json.obj("code", 422, "error", "类别不能为空", "data", Json.obj("id", ""));
            }
            for (JsonObject s : store.rows("taskStatus")) {
                if (name.trim().equals(Json.str(s, "status"))) {
                    return Json.obj("code", 417, "error", "类别已存在", "data", Json.obj("id", Json.str(s, "id")));
                }
            }
            JsonObject s = Json.obj("id", String.valueOf(store.nextId("taskStatus")), "status", name.trim());
            store.table("taskStatus").add(s);
            return Json.obj("code", 200, "error", "", "data", Json.obj("id", Json.str(s, "id")));
        });

        // Task_Webview /phone_task_detail/<id>: the task's page; with ?token= of a recipient it is read.
        b.routePrefix("/phone_task_detail/", req -> {
            JsonObject t = Store.byId(tasks(store), req.path.substring("/phone_task_detail/".length()));
            if (t == null) {
                return Resp.json(404, Json.obj("code", 404, "error", "任务不存在"));
            }
            JsonObject mine = req.user == null ? null : recipient(t, id(req.user));
            if (mine != null && state(mine) == 0) {
                mine.addProperty("state", 1);
            }
            return webPage(b, store, t);
        });

        // Member lists of the pickers (ChooseMemberActivity): the user's company, the user excepted.
        b.route("/api/company/taskShowUser", req -> flatMembers(store, req.user, null, "user_avatar"));
        b.route("/api/inspect/showIm", req -> flatMembers(store, req.user, null, "user_avatar"));
        b.route("/api/statistics/IM", req -> flatMembers(store, req.user, null, "avatar"));
        b.route("/api/role/roleUser", req -> flatMembers(store, req.user, listParam(req, "desc"), "user_avatar"));

        // UserIm (ChooseUserActivity): [me], [the offices of the user's project], {the user's company}.
        b.route("/api/user/userIm3", req -> {
            JsonObject me = req.user;
            JsonArray out = new JsonArray();
            out.add(Json.arr(Json.obj("user_name", Json.str(me, "name"), "u_id", Json.str(me, "u_id"),
                    "user_avatar", Json.str(me, "avatar"), "user_title", Json.str(me, "title"),
                    "user_phone", Json.str(me, "phone"), "im_colour", Json.str(me, "im_colour"))));
            JsonArray project = new JsonArray();
            JsonArray company = new JsonArray();
            for (JsonObject office : offices(store, Json.str(me, "company_id"))) {
                JsonObject o = officeMembers(store, office);
                company.add(o);
                if (Json.str(office, "demo_id").equals(Json.str(me, "demo_id"))) {
                    project.add(o);
                }
            }
            out.add(project);
            out.add(Json.obj("company_name", Json.str(me, "company_name"), "offices", company));
            return out;
        });

        // LowerUser (ChooseMemberActivity2): [leaders], [me], [offices with "users"]; status anquan|zhiliang|task.
        b.route("/api/userSuperior/index", req -> {
            JsonObject me = req.user;
            JsonArray leaders = new JsonArray();
            for (JsonObject u : companyUsers(store, me)) {
                if ("1".equals(Json.str(u, "level")) && !id(u).equals(id(me))) {
                    JsonObject m = member(u);
                    m.addProperty("is_look", "1");
                    leaders.add(m);
                }
            }
            JsonArray offices = new JsonArray();
            for (JsonObject office : offices(store, Json.str(me, "company_id"))) {
                JsonObject o = officeMembers(store, office);
                JsonArray users = new JsonArray();
                for (JsonElement u : o.getAsJsonArray("user")) {
                    JsonObject m = u.getAsJsonObject();
                    users.add(Json.obj("user_name", Json.str(m, "user_name"), "user_title", Json.str(m, "user_title"),
                            "user_phone", Json.str(m, "user_phone"), "user_avatar", Json.str(m, "user_avatar"),
                            "user_id", Json.str(m, "user_id"), "im_colour", Json.str(m, "im_colour")));
                }
                offices.add(Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                        "users", users));
            }
            return Json.arr(leaders, Json.arr(member(me)), offices);
        });

        // AddMember3 (AddUserActivity): user_id[i] = u_id of each contact to add to the user's 常用联系人.
        b.route("/api/userFriend/create2", req -> {
            List<String> ids = listParam(req, "user_id");
            if (ids.isEmpty()) {
                return Json.obj("code", 422, "error", "请添加人员");
            }
            for (String u : ids) {
                if (store.user(u) == null) {
                    return Json.obj("code", 404, "error", "用户不存在");
                }
            }
            JsonArray friends = store.table("userFriends");
            for (String u : ids) {
                boolean known = false;
                for (JsonElement e : friends) {
                    JsonObject f = e.getAsJsonObject();
                    known |= id(req.user).equals(Json.str(f, "user_id")) && u.equals(Json.str(f, "friend_id"));
                }
                if (!known && !u.equals(id(req.user))) {
                    friends.add(Json.obj("user_id", id(req.user), "friend_id", u));
                }
            }
            return Json.obj("code", 200);
        });
    }

    /** A new task of creator to users, starting and ending on the given dates (no files yet). */
    private static JsonObject newTask(Store store, JsonObject creator, String title, String body, String start,
                                      String end, String statusId, String statusName, List<String> users) {
        JsonArray to = new JsonArray();
        for (String u : users) {
            to.add(Json.obj("user_id", u, "state", 0));
        }
        return Json.obj("id", String.valueOf(store.nextId("tasks")), "p_id", "0", "title", title.trim(),
                "body", body == null ? "" : body, "start_time", start, "end_time", end, "create_time", store.now(),
                "create_user_id", id(creator), "status_id", statusId, "status_name", statusName, "users", to,
                "img", new JsonArray(), "voice", new JsonArray(), "ended", "0", "end_reason", "", "end_date", "",
                "records", new JsonArray());
    }

    private static JsonObject record(Store store, String kind, JsonObject user, String body) {
        return Json.obj("id", String.valueOf(store.nextId("taskRecords")), "kind", kind, "user_id", id(user),
                "body", body, "create_time", store.now(), "img", new JsonArray(), "voice", new JsonArray(),
                "sons", new JsonArray());
    }

    /** Stores the uploads under row.img / row.voice (sound files by their name or type). */
    private static void addFiles(Backend b, JsonObject row, List<Upload> files) {
        for (Upload u : files) {
            String name = u.fileName == null ? "" : u.fileName.substring(Math.max(u.fileName.lastIndexOf('/'),
                    u.fileName.lastIndexOf('\\')) + 1);
            JsonObject file = Json.obj("file_path", b.fileUrl(b.store().saveUpload(u)), "file_name", name);
            row.getAsJsonArray(isSound(u, name) ? "voice" : "img").add(file);
        }
    }

    private static boolean isSound(Upload u, String name) {
        String lower = name.toLowerCase();
        return (u.contentType != null && u.contentType.startsWith("audio/")) || lower.endsWith(".amr")
                || lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".3gp")
                || lower.endsWith(".wav");
    }

    /** Row 0 of the detail: the task, its people and, unless only looked at, the user's buttons. */
    private static JsonObject taskRow(Store store, JsonObject t, JsonObject user, boolean look) {
        JsonObject creator = store.user(Json.str(t, "create_user_id"));
        JsonArray people = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("users")) {
            people.add(person(store, e.getAsJsonObject()));
        }
        JsonArray global = new JsonArray();
        String me = id(user);
        JsonObject mine = recipient(t, me);
        if (ended(t)) {
            global.add(button("已终止", "", 0, 1, 0, "任务已终止" + (Json.str(t, "end_reason").isEmpty() ? ""
                    : "：" + Json.str(t, "end_reason"))));
        } else if (!look) {
            if (mine != null && state(mine) < 3) {
                global.add(button("回复", "api/task/reply?token=", 1, 1, 1, ""));
                global.add(button("完成", "api/task/finish?token=", 1, 1, 0, ""));
                global.add(button("分解任务", "api/task/disintegrate?token=", 1, 1, 1, ""));
                if (state(mine) == 0) {
                    global.add(button("已读", "api/task/read?token=", 0, 0, 0, ""));
                }
            } else if (mine != null) {
                global.add(button("已完成", "", 0, 1, 0, "您已完成该任务"));
            }
            if (me.equals(Json.str(t, "create_user_id")) && !done(t)) {
                global.add(button("催促", "api/task/urge?token=", 1, 1, 0, ""));
            }
        }
        return Json.obj("title", Json.str(t, "title"), "body", Json.str(t, "body"), "main_id", Json.str(t, "id"),
                "end_time", Json.str(t, "end_time"), "status_name", Json.str(t, "status_name"),
                "create_user_title", Json.str(creator, "title"), "create_user_name", Json.str(creator, "name"),
                "body_key", "任务内容", "id", Json.str(t, "id"), "file", files(t), "user", people,
                "global_button", global, "scope_button", new JsonArray(), "son", new JsonArray());
    }

    /** A record row of the detail: a reply, reminder, split (with its sub-tasks), completion or termination. */
    private static JsonObject recordRow(Store store, JsonObject t, JsonObject r, JsonObject user, boolean look) {
        String kind = Json.str(r, "kind");
        JsonObject author = store.user(Json.str(r, "user_id"));
        JsonArray people = new JsonArray();
        JsonArray sons = new JsonArray();
        JsonArray scope = new JsonArray();
        boolean sonsOpen = false;
        for (JsonElement e : r.getAsJsonArray("sons")) {
            JsonObject s = Store.byId(tasks(store), e.getAsString());
            if (s == null) {
                continue;
            }
            JsonObject sonAuthor = store.user(Json.str(s, "create_user_id"));
            sons.add(Json.obj("title", Json.str(s, "title"), "body", Json.str(s, "body"),
                    "create_user_title", Json.str(sonAuthor, "title"), "create_user_name", Json.str(sonAuthor, "name"),
                    "body_key", "子任务（" + overall(s) + "，计划完成期限：" + Json.str(s, "end_time") + "）",
                    "file", files(s)));
            for (JsonElement u : s.getAsJsonArray("users")) {
                people.add(person(store, u.getAsJsonObject()));
            }
            sonsOpen |= !ended(s) && !done(s);
        }
        if (!look && sonsOpen && id(user).equals(Json.str(r, "user_id"))) {
            scope.add(button("催促", "api/task/urgeSon?token=", 1, 1, 0, ""));
        }
        String[] labels = "reply".equals(kind) ? new String[]{"回复", "回复内容"}
                : "urge".equals(kind) ? new String[]{"催促", "催促内容"}
                : "split".equals(kind) ? new String[]{"分解任务", "分解说明"}
                : "finish".equals(kind) ? new String[]{"完成任务", "完成说明"} : new String[]{"终止任务", "终止理由"};
        return Json.obj("title", labels[0] + "　" + Json.str(r, "create_time"), "body", Json.str(r, "body"),
                "main_id", Json.str(t, "id"), "end_time", "", "status_name", overall(t),
                "create_user_title", Json.str(author, "title"), "create_user_name", Json.str(author, "name"),
                "body_key", labels[1], "id", Json.str(r, "id"), "file", files(r), "user", people,
                "global_button", new JsonArray(), "scope_button", scope, "son", sons);
    }

    private static JsonObject files(JsonObject row) {
        return Json.obj("img", row.getAsJsonArray("img"), "voice", row.getAsJsonArray("voice"));
    }

    private static JsonObject person(Store store, JsonObject to) {
        JsonObject u = store.user(Json.str(to, "user_id"));
        return Json.obj("user_name", Json.str(u, "name"), "status_name", STATES[state(to)],
                "user_avatar", Json.str(u, "avatar"), "user_id", Json.str(u, "id"), "user_title", Json.str(u, "title"));
    }

    private static JsonObject button(String title, String url, int click, int look, int jump, String lookData) {
        return Json.obj("title", title, "url", url, "is_click", click, "is_look", look, "is_jump", jump,
                "look_data", lookData);
    }

    /** A task as the handle, terminate and search lists show it. */
    private static JsonObject listRow(Store store, JsonObject t) {
        JsonArray users = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("users")) {
            JsonObject to = e.getAsJsonObject();
            JsonObject u = store.user(Json.str(to, "user_id"));
            users.add(Json.obj("user_name", Json.str(u, "name"), "status", STATES[state(to)],
                    "user_title", Json.str(u, "title")));
        }
        return Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "body", Json.str(t, "body"),
                "users", users, "create_time", Json.str(t, "create_time"), "end_time", Json.str(t, "end_time"));
    }

    private interface RowMaker {
        JsonObject make(JsonObject task);
    }

    private static JsonObject page(List<JsonObject> rows, int page, RowMaker maker) {
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        page = Math.max(1, page);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
            data.add(maker.make(rows.get(i)));
        }
        return Json.obj("data", data, "meta", Json.obj("pagination", Json.obj("total_pages", pages,
                "current_page", page, "total", rows.size())));
    }

    /** The web page of a task: what was sent, its people, files and records. */
    private static String webPage(Backend b, Store store, JsonObject t) {
        JsonObject creator = store.user(Json.str(t, "create_user_id"));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(Json.str(t, "title")))
                .append("</title></head><body><h2 class=\"title\">").append(esc(Json.str(t, "title")))
                .append("</h2><p class=\"from\">").append(esc(Json.str(creator, "name"))).append(" ")
                .append(esc(Json.str(t, "create_time"))).append("</p><p class=\"time\">")
                .append(esc(Json.str(t, "start_time"))).append(" 至 ").append(esc(Json.str(t, "end_time")))
                .append("　").append(esc(overall(t))).append("</p><div class=\"body\">")
                .append(esc(Json.str(t, "body")).replace("\n", "<br>")).append("</div>");
        appendFiles(html, t);
        html.append("<p class=\"to\">");
        for (JsonElement e : t.getAsJsonArray("users")) {
            JsonObject to = e.getAsJsonObject();
            html.append(esc(Json.str(store.user(Json.str(to, "user_id")), "name"))).append("（")
                    .append(STATES[state(to)]).append("） ");
        }
        html.append("</p>");
        for (JsonElement e : t.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            html.append("<div class=\"record\"><p>").append(esc(Json.str(store.user(Json.str(r, "user_id")), "name")))
                    .append(" ").append(esc(Json.str(r, "create_time"))).append("</p><p>")
                    .append(esc(Json.str(r, "body")).replace("\n", "<br>")).append("</p>");
            appendFiles(html, r);
            html.append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    private static void appendFiles(StringBuilder html, JsonObject row) {
        for (JsonElement f : row.getAsJsonArray("img")) {
            html.append("<img src=\"").append(esc(Json.str(f.getAsJsonObject(), "file_path"))).append("\" width=\"100%\">");
        }
        for (JsonElement f : row.getAsJsonArray("voice")) {
            html.append("<audio controls src=\"").append(esc(Json.str(f.getAsJsonObject(), "file_path")))
                    .append("\"></audio>");
        }
    }

    /** Received, not done, not terminated: what the user still has to handle, newest first. */
    private static List<JsonObject> toBeTreated(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : newestFirst(tasks(store))) {
            JsonObject mine = recipient(t, id(user));
            if (mine != null && state(mine) < 3 && !ended(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static int unread(Store store, JsonObject user) {
        int n = 0;
        for (JsonObject t : tasks(store)) {
            JsonObject mine = recipient(t, id(user));
            if (mine != null && state(mine) == 0 && !ended(t)) {
                n++;
            }
        }
        return n;
    }

    private static String overall(JsonObject t) {
        return ended(t) ? "已终止" : done(t) ? "已完成" : "进行中";
    }

    private static boolean ended(JsonObject t) {
        return "1".equals(Json.str(t, "ended"));
    }

    /** Every recipient has done it. */
    private static boolean done(JsonObject t) {
        for (JsonElement e : t.getAsJsonArray("users")) {
            if (state(e.getAsJsonObject()) < 3) {
                return false;
            }
        }
        return true;
    }

    private static int count(JsonObject t, String kind) {
        int n = 0;
        for (JsonElement e : t.getAsJsonArray("records")) {
            if (kind.equals(Json.str(e.getAsJsonObject(), "kind"))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject recipient(JsonObject t, String userId) {
        for (JsonElement e : t.getAsJsonArray("users")) {
            if (Json.str(e.getAsJsonObject(), "user_id").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int state(JsonObject to) {
        return to.get("state").getAsInt();
    }

    /** The values of name, name[] and name[i], "all" and blanks left out. */
    private static List<String> listParam(Req req, String name) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : req.allParams().entrySet()) {
            if (e.getKey().equals(name) || e.getKey().matches(java.util.regex.Pattern.quote(name) + "\\[\\d*]")) {
                for (String v : e.getValue()) {
                    if (!isBlank(v) && !"all".equals(v)) {
                        out.add(v.trim());
                    }
                }
            }
        }
        return out;
    }

    /** users[i] (or users[]): known user ids, each once. */
    private static List<String> userIds(Store store, Req req) {
        List<String> out = new ArrayList<>();
        for (String u : listParam(req, "users")) {
            if (store.user(u) != null && !out.contains(u)) {
                out.add(u);
            }
        }
        return out;
    }

    /** The drafts id[i] names that belong to the user. */
    private static List<JsonObject> ownDrafts(Store store, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (String d : listParam(req, "id")) {
            JsonObject draft = Store.byId(store.rows("taskDrafts"), d);
            if (draft != null && id(req.user).equals(Json.str(draft, "create_user_id")) && !out.contains(draft)) {
                out.add(draft);
            }
        }
        return out;
    }

    private static JsonArray flatMembers(Store store, JsonObject me, List<String> roles, String avatarKey) {
        JsonArray out = new JsonArray();
        for (JsonObject u : companyUsers(store, me)) {
            if (id(u).equals(id(me)) || (roles != null && !hasRole(u, roles))) {
                continue;
            }
            out.add(Json.obj("title_name", Json.str(u, "title"), "user_name", Json.str(u, "name"),
                    avatarKey, Json.str(u, "avatar"), "user_id", Integer.parseInt(id(u))));
        }
        return out;
    }

    private static boolean hasRole(JsonObject u, List<String> roles) {
        JsonObject granted = u.has("roles") ? u.getAsJsonObject("roles") : new JsonObject();
        for (String r : roles) {
            if (granted.has(r)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject member(JsonObject u) {
        return Json.obj("user_name", Json.str(u, "name"), "user_title", Json.str(u, "title"),
                "user_phone", Json.str(u, "phone"), "user_avatar", Json.str(u, "avatar"),
                "user_id", Integer.parseInt(id(u)), "im_colour", Json.str(u, "im_colour"));
    }

    private static List<JsonObject> companyUsers(Store store, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.users()) {
            if (Json.str(e.getAsJsonObject(), "company_id").equals(Json.str(me, "company_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> offices(Store store, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : store.seed().getAsJsonArray("companies")) {
            if (Json.str(c.getAsJsonObject(), "id").equals(companyId)) {
                for (JsonElement o : c.getAsJsonObject().getAsJsonArray("offices")) {
                    out.add(o.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** {office_name, office_id, demo_name, user: [...]} of one office. */
    private static JsonObject officeMembers(Store store, JsonObject office) {
        JsonArray users = new JsonArray();
        int order = 0;
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject();
            if (Json.str(u, "office_id").equals(Json.str(office, "id"))) {
                users.add(Json.obj("user_name", Json.str(u, "name"), "user_id", id(u), "user_avatar", Json.str(u, "avatar"),
                        "user_title", Json.str(u, "title"), "user_phone", Json.str(u, "phone"),
                        "title_level", Json.str(u, "level"), "im_colour", Json.str(u, "im_colour"),
                        "u_id", Json.str(u, "u_id"), "title_order", String.valueOf(++order)));
            }
        }
        String demoName = "";
        for (JsonElement d : store.seed().getAsJsonArray("demos")) {
            if (Json.str(d.getAsJsonObject(), "id").equals(Json.str(office, "demo_id"))) {
                demoName = Json.str(d.getAsJsonObject(), "name");
            }
        }
        return Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                "demo_name", demoName, "user", users);
    }

    private static List<JsonObject> tasks(Store store) {
        return store.rows("tasks");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> Integer.compare(Integer.parseInt(Json.str(y, "id")), Integer.parseInt(Json.str(x, "id"))));
        return rows;
    }

    private static JsonObject recordById(List<JsonObject> tasks, String id) {
        for (JsonObject t : tasks) {
            JsonObject r = Store.byId(rows(t.getAsJsonArray("records")), id);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String id(JsonObject user) {
        return Json.str(user, "id");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean isDate(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Missing, blank, or "null" (what the app's request sends for a value never set). */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String bodyOr(String s, String otherwise) {
        return isBlank(s) ? otherwise : s;
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
