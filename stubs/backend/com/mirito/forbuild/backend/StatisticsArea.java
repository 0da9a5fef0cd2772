// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Statistics and analysis: every figure is counted from the stored inspections (table "inspects", rows as described
 * in {@link InspectArea}) and tasks (table "tasks", rows as described in {@link TaskArea}) under the filters sent.
 * <p>
 * Inspections. An inspection's state is {@link InspectArea#state}: "1" 整改中 (a reply waits), "2" 未整改, "3" 已整改;
 * the app's user_class uses the same codes. inspect_status 5/6 (view_name anQuanTongJi/zhiLiangTongJi) is its type
 * "1"/"2", inspect_nature its problem type id, time a span back from now (day, week, month, season, year) or a range
 * "yyyy-MM-dd-yyyy-MM-dd" of its create_time.
 * <ul>
 * <li>dataIndex3 (rectification statistics): status_id "2" = the inspections the user sent, per recipient (user_id
 * names recipients); status_id "1" = the company's (查看公司所有项目, optionally one demo_id) or else the user's project's,
 * per sender (user_id names senders); no status_id = the ones the user sent (or his company's with 查看公司所有项目), per
 * recipient. step 1 bars per user, 2 slices per state, 4 slices per problem type, 3 the list.</li>
 * <li>dataIndex4 (safety/quality statistics): the company's inspections of the view's type; create_user (senders) /
 * get_user (recipients) / office_id (project departments, an inspection's demo_id) are lists ("all" = any). step 5
 * bars per project department, 1 (or none) per sender, 2 per state, 4 per problem type, 3 the list.</li>
 * </ul>
 * Tasks. A task counts as 已完成 (is_ok 1), 进行中 (is_ok 2) or 已超时 (is_ok 3, is_overtime 1: not done and past its
 * end_time); terminated tasks count only where ended=1 is asked. The simple analysis (type simple) looks at one person's
 * own share of his received tasks (get_user, else the user); the senior one (type senior) at the company's tasks as a
 * whole, bars per creator.
 * <p>
 * Parameters follow PHP: name[] appends, name[k] sets index k, and of a repeated plain name the last value counts.
 */
public final class StatisticsArea {
    private StatisticsArea() {
    }

    private static final int PAGE = 10;
    private static final String[] PALETTE = {"#3f7fd9", "#e67e22", "#16a085", "#8e44ad", "#c0392b", "#2c3e50",
            "#27ae60", "#d35400", "#7f8c8d", "#f39c12"};
    private static final String[][] SAFETY_GRADES = {{"7", "一般安全隐患"}, {"8", "较大安全隐患"}, {"44", "轻微安全事故"},
            {"11", "一般安全事故"}, {"12", "较大安全事故"}, {"13", "重大安全事故"}, {"14", "特别重大安全事故"}};
    private static final String[][] QUALITY_GRADES = {{"22", "一般质量隐患"}, {"24", "一般质量事件"}, {"25", "一般质量事故"},
            {"26", "重大质量事故"}, {"30", "较大质量隐患"}, {"31", "较大质量事件"}, {"32", "较大质量事故"}, {"33", "特别重大质量事故"}};
    /** state code, slice name, colour */
    private static final String[][] STATES = {{"1", "整改中", "#f0ad4e"}, {"2", "未整改", "#d9534f"},
            {"3", "已整改", "#5cb85c"}};
    private static final String[] TASK_STATES = {"未读", "已读", "已回复", "已完成"};
    /** is_ok code, title, colour */
    private static final String[][] TASK_KINDS = {{"1", "已完成", "#5cb85c"}, {"2", "进行中", "#f0ad4e"},
            {"3", "已超时", "#d9534f"}};

    static void register(final Backend b) {
        final Store s = b.store();

        // TongJiFenXi: the web chart of the user's inspections; a tap on one calls the page's bridge android.get(id).
        b.routePublic("/honeStatisticalChartForm", req -> {
            JsonObject user = b.tokenUser(req.param("_token"));
            if (user == null) {
                return "<!DOCTYPE html><html><body><p>登录已过期</p></body></html>";
            }
            return chartPage(s, user);
        });

        // ChaoJiFenxi: the project departments the user may look at (his company's with 查看公司所有项目).
        b.route("/api/demo/userDemo", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed().getAsJsonArray("demos")) {
                JsonObject d = e.getAsJsonObject();
                boolean mine = false;
                for (JsonElement m : req.user.getAsJsonArray("demos")) {
                    mine |= Json.str(m.getAsJsonObject(), "demo_id").equals(Json.str(d, "id"));
                }
                if (mine || (InspectArea.hasRole(req.user, "查看公司所有项目")
                        && Json.str(d, "company_id").equals(Json.str(req.user, "company_id")))) {
                    out.add(Json.obj("demo_name", Json.str(d, "name"), "demo_id", Json.str(d, "id"),
                            "demo_path", "", "demo_money", "0"));
                }
            }
            return out;
        });

        // NewTongJiFenXi, ChaoJiFenxi, BarChartActivity, PieChartActivity, PieChartFragment.
        b.route("/api/statistics/dataIndex3", req -> {
            String statusId = last(req, "status_id");
            boolean perSender = "1".equals(statusId);
            List<String> users = values(req, "user_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : InspectArea.all(s)) {
                if (!inScope3(s, in, req.user, statusId, last(req, "demo_id"))) {
                    continue;
                }
                String wantedType = "5".equals(last(req, "inspect_status")) ? "1"
                        : "6".equals(last(req, "inspect_status")) ? "2" : null;
                if (wantedType != null && !wantedType.equals(Json.str(in, "type"))) {
                    continue;
                }
                if (matches(in, last(req, "user_class"), last(req, "inspect_nature"), last(req, "time"))) {
                    rows.add(in);
                }
            }
            String step = last(req, "step");
            if ("1".equals(step)) {
                return perUser(s, rows, perSender, users, "user_name", "user_id");
            }
            rows = byUsers(rows, perSender, users);
            if ("2".equals(step)) {
                return perState(rows);
            }
            if ("4".equals(step)) {
                return perNature(s, rows);
            }
            return list(rows);
        });

        // JianYiFragment (status simple: the quick rows and the defaults they go with) and GaojiFragment (senior).
        b.route("/api/statistics/indexSet2", req -> {
            if ("senior".equals(req.param("status"))) {
                return seniorForm(s, req.user, "zhiLiangTongJi".equals(req.param("view_name")) ? "2" : "1");
            }
            return Json.obj("simple", simpleRows(), "senior", Json.arr(
                    Json.obj("key", "office_id", "data", Json.arr(Json.obj("title", "全部", "value", "all"))),
                    Json.obj("key", "create_user", "data", Json.arr(Json.obj("title", "全部", "value", "all"))),
                    Json.obj("key", "get_user", "data", Json.arr(Json.obj("title", "全部", "value", "all"))),
                    Json.obj("key", "user_class", "data", Json.arr(Json.obj("title", "全部", "value", "all"))),
                    Json.obj("key", "inspect_nature", "data", Json.arr(Json.obj("title", "全部", "value", "all")))));
        });

        // JianYiFragment, GaojiFragment, NewBarChartProjectActivity, NewBarChartActivity, NewPieChartActivity.
        b.route("/api/statistics/dataIndex4", req -> {
            String type = "zhiLiangTongJi".equals(req.param("view_name")) ? "2" : "1";
            List<String> senders = values(req, "create_user");
            List<String> recipients = values(req, "get_user");
            List<String> offices = values(req, "office_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : InspectArea.all(s)) {
                if (!Json.str(req.user, "company_id").equals(Json.str(in, "company_id"))
                        || !type.equals(Json.str(in, "type"))
                        || (!senders.isEmpty() && !senders.contains(Json.str(in, "create_user_id")))
                        || (!recipients.isEmpty() && !anyRecipient(in, recipients))
                        || (!offices.isEmpty() && !offices.contains(Json.str(in, "demo_id")))) {
                    continue;
                }
                if (matches(in, last(req, "user_class"), last(req, "inspect_nature"), last(req, "time"))) {
                    rows.add(in);
                }
            }
            String step = last(req, "step");
            if ("5".equals(step)) {
                return perProject(s, rows);
            }
            if ("2".equals(step)) {
                return perState(rows);
            }
            if ("4".equals(step)) {
                return perNature(s, rows);
            }
            if ("3".equals(step)) {
                return list(rows);
            }
            return perUser(s, rows, true, new ArrayList<String>(), "user_name", "user_id");
        });

        // ChooseMember3Activity (the url of GaojiFragment's member rows): the company's offices with their people,
        // those of the project departments office_id names ("all" = every one).
        b.route("/api/statistics/userOffice", req -> {
            List<String> projects = values(req, "office_id");
            JsonArray out = new JsonArray();
            for (JsonObject office : offices(s, Json.str(req.user, "company_id"))) {
                if (projects.isEmpty() || projects.contains(Json.str(office, "demo_id"))) {
                    out.add(officeMembers(s, office));
                }
            }
            return out;
        });

        // TaskJianYiFenXiFragment: the period choices of the simple analysis, and the team to choose from.
        b.route("/api/task/indexSearch2", req -> {
            JsonObject me = req.user;
            JsonArray team = new JsonArray();
            for (JsonElement e : s.users()) {
                JsonObject u = e.getAsJsonObject();
                if (!Json.str(u, "id").equals(Json.str(me, "id")) && inProject(u, Json.str(me, "demo_id"))
                        && Json.str(u, "company_id").equals(Json.str(me, "company_id"))) {
                    team.add(member(u));
                }
            }
            JsonArray officeList = new JsonArray();
            for (JsonObject office : offices(s, Json.str(me, "company_id"))) {
                officeList.add(officeMembers(s, office));
            }
            JsonObject mine = Json.obj("title", "我的任务", "body", periods(), "data_status", "ring", "key", "time",
                    "is_arr", "0");
            JsonObject theirs = Json.obj("title", "团队成员的任务", "body", Json.arr(Json.arr(Json.obj("user", team)),
                    Json.obj("company_name", Json.str(me, "company_name"), "offices", officeList)));
            return Json.obj("code", "200", "error", "", "data", Json.arr(mine, theirs));
        });

        // TaskJianYiFragment (simple: one tab per item) and TaskGaoJiFragment / TaskGaoJiFenXiFragment (senior form).
        b.route("/api/task/indexSearch", req -> {
            if (!"senior".equals(req.param("status"))) {
                return Json.obj("code", "200", "error", "", "data", Json.arr(
                        Json.obj("title", "任务状态", "data_status", "ring", "key", "is_ok", "is_arr", "0",
                                "body", Json.arr(Json.obj("url", "api/task/searchDataRing?token=", "value", "all"))),
                        Json.obj("title", "已中止的任务", "data_status", "list", "key", "ended", "is_arr", "0",
                                "body", Json.arr(Json.obj("url", "api/task/searchDataList?token=", "value", "1")))));
            }
            JsonArray form = new JsonArray();
            for (String[] who : new String[][]{{"发起人", "create_user"}, {"接收人", "get_user"}}) {
                form.add(Json.obj("title", who[0], "key", who[1], "is_arr", "1", "body", Json.arr(
                        Json.obj("title", "全部", "value", "all", "url", ""),
                        Json.obj("title", "选择人员", "value", "", "url", "api/user/userIm3?token="))));
            }
            form.add(Json.obj("title", "完成状态", "key", "is_ok", "is_arr", "0", "body", Json.arr(
                    Json.obj("title", "全部", "value", "all"), Json.obj("title", "已完成", "value", "1"),
                    Json.obj("title", "进行中", "value", "2"), Json.obj("title", "已超时", "value", "3"))));
            form.add(Json.obj("title", "是否超时", "key", "is_overtime", "is_arr", "0", "body", Json.arr(
                    Json.obj("title", "全部", "value", "all"), Json.obj("title", "已超时", "value", "1"),
                    Json.obj("title", "未超时", "value", "0"))));
            form.add(Json.obj("title", "发起时间", "key", "time", "is_arr", "0", "body", Json.arr(
                    Json.obj("title", "全部", "value", "all"), Json.obj("title", "一周内", "value", "week"),
                    Json.obj("title", "一个月内", "value", "month"), Json.obj("title", "一年内", "value", "year"))));
            return Json.obj("code", "200", "error", "", "data", form);
        });

        // The task analysis: simple (TaskJianYiMyFragment, TaskJianYiTeamFragment) and senior (TaskGaoJiFenXiFragment,
        // TaskNewBarChartActivity, TaskNewPieChartActivity, TaskNewPieChartDataFragment).
        b.route("/api/task/searchData2", req -> {
            boolean senior = "senior".equals(req.param("type"));
            String person = null;
            if (!senior) {
                List<String> getters = values(req, "get_user");
                person = getters.isEmpty() ? Json.str(req.user, "id") : getters.get(0);
            }
            List<JsonObject> rows = tasks(s, req, senior ? "company" : "person", person);
            String step = last(req, "step");
            if ("1".equals(step)) {
                return Json.obj("code", "200", "data", perCreator(s, rows));
            }
            if ("2".equals(step)) {
                return senior ? Json.obj("code", "200", "data", taskSlices(rows)) : taskRing(rows, person);
            }
            return taskPage(s, rows, req.intParam("page", 1));
        });

        // TaskGaoJiFragment, then QueryActivity's pages: the senior form's tasks.
        b.route("/api/task/searchData", req -> taskPage(s, tasks(s, req, "company", null), req.intParam("page", 1)));

        // The urls of /api/task/indexSearch's simple tabs: TaskShowFragment (the ring, then a slice's tasks with step 3) and
        // TaskShowListFragment (a list): the tasks the user sent or received.
        b.route("/api/task/searchDataRing", req -> {
            List<JsonObject> rows = tasks(s, req, "related", null);
            if ("3".equals(last(req, "step"))) {
                return taskPage(s, rows, req.intParam("page", 1));
            }
            return taskRing(rows, null);
        });
        b.route("/api/task/searchDataList", req -> taskPage(s, tasks(s, req, "related", null), req.intParam("page", 1)));
    }

    // ---- parameters ----

    /** The last value of a plain parameter, or null. */
    static String last(Req req, String name) {
        List<String> v = req.allParams().get(name);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    /**
     * The values of an array parameter as PHP reads them (name, name[] appended, name[k] at index k, in the order
     * sent), without "all" and blanks: empty means any.
     */
    static List<String> values(Req req, String name) {
        Map<Integer, String> byIndex = new LinkedHashMap<>();
        int next = 0;
        for (Map.Entry<String, List<String>> e : req.allParams().entrySet()) {
            String key = e.getKey();
            if (key.equals(name) || key.equals(name + "[]")) {
                for (String v : e.getValue()) {
                    byIndex.put(next++, v);
                }
            } else if (key.matches(java.util.regex.Pattern.quote(name) + "\\[\\d+]")) {
                int k = Integer.parseInt(key.substring(name.length() + 1, key.length() - 1));
                byIndex.put(k, e.getValue().get(e.getValue().size() - 1));
                next = Math.max(next, k + 1);
            }
        }
        List<String> out = new ArrayList<>();
        for (String v : byIndex.values()) {
            if (!blank(v) && !"all".equals(v) && !out.contains(v.trim())) {
                out.add(v.trim());
            }
        }
        return out;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v);
    }

    private static boolean any(String v) {
        return blank(v) || "all".equals(v);
    }

    // ---- inspections ----

    private static boolean inScope3(Store s, JsonObject in, JsonObject user, String statusId, String demoId) {
        boolean sent = Json.str(user, "id").equals(Json.str(in, "create_user_id"));
        boolean company = InspectArea.hasRole(user, "查看公司所有项目")
                && Json.str(user, "company_id").equals(Json.str(in, "company_id"));
        if ("2".equals(statusId)) {
            return sent;
        }
        if ("1".equals(statusId)) {
            if (company) {
                return blank(demoId) || demoId.equals(Json.str(in, "demo_id"));
            }
            return Json.str(user, "demo_id").equals(Json.str(in, "demo_id"))
                    && Json.str(user, "company_id").equals(Json.str(in, "company_id"));
        }
        return sent || company;
    }

    private static boolean matches(JsonObject in, String userClass, String nature, String time) {
        if (!any(userClass) && !userClass.equals(InspectArea.state(in))) {
            return false;
        }
        if (!any(nature) && !"0".equals(nature) && !nature.equals(Json.str(in, "nature"))) {
            return false;
        }
        return inTime(Json.str(in, "create_time"), time);
    }

    private static boolean anyRecipient(JsonObject in, List<String> ids) {
        for (JsonElement e : in.getAsJsonArray("users")) {
            if (ids.contains(Json.str(e.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The users an inspection counts for: its sender, or its recipients. */
    private static List<String> usersOf(JsonObject in, boolean perSender) {
        List<String> out = new ArrayList<>();
        if (perSender) {
            out.add(Json.str(in, "create_user_id"));
        } else {
            for (JsonElement e : in.getAsJsonArray("users")) {
                out.add(Json.str(e.getAsJsonObject(), "user_id"));
            }
        }
        return out;
    }

    private static List<JsonObject> byUsers(List<JsonObject> rows, boolean perSender, List<String> users) {
        if (users.isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject in : rows) {
            for (String u : usersOf(in, perSender)) {
                if (users.contains(u)) {
                    out.add(in);
                    break;
                }
            }
        }
        return out;
    }

    /** Bars per user with at least one inspection: [{user_name, user_id, count, colour}]. */
    private static JsonArray perUser(Store s, List<JsonObject> rows, boolean perSender, List<String> users,
                                     String nameKey, String idKey) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject in : rows) {
            for (String u : usersOf(in, perSender)) {
                if (users.isEmpty() || users.contains(u)) {
                    counts.put(u, counts.containsKey(u) ? counts.get(u) + 1 : 1);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject u = s.user(e.getKey());
            out.add(Json.obj(nameKey, Json.str(u, "name"), idKey, e.getKey(), "count", e.getValue(),
                    "colour", Json.str(u, "im_colour")));
        }
        return out;
    }

    /** Bars per project department: [{name, id, count, colour}]. */
    private static JsonArray perProject(Store s, List<JsonObject> rows) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject in : rows) {
            String demo = Json.str(in, "demo_id");
            counts.put(demo, counts.containsKey(demo) ? counts.get(demo) + 1 : 1);
        }
        JsonArray out = new JsonArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.add(Json.obj("name", demoName(s, e.getKey()), "id", e.getKey(), "count", e.getValue(),
                    "colour", PALETTE[i++ % PALETTE.length]));
        }
        return out;
    }

    /** One slice per state, empty ones included: [{name, id, count, colour}]. */
    private static JsonArray perState(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (String[] st : STATES) {
            int n = 0;
            for (JsonObject in : rows) {
                n += st[0].equals(InspectArea.state(in)) ? 1 : 0;
            }
            out.add(Json.obj("name", st[1], "id", st[0], "count", n, "colour", st[2]));
        }
        return out;
    }

    /** One slice per problem type found: [{name, id, count, colour}]. */
    private static JsonArray perNature(Store s, List<JsonObject> rows) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject in : rows) {
            String nature = blank(Json.str(in, "nature")) ? "0" : Json.str(in, "nature");
            counts.put(nature, counts.containsKey(nature) ? counts.get(nature) + 1 : 1);
            names.put(nature, natureName(s, nature, Json.str(in, "title")));
        }
        JsonArray out = new JsonArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.add(Json.obj("name", names.get(e.getKey()), "id", e.getKey(), "count", e.getValue(),
                    "colour", PALETTE[i++ % PALETTE.length]));
        }
        return out;
    }

    /** The inspections: [{name, id, is_look (its state, HomeActivity's content), colour, inspect_status}]. */
    private static JsonArray list(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject in : rows) {
            String state = InspectArea.state(in);
            out.add(Json.obj("name", Json.str(in, "title"), "id", Json.str(in, "id"), "is_look", state,
                    "colour", stateColour(state), "inspect_status", "2".equals(Json.str(in, "type")) ? "质量" : "安全"));
        }
        return out;
    }

    private static String stateColour(String state) {
        for (String[] st : STATES) {
            if (st[0].equals(state)) {
                return st[2];
            }
        }
        return STATES[1][2];
    }

    /** A problem type's name: compose's types (table inspectNature), the grades the screens list, or the title. */
    private static String natureName(Store s, String id, String title) {
        for (JsonElement e : s.table("inspectNature")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                return Json.str(e.getAsJsonObject(), "name");
            }
        }
        for (String[][] grades : new String[][][]{SAFETY_GRADES, QUALITY_GRADES}) {
            for (String[] g : grades) {
                if (g[0].equals(id)) {
                    return g[1];
                }
            }
        }
        return blank(title) ? "其他" : title;
    }

    // ---- time ----

    /** day / week / month / season / year back from now, a range "yyyy-MM-dd-yyyy-MM-dd", or any. */
    static boolean inTime(String createTime, String time) {
        if (any(time) || createTime == null) {
            return true;
        }
        if (time.matches("\\d{4}-\\d{2}-\\d{2}-\\d{4}-\\d{2}-\\d{2}")) {
            String day = createTime.substring(0, 10);
            return day.compareTo(time.substring(0, 10)) >= 0 && day.compareTo(time.substring(11)) <= 0;
        }
        Calendar c = Calendar.getInstance();
        switch (time) {
            case "day":
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                break;
            case "week":
                c.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case "month":
                c.add(Calendar.MONTH, -1);
                break;
            case "season":
                c.add(Calendar.MONTH, -3);
                break;
            case "year":
                c.add(Calendar.YEAR, -1);
                break;
            default:
                return true;
        }
        return createTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime())) >= 0;
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** JianYiFragment's rows: 月度 (this month and the five before), 年度 (this year and two before), 累计. */
    private static JsonArray simpleRows() {
        JsonArray months = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            Calendar end = (Calendar) c.clone();
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
            months.add(Json.obj("title", i == 0 ? "本月" : new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(c.getTime()),
                    "value", day(c) + "-" + day(end)));
            c.add(Calendar.MONTH, -1);
        }
        JsonArray years = new JsonArray();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 3; i++) {
            years.add(Json.obj("title", i == 0 ? "本年" : (year - i) + "年",
                    "value", (year - i) + "-01-01-" + (year - i) + "-12-31"));
        }
        return Json.arr(
                Json.obj("title", "月度统计", "data", months, "id", "1", "key", "time", "is_choice", 1),
                Json.obj("title", "年度统计", "data", years, "id", "2", "key", "time", "is_choice", 1),
                Json.obj("title", "累计统计", "data", Json.arr(Json.obj("title", "全部", "value", "all")), "id", "3",
                        "key", "time", "is_choice", 0));
    }

    /** GaojiFragment's rows; option 0 of each is its default. The problem types are those of the type's checks. */
    private static JsonArray seniorForm(Store s, JsonObject user, String type) {
        JsonArray projects = Json.arr(Json.obj("title", "全部", "value", "all"));
        for (JsonElement d : s.seed().getAsJsonArray("demos")) {
            if (Json.str(d.getAsJsonObject(), "company_id").equals(Json.str(user, "company_id"))) {
                projects.add(Json.obj("title", Json.str(d.getAsJsonObject(), "name"),
                        "value", Json.str(d.getAsJsonObject(), "id")));
            }
        }
        JsonArray natures = Json.arr(Json.obj("title", "全部", "value", "all"));
        for (JsonElement e : s.table("inspectNature")) {
            String parent = Json.str(e.getAsJsonObject(), "parent");
            if ("2".equals(type) ? "6".equals(parent) : !"6".equals(parent)) {
                natures.add(Json.obj("title", Json.str(e.getAsJsonObject(), "name"),
                        "value", Json.str(e.getAsJsonObject(), "id")));
            }
        }
        JsonArray form = Json.arr(Json.obj("title", "项目部", "key", "office_id", "data", projects));
        for (String[] who : new String[][]{{"发起人", "create_user"}, {"接收人", "get_user"}}) {
            form.add(Json.obj("title", who[0], "key", who[1], "data", Json.arr(
                    Json.obj("title", "全部", "value", "all", "key", "office_id", "url", ""),
                    Json.obj("title", "选择人员", "value", "all", "key", "office_id",
                            "url", "api/statistics/userOffice?token="))));
        }
        form.add(Json.obj("title", "整改状态", "key", "user_class", "data", Json.arr(
                Json.obj("title", "全部", "value", "all"), Json.obj("title", "整改中", "value", "1"),
                Json.obj("title", "未整改", "value", "2"), Json.obj("title", "已完成", "value", "3"))));
        form.add(Json.obj("title", "问题类型", "key", "inspect_nature", "data", natures));
        form.add(Json.obj("title", "时间段", "key", "time", "data", Json.arr(Json.obj("title", "全部", "value", "all"))));
        return form;
    }

    // ---- the company ----

    private static List<JsonObject> offices(Store s, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : s.seed().getAsJsonArray("companies")) {
            if (Json.str(c.getAsJsonObject(), "id").equals(companyId)) {
                for (JsonElement o : c.getAsJsonObject().getAsJsonArray("offices")) {
                    out.add(o.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static String demoName(Store s, String id) {
        for (JsonElement d : s.seed().getAsJsonArray("demos")) {
            if (Json.str(d.getAsJsonObject(), "id").equals(id)) {
                return Json.str(d.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static boolean inProject(JsonObject u, String demoId) {
        for (JsonElement d : u.getAsJsonArray("demos")) {
            if (Json.str(d.getAsJsonObject(), "demo_id").equals(demoId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject member(JsonObject u) {
        return Json.obj("user_name", Json.str(u, "name"), "user_id", Json.str(u, "id"),
                "user_avatar", Json.str(u, "avatar"), "user_title", Json.str(u, "title"),
                "user_phone", Json.str(u, "phone"), "im_colour", Json.str(u, "im_colour"), "u_id", Json.str(u, "u_id"));
    }

    /** {office_name, office_id, demo_name, user: [...]} */
    private static JsonObject officeMembers(Store s, JsonObject office) {
        JsonArray users = new JsonArray();
        for (JsonElement e : s.users()) {
            if (Json.str(e.getAsJsonObject(), "office_id").equals(Json.str(office, "id"))) {
                users.add(member(e.getAsJsonObject()));
            }
        }
        return Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                "demo_name", demoName(s, Json.str(office, "demo_id")), "user", users);
    }

    // ---- tasks ----

    /** TaskJianYiMyFragment's periods: {title, value (time), data (the text shown)}. */
    private static JsonArray periods() {
        Calendar now = Calendar.getInstance();
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, -1);
        return Json.arr(
                Json.obj("title", "近一周", "value", "week", "data", day(week) + "至" + day(now)),
                Json.obj("title", "近一个月", "value", "month", "data", day(month) + "至" + day(now)),
                Json.obj("title", "近一年", "value", "year", "data", day(year) + "至" + day(now)),
                Json.obj("title", "全部", "value", "all", "data", "全部时间"));
    }

    /**
     * The tasks under the filters sent. scope "person": those the person received (his own state counts);
     * "company": those created in the user's company; "related": those the user sent or received.
     */
    private static List<JsonObject> tasks(Store s, Req req, String scope, String person) {
        List<String> creators = values(req, "create_user");
        List<String> getters = values(req, "get_user");
        boolean endedOnly = "1".equals(last(req, "ended"));
        String me = Json.str(req.user, "id");
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.table("tasks").size() - 1; i >= 0; i--) {
            JsonObject t = s.table("tasks").get(i).getAsJsonObject();
            JsonObject creator = s.user(Json.str(t, "create_user_id"));
            boolean in;
            if ("person".equals(scope)) {
                in = taskRecipient(t, person) != null;
            } else if ("company".equals(scope)) {
                in = Json.str(creator, "company_id").equals(Json.str(req.user, "company_id"));
            } else {
                in = me.equals(Json.str(t, "create_user_id")) || taskRecipient(t, me) != null;
            }
            if (!in || endedOnly != "1".equals(Json.str(t, "ended"))
                    || (!creators.isEmpty() && !creators.contains(Json.str(t, "create_user_id")))
                    || (!"person".equals(scope) && !getters.isEmpty() && !anyTaskRecipient(t, getters))
                    || !inTime(Json.str(t, "create_time"), last(req, "time"))) {
                continue;
            }
            String kind = taskKind(t, person);
            String isOk = last(req, "is_ok");
            String overtime = last(req, "is_overtime");
            if ((!any(isOk) && !isOk.equals(kind))
                    || ("1".equals(overtime) && !"3".equals(kind)) || ("0".equals(overtime) && "3".equals(kind))) {
                continue;
            }
            out.add(t);
        }
        return out;
    }

    private static JsonObject taskRecipient(JsonObject t, String userId) {
        for (JsonElement e : t.getAsJsonArray("users")) {
            if (Json.str(e.getAsJsonObject(), "user_id").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean anyTaskRecipient(JsonObject t, List<String> ids) {
        for (String id : ids) {
            if (taskRecipient(t, id) != null) {
                return true;
            }
        }
        return false;
    }

    /** "1" 已完成, "2" 进行中, "3" 已超时: the person's own share, or (person null) the task as a whole. */
    private static String taskKind(JsonObject t, String person) {
        boolean done = true;
        for (JsonElement e : t.getAsJsonArray("users")) {
            JsonObject to = e.getAsJsonObject();
            if ((person == null || person.equals(Json.str(to, "user_id"))) && to.get("state").getAsInt() < 3) {
                done = false;
            }
        }
        if (done) {
            return "1";
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date());
        return String.valueOf(Json.str(t, "end_time")).compareTo(today) < 0 ? "3" : "2";
    }

    /** [{num, color, title, value}] per kind, empty ones included (the first is 已完成: the completion rate). */
    private static JsonObject taskRing(List<JsonObject> rows, String person) {
        JsonArray out = new JsonArray();
        for (String[] k : TASK_KINDS) {
            int n = 0;
            for (JsonObject t : rows) {
                n += k[0].equals(taskKind(t, person)) ? 1 : 0;
            }
            out.add(Json.obj("num", n, "color", k[2], "title", k[1], "value", k[0]));
        }
        return Json.obj("code", "200", "data", out);
    }

    /** [{name, value, count, colour, key}]: 已完成 / 进行中 by is_ok, 已超时 by is_overtime. */
    private static JsonArray taskSlices(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (String[] k : TASK_KINDS) {
            int n = 0;
            for (JsonObject t : rows) {
                n += k[0].equals(taskKind(t, null)) ? 1 : 0;
            }
            boolean late = "3".equals(k[0]);
            out.add(Json.obj("name", k[1], "value", late ? "1" : k[0], "count", n, "colour", k[2],
                    "key", late ? "is_overtime" : "is_ok"));
        }
        return out;
    }

    /** Bars per creator: [{user_name, user_id, count, colour}]. */
    private static JsonArray perCreator(Store s, List<JsonObject> rows) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject t : rows) {
            String u = Json.str(t, "create_user_id");
            counts.put(u, counts.containsKey(u) ? counts.get(u) + 1 : 1);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject u = s.user(e.getKey());
            out.add(Json.obj("user_name", Json.str(u, "name"), "user_id", e.getKey(), "count", e.getValue(),
                    "colour", Json.str(u, "im_colour")));
        }
        return out;
    }

    /** {data: [task rows of the page], meta: {pagination: {total_pages}}}. */
    private static JsonObject taskPage(Store s, List<JsonObject> rows, int page) {
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        page = Math.max(1, page);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
            JsonObject t = rows.get(i);
            JsonArray users = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("users")) {
                JsonObject to = e.getAsJsonObject();
                JsonObject u = s.user(Json.str(to, "user_id"));
                users.add(Json.obj("user_name", Json.str(u, "name"), "status", TASK_STATES[to.get("state").getAsInt()],
                        "user_title", Json.str(u, "title")));
            }
            String kind = taskKind(t, null);
            data.add(Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "body", Json.str(t, "body"),
                    "users", users, "data_status", TASK_KINDS[Integer.parseInt(kind) - 1][1],
                    "create_time", Json.str(t, "create_time"),
                    "end_time", "1".equals(Json.str(t, "ended")) ? Json.str(t, "end_date") : Json.str(t, "end_time")));
        }
        return Json.obj("code", "200", "data", data, "meta", Json.obj("pagination", Json.obj("total_pages", pages,
                "current_page", page, "total", rows.size())));
    }

    // ---- the web chart ----

    private static String chartPage(Store s, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject in : InspectArea.all(s)) {
            if (inScope3(s, in, user, null, null) || InspectArea.recipient(in, user) != null) {
                rows.add(in);
            }
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>统计分析</title>")
                .append("<meta name=\"viewport\" content=\"width=device-width\"></head><body>")
                .append("<h3>检查整改统计</h3><table class=\"counts\"><tr><th></th>");
        for (String[] st : STATES) {
            html.append("<th>").append(st[1]).append("</th>");
        }
        html.append("<th>合计</th></tr>");
        for (String[] type : new String[][]{{"1", "安全"}, {"2", "质量"}}) {
            html.append("<tr><td>").append(type[1]).append("</td>");
            int total = 0;
            for (String[] st : STATES) {
                int n = 0;
                for (JsonObject in : rows) {
                    n += type[0].equals(Json.str(in, "type")) && st[0].equals(InspectArea.state(in)) ? 1 : 0;
                }
                total += n;
                html.append("<td class=\"n\" data-type=\"").append(type[0]).append("\" data-state=\"").append(st[0])
                        .append("\" style=\"color:").append(st[2]).append("\">").append(n).append("</td>");
            }
            html.append("<td>").append(total).append("</td></tr>");
        }
        html.append("</table><ul class=\"list\">");
        for (JsonObject in : rows) {
            String state = InspectArea.state(in);
            html.append("<li><a href=\"javascript:void(0)\" onclick=\"android.get('").append(Json.str(in, "id"))
                    .append("')\" style=\"color:").append(stateColour(state)).append("\">")
                    .append(esc(Json.str(in, "title"))).append("</a> ")
                    .append(esc(Json.str(in, "create_time"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
