// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress plans (进度计划) and their processes (工序).
 * <ul>
 * <li>"plans": {id, name, demo_id, status (type code: 102 总, 101 周, 103 月, 104 年), start_time, time (days),
 * p_plan_id (the 总 plan a 年/月/周 plan belongs to, or null), create_user_id, audit_status ("0" waiting, "1"
 * approved, "2" rejected), create_time}. A plan belongs to its author's main project department (demo).</li>
 * <li>"plan_audits": one per plan, {id, plan_id, create_user_id, auditor_id, status}; the app's audit "id". The
 * auditor is the first user of the plan's department holding the role 更改审批 (the project manager).</li>
 * <li>"plan_logs": a plan's history {plan_id, title, user_id, body, create_time}: 呈报, 通过, 驳回 with the reason,
 * 重新呈报.</li>
 * <li>"speeds": the processes {id, plan_id, name ("NN　name"), start_time, time (days), p_names (the predecessors'
 * names), and the feedback: actual_start_time, complete_time, feedback, files (stored upload names) — null until
 * fed back}. Only approved plans take feedback.</li>
 * <li>"plan_charts": a Gantt chart drawn from a plan being compiled (createChart), before it is saved.</li>
 * <li>"requirements" (进度要求): {id, demo_id, speed_id, title, requirement, create_time}, seeded.</li>
 * </ul>
 * Web pages under /phone_project_plan/: &lt;plan id&gt; the plan's Gantt chart, chart/&lt;n&gt; a compiled chart,
 * and &lt;token&gt;?project_plan_id=&lt;id&gt; the comparison of planned and actual dates.
 */
public final class ProgressArea {
    private ProgressArea() {
    }

    static final int PAGE_SIZE = 10;
    static final String[] TYPE_CODES = {"102", "104", "103", "101"};
    static final String[] TYPE_NAMES = {"总", "年", "月", "周"};

