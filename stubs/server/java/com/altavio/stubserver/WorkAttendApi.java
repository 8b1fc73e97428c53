// Stand-in studio back end: the work module's shared staff list (home/contacts/query) and the attendance paths (home/attence/...).
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The staff list is the users table of the caller's store.
 */
final class WorkAttendApi {
    private WorkAttendApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // {} -> the members of the caller's store: uid, username, nickname, head, mobile
        s.route("home/contacts/query", req -> {
            String sid = Store.str(req.user(), "sid");
            JsonArray out = new JsonArray();
            for (JsonObject u : db.where("users", "sid", sid)) {
                out.add(staff(u));
            }
            return out;
        });
    }

    private static JsonObject staff(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"uid", "username", "nickname", "head", "mobile"}) {
            o.addProperty(key, Store.str(user, key));
        }
        return o;
    }
}
