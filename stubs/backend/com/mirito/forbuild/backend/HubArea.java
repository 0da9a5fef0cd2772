// Stand-in for the app's backend server (not available): the hub's unread counts and the department switch.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class HubArea {
    private HubArea() {
    }

    /** The unread count of one module (a view_name) for a user, computed from an area's data. */
    public interface Counter {
        int count(Store store, JsonObject user);
    }

    private static final Map<String, Counter> COUNTERS = new HashMap<>();
    private static final Map<String, Counter[]> SUB_COUNTERS = new HashMap<>();

    /** An area registers how its module's unread count is computed. */
    public static void counter(String viewName, Counter counter) {
        COUNTERS.put(viewName, counter);
    }

    /** The counts of a module menu's tiles, in tile order (getViewShowUnread). */
    public static void subCounters(String viewName, Counter... counters) {
        SUB_COUNTERS.put(viewName, counters);
    }

    static int count(String viewName, Store store, JsonObject user) {
        Counter counter = COUNTERS.get(viewName);
        return counter == null ? 0 : counter.count(store, user);
    }

    static void register(final Backend b) {
        // AllDataNum: every module of the user's view2 with its unread count.
        b.route("/api/user/allUnread", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : req.user.getAsJsonArray("view2")) {
                String viewName = Json.str(e.getAsJsonObject(), "view_name");
                out.add(Json.obj("view_name", viewName, "num", count(viewName, b.store(), req.user)));
            }
            return out;
        });

        // UpDateNum: the unread notices.
        b.route("/api/user/viewUpdateNum", req -> Json.obj("code", 200, "num", count("tongZhi", b.store(), req.user)));

        // ClickUnReads / ZiNum: [{num}] per tile of the module menu named by view_name.
        b.route("/api/user/getViewShowUnread", req -> {
            Counter[] counters = SUB_COUNTERS.get(req.param("view_name"));
            JsonArray out = new JsonArray();
            for (int i = 0; counters != null && i < counters.length; i++) {
                out.add(Json.obj("num", counters[i].count(b.store(), req.user)));
            }
            return out;
        });

        // ToggleUser: makes demo id the user's main project department; the next login answers it.
        b.route("/api/user/mainDemo", req -> {
            String id = req.param("id");
            JsonObject chosen = null;
            for (JsonElement e : req.user.getAsJsonArray("demos")) {
                if (Json.str(e.getAsJsonObject(), "demo_id").equals(id)) {
                    chosen = e.getAsJsonObject();
                }
            }
            if (chosen == null) {
                return Json.obj("code", 404, "error", "项目部不存在");
            }
            if ("1".equals(Json.str(chosen, "is_main"))) {
                return Json.obj("code", 417, "error", "已是当前项目部");
            }
            for (JsonElement e : req.user.getAsJsonArray("demos")) {
                JsonObject demo = e.getAsJsonObject();
                demo.addProperty("is_main", demo == chosen ? "1" : "0");
            }
            req.user.addProperty("demo_id", id);
            req.user.addProperty("demo_name", Json.str(chosen, "demo_name"));
            return Json.obj("code", 200);
        });
    }
}
