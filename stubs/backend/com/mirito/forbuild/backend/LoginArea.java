// Stand-in for the app's backend server (not available): login by phone and SMS code (MainActivity).
package com.mirito.forbuild.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LoginArea {
    private LoginArea() {
    }

    static void register(final Backend b) {
        // A fresh 6-digit code per request; the last one issued logs the phone in.
        b.routePublic("/api/user/phoneCode", req -> {
            String phone = req.param("phone");
            if (phone == null || b.store().userByPhone(phone) == null) {
                return Json.obj("code", 404, "error", "手机号未注册");
            }
            b.issueCode(phone);
            return Json.obj("code", 200);
        });

        // The profile MainActivity.successLogin stores, with a fresh token.
        b.routePublic("/api/customer/phoneLogin", req -> {
            String phone = req.param("phone");
            JsonObject u = phone == null ? null : b.store().userByPhone(phone);
            if (u == null) {
                return Json.obj("code", 404, "error", "手机号未注册");
            }
            String code = req.param("code");
            if (code == null || !code.equals(b.lastCode(phone))) {
                return Json.obj("code", 403, "error", "验证码错误");
            }
            JsonArray demos = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("demos")) {
                JsonObject d = e.getAsJsonObject();
                demos.add(Json.obj("demo_name", Json.str(d, "demo_name"), "demo_id", Json.str(d, "demo_id"),
                        "is_main", Json.str(d, "is_main")));
            }
            JsonObject answer = Json.obj("code", 200,
                    "token", b.issueToken(u),
                    "title", Json.str(u, "title"),
                    "level", Json.str(u, "level"),
                    "name", Json.str(u, "name"),
                    "IM_token", Json.str(u, "IM_token"),
                    "avatar", Json.str(u, "avatar"),
                    "id", Json.str(u, "id"),
                    "staff_id", Json.str(u, "staff_id"),
                    "job_num", Json.str(u, "job_num"),
                    "office_name", Json.str(u, "office_name"),
                    "demo_name", Json.str(u, "demo_name"),
                    "company_name", Json.str(u, "company_name"),
                    "identity_code", Json.str(u, "identity_code"),
                    "demos", demos,
                    "ip", b.host());
            for (String optional : new String[]{"roles", "quick_view", "view2"}) {
                if (u.has(optional)) {
                    answer.add(optional, u.get(optional).deepCopy());
                }
            }
            return answer;
        });

        // The phone's version after login; only logged by the app.
        b.routePublic("/api/version/getPhoneVersion", req -> Json.obj("code", 200));
    }
}
