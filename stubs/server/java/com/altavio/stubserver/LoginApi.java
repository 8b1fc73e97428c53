// Stand-in studio back end: log in, checked against the users table.
package com.altavio.stubserver;

import com.google.gson.JsonObject;

final class LoginApi {
    private LoginApi() {
    }

    static void register(StudioServer s) {
        // username, password (uuid ignored) -> the user row without its password
        s.route("home/login/login", req -> {
            JsonObject user = s.store().find("users", "username", req.param("username", ""));
            if (user == null || !req.param("password", "").equals(Store.str(user, "password"))) {
                throw new Fail("用户名或密码错误");
            }
            JsonObject result = user.deepCopy();
            result.remove("password");
            return result;
        });
    }
}