    static void register(final Backend b) {
        // Area: progress plans, requests and feedback.
        final Store store = b.store();

        HubArea.counter("jinDuBianZhi", (s, user) -> waitingFor(s, user).size());

        // CommitHengDao: draws the chart of the plan being compiled; data is the chart page.
        b.route("/api/plan/createChart", req -> {
            JsonObject body = jsonBody(req);
            String error = checkPlan(store, body, req.user, true);
            if (error != null) {
                return Json.obj("code", 422, "data", "", "error", error);
            }
            int id = store.nextId("plan_charts");
            body.addProperty("id", String.valueOf(id));
            store.table("plan_charts").add(body);
            return Json.obj("code", 200, "data", pageUrl(b, "chart/" + id), "error", "");
        });

        // CommitProgreePlan: a new plan, waiting for its auditor.
        b.route("/api/plan/create2", req -> {
            JsonObject body = jsonBody(req);
            String error = checkPlan(store, body, req.user, true);
            if (error != null) {
                return Json.obj("code", 422, "error", error);
            }
            JsonObject auditor = auditorOf(store, Json.str(req.user, "demo_id"));
            if (auditor == null) {
                return Json.obj("code", 417, "error", "项目部没有审批人");
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("id", String.valueOf(store.nextId("plans")));
            plan.addProperty("demo_id", Json.str(req.user, "demo_id"));
            plan.addProperty("status", Json.str(body, "status") == null ? "102" : Json.str(body, "status"));
            plan.addProperty("p_plan_id", Json.str(body, "p_plan_id"));
            plan.addProperty("create_user_id", Json.str(req.user, "id"));
            plan.addProperty("create_time", store.now());
            fillPlan(store, plan, body);
            store.table("plans").add(plan);
            JsonObject audit = Json.obj("id", String.valueOf(store.nextId("plan_audits")),
                    "plan_id", Json.str(plan, "id"), "create_user_id", Json.str(req.user, "id"),
                    "auditor_id", Json.str(auditor, "id"), "status", "0");
            store.table("plan_audits").add(audit);
            log(store, plan, "呈报", req.user, "提交审批");
            return Json.obj("code", 200, "error", "");
        });

        // EditAgain: the author rewrites a rejected plan (id = its audit); it waits for the auditor again.
        b.route("/api/plan/reedit", req -> {
            JsonObject body = jsonBody(req);
            JsonObject audit = find(store, "plan_audits", Json.str(body, "id"));
            if (audit == null || !Json.str(req.user, "id").equals(Json.str(audit, "create_user_id"))) {
                return Json.obj("code", 404, "error", "计划不存在");
            }
            if (!"2".equals(Json.str(audit, "status"))) {
                return Json.obj("code", 417, "error", "只有被驳回的计划可以重新编辑");
            }
            String error = checkPlan(store, body, req.user, false);
            if (error != null) {
                return Json.obj("code", 422, "error", error);
            }
            JsonObject plan = find(store, "plans", Json.str(audit, "plan_id"));
            if (Json.str(body, "p_plan_id") != null) {
                plan.addProperty("p_plan_id", Json.str(body, "p_plan_id"));
            }
            fillPlan(store, plan, body);
            audit.addProperty("status", "0");
            log(store, plan, "重新呈报", req.user, "修改后重新提交审批");
            return Json.obj("code", 200, "error", "");
        });

        // PlanInfoDetails: one plan (id = plan id) with its processes and history, for its department.
        b.route("/api/plan/show", req -> {
            JsonObject plan = find(store, "plans", req.param("id"));
            if (plan == null || !inDemo(req.user, Json.str(plan, "demo_id"))) {
                return Json.obj("code", 404, "error", "计划不存在");
            }
            JsonArray speeds = new JsonArray();
            for (JsonObject speed : speedsOf(store, Json.str(plan, "id"))) {
                speeds.add(Json.obj("name", Json.str(speed, "name"), "speed_id", Json.str(speed, "id"),
                        "start_time", Json.str(speed, "start_time"), "time", Json.str(speed, "time"),
                        "p_id", speed.get("p_names").deepCopy()));
            }
            JsonObject parent = find(store, "plans", Json.str(plan, "p_plan_id"));
            JsonObject row = Json.obj("name", Json.str(plan, "name"), "start_time", Json.str(plan, "start_time"),
                    "time", Json.str(plan, "time"), "p_plan_name", parent == null ? "" : Json.str(parent, "name"),
                    "audit_status_code", Json.str(plan, "audit_status"), "plan_status", typeName(Json.str(plan, "status")),
                    "plan_status_id", Json.str(plan, "status"), "Gant_url", pageUrl(b, Json.str(plan, "id")),
                    "speeds", speeds);
            JsonArray arr = new JsonArray();
            for (JsonObject entry : store.rows("plan_logs")) {
                if (Json.str(plan, "id").equals(Json.str(entry, "plan_id"))) {
                    JsonObject user = store.user(Json.str(entry, "user_id"));
                    arr.add(Json.obj("title", Json.str(entry, "title"), "create_user_name", Json.str(user, "name"),
                            "create_user_title", Json.str(user, "title"), "body", Json.str(entry, "body")));
                }
            }
            return Json.obj("code", 200, "data", Json.obj("plan", Json.arr(row), "arr", arr));
        });

        // AuditPlan: the auditor approves (status 1) or rejects (status 2, body = the reason) a waiting plan.
        b.route("/api/plan/auditPlan", req -> {
            JsonObject audit = find(store, "plan_audits", req.param("id"));
            String status = req.param("status");
            if (audit == null || !Json.str(req.user, "id").equals(Json.str(audit, "auditor_id"))) {
                return Json.obj("code", 403, "error", "没有审批权限");
            }
            if (!"0".equals(Json.str(audit, "status")) || !("1".equals(status) || "2".equals(status))) {
                return Json.obj("code", 417, "error", "计划不在待审批状态");
            }
            JsonObject plan = find(store, "plans", Json.str(audit, "plan_id"));
            audit.addProperty("status", status);
            plan.addProperty("audit_status", status);
            String reason = req.param("body");
            log(store, plan, "1".equals(status) ? "通过" : "驳回", req.user,
                    "1".equals(status) ? "审批通过" : (isBlank(reason) ? "驳回理由：无" : "驳回理由：" + reason));
            return Json.obj("code", 200, "error", "");
        });

        // ProgressPlanList (ShenPiFragment): the user's own plans, status 1 rejected, 2 waiting.
        b.route("/api/plan/indexAudit2", req -> {
            String wanted = "1".equals(req.param("status")) ? "2" : "0";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject audit : newestFirst(store.rows("plan_audits"))) {
                if (Json.str(req.user, "id").equals(Json.str(audit, "create_user_id"))
                        && wanted.equals(Json.str(audit, "status"))) {
                    found.add(audit);
                }
            }
            return auditPage(store, found, req.intParam("page", 1));
        });

        // ApprovalFragment: the plans waiting for this user's approval.
        b.route("/api/plan/indexAudit", req -> auditPage(store, waitingFor(store, req.user), req.intParam("page", 1)));

        // ZongList: the department's approved 总 plans (parent plans to pick, and the plans to query).
        b.route("/api/plan/pStatusPlan", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject plan : approved(store, Json.str(req.user, "demo_id"), "102")) {
                data.add(Json.obj("name", Json.str(plan, "name"), "id", Json.str(plan, "id"),
                        "Gent_url", pageUrl(b, Json.str(plan, "id"))));
            }
            return Json.obj("code", 200, "data", data);
        });

        // AllFragment: the department's approved plans of one type (status = type code), paged.
        b.route("/api/plan/indexPage", req -> {
            List<JsonObject> found = approved(store, Json.str(req.user, "demo_id"), req.param("status"));
            int page = req.intParam("page", 1);
            JsonArray data = new JsonArray();
            for (JsonObject plan : page(found, page)) {
                data.add(Json.obj("id", Json.str(plan, "id"), "name", Json.str(plan, "name"),
                        "start_time", Json.str(plan, "start_time"), "time", Json.str(plan, "time"),
                        "Gent_url", pageUrl(b, Json.str(plan, "id"))));
            }
            return Json.obj("code", 200, "data", data, "meta", meta(found.size()));
        });

        // ImportPlanList: approved plans of one type (status) from the other departments of the user's company.
        b.route("/api/plan/importIndex", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject plan : store.rows("plans")) {
                String demo = Json.str(plan, "demo_id");
                if ("1".equals(Json.str(plan, "audit_status")) && !demo.equals(Json.str(req.user, "demo_id"))
                        && sameCompany(store, demo, req.user) && Json.str(plan, "status").equals(req.param("status"))) {
                    data.add(Json.obj("name", Json.str(plan, "name") + "（" + demoName(store, demo) + "）",
                            "id", Json.str(plan, "id")));
                }
            }
            return Json.obj("code", 200, "data", data);
        });

        // ImportPlanShow: a plan to import, with its processes.
        b.route("/api/plan/showImport", req -> {
            JsonObject plan = find(store, "plans", req.param("id"));
            if (plan == null || !sameCompany(store, Json.str(plan, "demo_id"), req.user)) {
                return Json.obj("code", 404, "error", "计划不存在");
            }
            JsonArray speeds = new JsonArray();
            for (JsonObject speed : speedsOf(store, Json.str(plan, "id"))) {
                speeds.add(Json.obj("name", Json.str(speed, "name"), "start_time", Json.str(speed, "start_time"),
                        "time", Json.str(speed, "time"), "p_id", speed.get("p_names").deepCopy()));
            }
            return Json.obj("code", 200, "data", Json.obj("name", Json.str(plan, "name"),
                    "start_time", Json.str(plan, "start_time"), "time", Json.str(plan, "time"), "speeds", speeds));
        });

        // PlanList (QueryProgressActivity): for a 总 plan, the plans of each period tab (总, 年, 月, 周).
        b.route("/api/plan/planIndex", req -> {
            JsonObject zong = find(store, "plans", req.param("plan_id"));
            String[] titles = {"总", "年度", "月度", "周"};
            JsonArray data = new JsonArray();
            for (int i = 0; i < TYPE_CODES.length; i++) {
                JsonArray plans = new JsonArray();
                if (zong != null && inDemo(req.user, Json.str(zong, "demo_id"))) {
                    for (JsonObject plan : approved(store, Json.str(zong, "demo_id"), TYPE_CODES[i])) {
                        boolean belongs = i == 0 ? plan == zong : Json.str(zong, "id").equals(Json.str(plan, "p_plan_id"));
                        if (belongs) {
                            plans.add(Json.obj("plan_name", Json.str(plan, "name"), "plan_id", Json.str(plan, "id"),
                                    "Gent_url", pageUrl(b, Json.str(plan, "id"))));
                        }
                    }
                }
                data.add(Json.obj("title", titles[i], "is_click", plans.size() > 0 ? 1 : 0, "plans", plans));
            }
            return Json.obj("code", 200, "data", data);
        });

        // ProgressFeedBackList: the processes of one approved plan (plan_id), paged, with the planned end and the
        // expected difference; no plan gives an empty page.
        b.route("/api/speed/feedbackIndex", req -> {
            JsonObject plan = find(store, "plans", req.param("plan_id"));
            List<JsonObject> speeds = plan == null || !inDemo(req.user, Json.str(plan, "demo_id"))
                    ? new ArrayList<JsonObject>() : speedsOf(store, Json.str(plan, "id"));
            JsonArray data = new JsonArray();
            for (JsonObject speed : page(speeds, req.intParam("page", 1))) {
                data.add(Json.obj("id", Json.str(speed, "id"), "plan_id", Json.str(speed, "plan_id"),
                        "title", Json.str(speed, "name"), "time_diff", timeDiff(speed),
                        "start_time", plannedEnd(speed).toString(), "speed_id", Json.str(speed, "id")));
            }
            return Json.obj("code", 200, "data", data, "last_page", Math.max(1, pages(speeds.size())));
        });

        // FeedBackInfo: one process with its predecessors (p_id), successors (down) and feedback; null where
        // nothing was fed back yet.
        b.route("/api/speed/show2", req -> {
            JsonObject speed = find(store, "speeds", req.param("id"));
            JsonObject plan = speed == null ? null : find(store, "plans", Json.str(speed, "plan_id"));
            if (plan == null || !inDemo(req.user, Json.str(plan, "demo_id"))) {
                return Json.obj("code", 404, "data", "", "error", "工序不存在");
            }
            JsonArray img = new JsonArray();
            for (JsonElement f : speed.getAsJsonArray("files")) {
                img.add(Json.obj("file_path", b.fileUrl(f.getAsString()), "file_name", f.getAsString()));
            }
            JsonArray front = new JsonArray();
            for (JsonElement name : speed.getAsJsonArray("p_names")) {
                front.add(Json.obj("name", name.getAsString()));
            }
            JsonArray down = new JsonArray();
            for (JsonObject next : successors(store, speed)) {
                down.add(Json.obj("name", Json.str(next, "name")));
            }
            JsonObject data = Json.obj("name", Json.str(speed, "name"), "start_time", Json.str(speed, "start_time"),
                    "end_time", plannedEnd(speed).toString(), "actual_start_time", speed.get("actual_start_time"),
                    "complete_time", speed.get("complete_time"), "feedback", speed.get("feedback"),
                    "file", Json.obj("img", img), "duration", Json.str(speed, "time"), "time_diff", timeDiff(speed),
                    "p_id", front, "down", down);
            return withNulls(Json.obj("code", 200, "data", data));
        });

        // CommitFeedBack: the actual start and end of a process of an approved plan, a text and images. The
        // images kept from earlier come back as old_file[] (their file_path), new ones as file[].
        b.route("/api/speed/feedback", req -> {
            JsonObject speed = find(store, "speeds", req.param("id"));
            JsonObject plan = speed == null ? null : find(store, "plans", Json.str(speed, "plan_id"));
            if (plan == null || !inDemo(req.user, Json.str(plan, "demo_id"))) {
                return Json.obj("code", 404, "error", "工序不存在");
            }
            if (!"1".equals(Json.str(plan, "audit_status"))) {
                return Json.obj("code", 417, "error", "计划审批通过后才能反馈");
            }
            LocalDate start = date(req.param("actual_start_time"));
            LocalDate end = date(req.param("complete_time"));
            if (start == null || end == null) {
                return Json.obj("code", 422, "error", "请选择实际开始和结束时间");
            }
            if (end.isBefore(start)) {
                return Json.obj("code", 422, "error", "结束时间不能早于开始时间");
            }
            JsonArray files = new JsonArray();
            for (String kept : req.params("old_file")) {
                String name = kept.substring(kept.lastIndexOf('/') + 1);
                for (JsonElement f : speed.getAsJsonArray("files")) {
                    if (f.getAsString().equals(name)) {
                        files.add(name);
                    }
                }
            }
            for (Upload u : req.files("file")) {
                files.add(store.saveUpload(u));
            }
            speed.addProperty("actual_start_time", start.toString());
            speed.addProperty("complete_time", end.toString());
            speed.addProperty("feedback", req.param("feedback") == null ? "" : req.param("feedback"));
            speed.add("files", files);
            return Json.obj("code", 200, "error", "");
        });

        // PlanProgress (no token): a plan's processes split into not finished ("no") and finished ("ok").
        b.routePublic("/api/plan/indexSpeed2", req -> {
            JsonObject plan = find(store, "plans", req.param("plan_id"));
            JsonArray no = new JsonArray();
            JsonArray ok = new JsonArray();
            if (plan != null) {
                for (JsonObject speed : speedsOf(store, Json.str(plan, "id"))) {
                    List<String> after = new ArrayList<>();
                    for (JsonObject next : successors(store, speed)) {
                        after.add(Json.str(next, "name"));
                    }
                    List<String> before = new ArrayList<>();
                    for (JsonElement name : speed.getAsJsonArray("p_names")) {
                        before.add(name.getAsString());
                    }
                    JsonObject row = Json.obj("start_time", Json.str(speed, "start_time"),
                            "end_time", plannedEnd(speed).toString(), "id", Json.str(speed, "id"),
                            "duration", Json.str(speed, "time"), "name", Json.str(speed, "name"),
                            "front_name", String.join("\n", before), "after_name", String.join("\n", after),
                            "actual_start_time", orEmpty(Json.str(speed, "actual_start_time")),
                            "actual_end_time", orEmpty(Json.str(speed, "complete_time")),
                            "level", typeName(Json.str(plan, "status")) + "进度计划",
                            "body", orEmpty(Json.str(speed, "feedback")));
                    (Json.str(speed, "complete_time") == null ? no : ok).add(row);
                }
            }
            return Json.arr(Json.obj("status", "no", "data", no), Json.obj("status", "ok", "data", ok));
        });

        // userDemoContent: the progress requirements of the user's department, paged.
        b.route("/api/speed/userDemoContent", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : newestFirst(store.rows("requirements"))) {
                if (Json.str(row, "demo_id").equals(Json.str(req.user, "demo_id"))) {
                    found.add(row);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject row : page(found, req.intParam("page", 1))) {
                data.add(Json.obj("id", Json.str(row, "id"), "title", Json.str(row, "title"),
                        "create_time", Json.str(row, "create_time"), "speed_name", speedName(store, row)));
            }
            return Json.obj("data", data, "meta", meta(found.size()));
        });

        // ProgressInfo: one requirement (content_id), at the top level.
        b.route("/api/speed/showContent", req -> {
            JsonObject row = find(store, "requirements", req.param("content_id"));
            if (row == null || !inDemo(req.user, Json.str(row, "demo_id"))) {
                return Json.obj("code", 404, "error", "要求不存在");
            }
            return Json.obj("title", Json.str(row, "title"), "requirement", Json.str(row, "requirement"),
                    "speed_name", speedName(store, row), "create_time", Json.str(row, "create_time"));
        });

        // The plan pages the web screens load.
        b.routePrefix("/phone_project_plan/", req -> {
            String rest = req.path.substring("/phone_project_plan/".length());
            if (req.param("project_plan_id") != null) {
                JsonObject user = b.tokenUser(rest);
                JsonObject plan = find(store, "plans", req.param("project_plan_id"));
                if (user == null || plan == null || !inDemo(user, Json.str(plan, "demo_id"))) {
                    return Resp.html(page("对比分析", "<p>计划不存在</p>"));
                }
                return Resp.html(page("对比分析", comparison(store, plan)));
            }
            if (rest.startsWith("chart/")) {
                JsonObject chart = find(store, "plan_charts", rest.substring("chart/".length()));
                if (chart == null) {
                    return Resp.html(page("进度横道图", "<p>横道图不存在</p>"));
                }
                return Resp.html(page("进度横道图", gantt(Json.str(chart, "plan_name"), Json.str(chart, "start_time"),
                        Json.str(chart, "time"), chart.getAsJsonArray("speeds"), "p_id")));
            }
            JsonObject plan = find(store, "plans", rest);
            if (plan == null) {
                return Resp.html(page("进度横道图", "<p>计划不存在</p>"));
            }
            JsonArray speeds = new JsonArray();
            for (JsonObject speed : speedsOf(store, Json.str(plan, "id"))) {
                speeds.add(speed);
            }
            return Resp.html(page("进度横道图", gantt(Json.str(plan, "name"), Json.str(plan, "start_time"),
                    Json.str(plan, "time"), speeds, "p_names")));
        });
    }

    // ---- plans ----

    private static JsonObject jsonBody(Req req) {
        JsonElement json = req.json();
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The reason a compiled plan cannot be taken, or null. */
    private static String checkPlan(Store store, JsonObject body, JsonObject user, boolean isNew) {
        if (isBlank(Json.str(body, "plan_name"))) {
            return "请输入计划名称";
        }
        if (date(Json.str(body, "start_time")) == null) {
            return "请选择开始时间";
        }
        if (days(Json.str(body, "time")) <= 0) {
            return "请输入总工期";
        }
        String status = Json.str(body, "status");
        if (isNew && status != null && !"102".equals(status)) {
            JsonObject parent = find(store, "plans", Json.str(body, "p_plan_id"));
            if (parent == null || !"102".equals(Json.str(parent, "status"))
                    || !inDemo(user, Json.str(parent, "demo_id"))) {
                return "请选择所属计划";
            }
        }
        JsonArray speeds = body.has("speeds") && body.get("speeds").isJsonArray() ? body.getAsJsonArray("speeds") : null;
        if (speeds == null || speeds.size() == 0) {
            return "请添加工序";
        }
        List<String> names = new ArrayList<>();
        for (JsonElement e : speeds) {
            JsonObject speed = e.getAsJsonObject();
            if (isBlank(Json.str(speed, "name")) || date(Json.str(speed, "start_time")) == null
                    || days(Json.str(speed, "time")) <= 0) {
                return "工序信息不完整";
            }
            names.add(Json.str(speed, "name"));
        }
        for (JsonElement e : speeds) {
            for (JsonElement p : predecessorNames(e.getAsJsonObject())) {
                if (!names.contains(p.getAsString())) {
                    return "紧前工序不存在：" + p.getAsString();
                }
            }
        }
        return null;
    }

    /** Name, dates and processes from a compiled body; earlier processes of the plan are replaced. */
    private static void fillPlan(Store store, JsonObject plan, JsonObject body) {
        plan.addProperty("name", Json.str(body, "plan_name"));
        plan.addProperty("start_time", date(Json.str(body, "start_time")).toString());
        plan.addProperty("time", String.valueOf(days(Json.str(body, "time"))));
        plan.addProperty("audit_status", "0");
        JsonArray speeds = store.table("speeds");
        for (int i = speeds.size() - 1; i >= 0; i--) {
            if (Json.str(plan, "id").equals(Json.str(speeds.get(i).getAsJsonObject(), "plan_id"))) {
                speeds.remove(i);
            }
        }
        for (JsonElement e : body.getAsJsonArray("speeds")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject speed = Json.obj("id", String.valueOf(store.nextId("speeds")), "plan_id", Json.str(plan, "id"),
                    "name", Json.str(in, "name"), "start_time", date(Json.str(in, "start_time")).toString(),
                    "time", String.valueOf(days(Json.str(in, "time"))), "p_names", predecessorNames(in).deepCopy(),
                    "actual_start_time", null, "complete_time", null, "feedback", null, "files", new JsonArray());
            speeds.add(speed);
        }
    }

    /** The predecessors' names a compiled process lists, none when p_id is missing. */
    private static JsonArray predecessorNames(JsonObject speed) {
        return speed.has("p_id") && speed.get("p_id").isJsonArray() ? speed.getAsJsonArray("p_id") : new JsonArray();
    }

    private static void log(Store store, JsonObject plan, String title, JsonObject user, String body) {
        store.table("plan_logs").add(Json.obj("plan_id", Json.str(plan, "id"), "title", title,
                "user_id", Json.str(user, "id"), "body", body, "create_time", store.now()));
    }

    /** The first user of the department holding 更改审批. */
    static JsonObject auditorOf(Store store, String demoId) {
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject();
            if (inDemo(u, demoId) && u.has("roles") && u.getAsJsonObject("roles").has("更改审批")) {
                return u;
            }
        }
        return null;
    }

    private static List<JsonObject> waitingFor(Store store, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject audit : newestFirst(store.rows("plan_audits"))) {
            if (Json.str(user, "id").equals(Json.str(audit, "auditor_id")) && "0".equals(Json.str(audit, "status"))) {
                found.add(audit);
            }
        }
        return found;
    }

    private static JsonObject auditPage(Store store, List<JsonObject> audits, int page) {
        JsonArray data = new JsonArray();
        for (JsonObject audit : page(audits, page)) {
            JsonObject plan = find(store, "plans", Json.str(audit, "plan_id"));
            data.add(Json.obj("name", Json.str(plan, "name"), "id", Json.str(audit, "id"),
                    "plan_id", Json.str(plan, "id"), "start_time", Json.str(plan, "start_time"),
                    "time", Json.str(plan, "time")));
        }
        return Json.obj("code", 200, "data", data, "meta", meta(audits.size()));
    }

    private static List<JsonObject> approved(Store store, String demoId, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject plan : store.rows("plans")) {
            if ("1".equals(Json.str(plan, "audit_status")) && Json.str(plan, "demo_id").equals(demoId)
                    && Json.str(plan, "status").equals(type)) {
                found.add(plan);
            }
        }
        return found;
    }

    static String typeName(String code) {
        for (int i = 0; i < TYPE_CODES.length; i++) {
            if (TYPE_CODES[i].equals(code)) {
                return TYPE_NAMES[i];
            }
        }
        return "";
    }

    private static String pageUrl(Backend b, String rest) {
        return "https://" + b.host() + "/phone_project_plan/" + rest;
    }

    // ---- processes ----

    private static List<JsonObject> speedsOf(Store store, String planId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject speed : store.rows("speeds")) {
            if (planId.equals(Json.str(speed, "plan_id"))) {
                found.add(speed);
            }
        }
        return found;
    }

    private static List<JsonObject> successors(Store store, JsonObject speed) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : speedsOf(store, Json.str(speed, "plan_id"))) {
            for (JsonElement name : other.getAsJsonArray("p_names")) {
                if (name.getAsString().equals(Json.str(speed, "name"))) {
                    found.add(other);
                }
            }
        }
        return found;
    }

    static LocalDate plannedEnd(JsonObject speed) {
        return date(Json.str(speed, "start_time")).plusDays(days(Json.str(speed, "time")) - 1);
    }

    /**
     * Finished: the actual end against the planned end. Not finished: the expected end (the actual start plus the
     * duration, or the planned end; today if that has passed) against the planned end. "延迟03天", "提前02天", "00天".
     */
    static String timeDiff(JsonObject speed) {
        LocalDate planned = plannedEnd(speed);
        LocalDate end = date(Json.str(speed, "complete_time"));
        if (end == null) {
            LocalDate start = date(Json.str(speed, "actual_start_time"));
            end = start == null ? planned : start.plusDays(days(Json.str(speed, "time")) - 1);
            LocalDate today = LocalDate.now();
            if (today.isAfter(end)) {
                end = today;
            }
        }
        long diff = ChronoUnit.DAYS.between(planned, end);
        if (diff > 0) {
            return String.format("延迟%02d天", diff);
        }
        if (diff < 0) {
            return String.format("提前%02d天", -diff);
        }
        return "00天";
    }

    private static String speedName(Store store, JsonObject requirement) {
        JsonObject speed = find(store, "speeds", Json.str(requirement, "speed_id"));
        return speed == null ? "" : Json.str(speed, "name");
    }

    // ---- pages ----

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<style>table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;font-size:13px}"
                + ".bar{background:#1978ec;height:14px}.late{color:#ff4054}.early{color:#89bf4c}</style></head><body>"
                + "<h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** One row per process, with a bar placed by its start and length within the plan's period. */
    private static String gantt(String name, String startText, String timeText, JsonArray speeds, String predecessors) {
        LocalDate start = date(startText);
        long total = Math.max(1, days(timeText));
        StringBuilder html = new StringBuilder("<p>" + esc(name) + "　" + esc(startText) + " 起，总工期 " + total + " 天</p>");
        html.append("<table><tr><th>工序</th><th>开始</th><th>工期</th><th>紧前工序</th><th>横道</th></tr>");
        for (JsonElement e : speeds) {
            JsonObject speed = e.getAsJsonObject();
            LocalDate s = date(Json.str(speed, "start_time"));
            long offset = start == null || s == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(start, s));
            long length = Math.max(1, days(Json.str(speed, "time")));
            List<String> before = new ArrayList<>();
            JsonArray listed = speed.has(predecessors) && speed.get(predecessors).isJsonArray()
                    ? speed.getAsJsonArray(predecessors) : new JsonArray();
            for (JsonElement p : listed) {
                before.add(p.getAsString());
            }
            html.append("<tr><td>").append(esc(Json.str(speed, "name"))).append("</td><td>")
                    .append(esc(Json.str(speed, "start_time"))).append("</td><td>").append(length).append("天</td><td>")
                    .append(esc(String.join("、", before))).append("</td><td><div class=\"bar\" style=\"margin-left:")
                    .append(Math.min(100, offset * 100 / total)).append("%;width:")
                    .append(Math.max(1, Math.min(100, length * 100 / total))).append("%\"></div></td></tr>");
        }
        return html.append("</table>").toString();
    }

    /** Planned against actual dates of each process. */
    private static String comparison(Store store, JsonObject plan) {
        StringBuilder html = new StringBuilder("<p>" + esc(Json.str(plan, "name")) + "</p>");
        html.append("<table><tr><th>工序</th><th>计划开始</th><th>计划完成</th><th>实际开始</th><th>实际完成</th><th>对比</th></tr>");
        for (JsonObject speed : speedsOf(store, Json.str(plan, "id"))) {
            String diff = timeDiff(speed);
            String css = diff.contains("延迟") ? "late" : diff.contains("提前") ? "early" : "";
            html.append("<tr><td>").append(esc(Json.str(speed, "name"))).append("</td><td>")
                    .append(esc(Json.str(speed, "start_time"))).append("</td><td>").append(plannedEnd(speed))
                    .append("</td><td>").append(esc(orEmpty(Json.str(speed, "actual_start_time")))).append("</td><td>")
                    .append(esc(orEmpty(Json.str(speed, "complete_time")))).append("</td><td class=\"").append(css)
                    .append("\">").append("00天".equals(diff) ? "按期" : diff).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    // ---- helpers ----

    /** A JSON answer that keeps its null values (the plain answer drops them). */
    private static Resp withNulls(JsonObject answer) {
        return Resp.bytes(200, "application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(answer)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    static JsonObject find(Store store, String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : store.rows(table)) {
            if (id.equals(Json.str(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static JsonObject meta(int count) {
        return Json.obj("pagination", Json.obj("total_pages", pages(count), "total", count));
    }

    static boolean inDemo(JsonObject user, String demoId) {
        if (user == null || demoId == null) {
            return false;
        }
        for (JsonElement e : user.getAsJsonArray("demos")) {
            if (demoId.equals(Json.str(e.getAsJsonObject(), "demo_id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameCompany(Store store, String demoId, JsonObject user) {
        for (JsonElement e : store.seed().getAsJsonArray("demos")) {
            JsonObject demo = e.getAsJsonObject();
            if (demoId.equals(Json.str(demo, "id"))) {
                return Json.str(demo, "company_id").equals(Json.str(user, "company_id"));
            }
        }
        return false;
    }

    private static String demoName(Store store, String demoId) {
        for (JsonElement e : store.seed().getAsJsonArray("demos")) {
            if (demoId.equals(Json.str(e.getAsJsonObject(), "id"))) {
                return Json.str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    static LocalDate date(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static long days(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
