// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts (通讯录): the company → office → user tree of the seed, the user's 常用联系人 and the check whether the
 * app's cached tree is stale.
 * <p>
 * A contact is {user_name, user_id (the IM account, staff_id), user_avatar, user_title, user_phone, im_colour, u_id
 * (the user's id)}. Table "userFriends": {user_id, friend_id} (user ids), shared with TaskArea's userFriend/create2.
 * Table "contactsServed": {user_id, friends: [friend ids]}, what userIm2 last answered each user.
 */
public final class ContactsArea {
    private ContactsArea() {
    }

    static void register(final Backend b) {
        final Store store = b.store();

        // NewUserMailList2 (ContactsFragment): [[friends, [the user's office]], [every company, the user's first]].
        b.route("/api/user/userIm2", req -> {
            JsonObject me = req.user;
            JsonArray own = new JsonArray();
            for (JsonObject office : offices(store)) {
                if (Json.str(office, "id").equals(Json.str(me, "office_id"))) {
                    own.add(Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                            "user", officeUsers(store, office)));
                }
            }
            JsonArray companies = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement c : store.seed().getAsJsonArray("companies")) {
                JsonObject company = c.getAsJsonObject();
                JsonArray offices = new JsonArray();
                for (JsonElement o : company.getAsJsonArray("offices")) {
                    JsonObject office = o.getAsJsonObject();
                    offices.add(Json.obj("office_name", Json.str(office, "name"), "office_id", Json.str(office, "id"),
                            "demo_name", demoName(store, Json.str(office, "demo_id")), "user", officeUsers(store, office)));
                }
                JsonObject entry = Json.obj("company_name", Json.str(company, "name"), "offices", offices);
                (Json.str(company, "id").equals(Json.str(me, "company_id")) ? companies : others).add(entry);
            }
            companies.addAll(others);
            JsonArray friends = new JsonArray();
            JsonArray friendIds = new JsonArray();
            for (JsonObject f : friends(store, me)) {
                friends.add(contact(f));
                friendIds.add(Json.str(f, "id"));
            }
            served(store, me).add("friends", friendIds);
            return Json.arr(Json.arr(friends, own), companies);
        });

        // TimeUpDate (ContactsFragment): time = when the app fetched its cached tree ("" if never). 201: fetch again,
        // because the user's 常用联系人 are no longer those userIm2 answered; 200: the cache is current.
        b.route("/api/user/ImTime", req -> {
            String time = req.param("time");
            JsonObject served = served(store, req.user);
            JsonArray now = new JsonArray();
            for (JsonObject f : friends(store, req.user)) {
                now.add(Json.str(f, "id"));
            }
            if (time == null || time.trim().isEmpty() || !served.has("friends") || !now.equals(served.get("friends"))) {
                return Json.obj("code", 201);
            }
            return Json.obj("code", 200);
        });

        // NewUserMailList (MainActivity's 聊天 page): the user's 常用联系人.
        b.route("/api/userFriend/index", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : friends(store, req.user)) {
                out.add(contact(f));
            }
            return out;
        });

        // SetTalking (ChildItem, ChildAdapter): user_id (the contact's IM account or id) joins the 常用联系人.
        b.route("/api/userFriend/create", req -> {
            JsonObject friend = contactUser(store, req.param("user_id"));
            if (friend == null || Json.str(friend, "id").equals(Json.str(req.user, "id"))) {
                return Json.obj("code", 404, "error", "未找到");
            }
            if (friendRow(store, req.user, friend) != null) {
                return Json.obj("code", 417, "error", "已经在常用联系人中");
            }
            store.table("userFriends").add(Json.obj("user_id", Json.str(req.user, "id"), "friend_id", Json.str(friend, "id")));
            return Json.obj("code", 200);
        });

        // SetNoTalking (ChildItem, ChildAdapter): user_id leaves the 常用联系人.
        b.route("/api/userFriend/delete", req -> {
            JsonObject friend = contactUser(store, req.param("user_id"));
            JsonObject row = friend == null ? null : friendRow(store, req.user, friend);
            if (row == null) {
                return Json.obj("code", 404, "error", "未找到");
            }
            store.table("userFriends").remove(row);
            return Json.obj("code", 200);
        });
    }

    private static JsonObject contact(JsonObject u) {
        return Json.obj("user_name", Json.str(u, "name"), "user_id", Json.str(u, "staff_id"),
                "user_avatar", Json.str(u, "avatar"), "user_title", Json.str(u, "title"),
                "user_phone", Json.str(u, "phone"), "im_colour", Json.str(u, "im_colour"), "u_id", Json.str(u, "u_id"));
    }

    /** The seed user a contact id names: an IM account (staff_id) or a user id. */
    private static JsonObject contactUser(Store store, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject();
            if (id.equals(Json.str(u, "staff_id"))) {
                return u;
            }
        }
        return store.user(id);
    }

    private static JsonObject friendRow(Store store, JsonObject user, JsonObject friend) {
        for (JsonElement e : store.table("userFriends")) {
            JsonObject f = e.getAsJsonObject();
            if (Json.str(user, "id").equals(Json.str(f, "user_id")) && Json.str(friend, "id").equals(Json.str(f, "friend_id"))) {
                return f;
            }
        }
        return null;
    }

    /** The user's 常用联系人, in the order they were added. */
    private static List<JsonObject> friends(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("userFriends")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject friend = store.user(Json.str(f, "friend_id"));
            if (Json.str(user, "id").equals(Json.str(f, "user_id")) && friend != null) {
                out.add(friend);
            }
        }
        return out;
    }

    /** The user's row of "contactsServed", created empty. */
    private static JsonObject served(Store store, JsonObject user) {
        JsonArray table = store.table("contactsServed");
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (Json.str(user, "id").equals(Json.str(row, "user_id"))) {
                return row;
            }
        }
        JsonObject row = Json.obj("user_id", Json.str(user, "id"));
        table.add(row);
        return row;
    }

    private static List<JsonObject> offices(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : store.seed().getAsJsonArray("companies")) {
            for (JsonElement o : c.getAsJsonObject().getAsJsonArray("offices")) {
                out.add(o.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonArray officeUsers(Store store, JsonObject office) {
        JsonArray users = new JsonArray();
        for (JsonElement e : store.users()) {
            JsonObject u = e.getAsJsonObject();
            if (Json.str(office, "id").equals(Json.str(u, "office_id"))) {
                users.add(contact(u));
            }
        }
        return users;
    }

    private static String demoName(Store store, String demoId) {
        for (JsonElement d : store.seed().getAsJsonArray("demos")) {
            if (Json.str(d.getAsJsonObject(), "id").equals(demoId)) {
                return Json.str(d.getAsJsonObject(), "name");
            }
        }
        return "";
    }
}
