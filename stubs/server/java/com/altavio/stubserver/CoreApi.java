// Stand-in studio back end: the app core's paths (password, version and its download, location, tools, banners, bulletins, feedback, profile, studio page, regional manager, QR code, work aid, assistant chat, the badge counts and the share helper's login for a studio uid).
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Tables (seed/core.json): "core_versions" (os, versioncode, versionname, versioncontent, is_force_update, down_url),
 * "core_tools" (id, name, ico, remarks, intro), "core_tool_buys" (sid, tool_id: the store has the tool),
 * "core_banners" (sid, img, jumpurl), "core_bulletins" (sid, uid, title, content, color, top, create_time in
 * epoch seconds), "core_managers" (sid, name, phone), "core_work_aid" (uid, id, title, content, url = its page, create_time),
 * "core_questions" (uid, id, from 1 admin / 2 user / 3 staff, type 1 push / 2 image / 3 text, content, title,
 * img (a push's picture), imageurl (an image message), extra, width, hight, date). Written by the paths: "core_locations", "core_feedback",
 * "core_phone_contacts", "share_users" (the share helper's user whose id is the studio uid). "{base}" in a stored
 * URL (pictures, pages, downloads) is answered as this server.
 */
final class CoreApi {
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private static final String FORM_TOOL = "3";
    private static final String SHARE_TOOL = "11";

    private CoreApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // uid, oldpassword, password -> null; the old password must match
        s.route("home/login/changePassword", req -> {
            JsonObject user = req.user();
            String password = req.param("password", "");
            if (!req.param("oldpassword", "").equals(Store.str(user, "password"))) {
                throw new Fail("原密码错误");
            }
            if (password.length() < 6) {
                throw new Fail("新密码不能少于6位");
            }
            synchronized (db) {
                user.addProperty("password", password);
            }
            return Reply.ok(null, "密码修改成功");
        });

        // os -> the newest version for that os (highest versioncode)
        s.route("home/version/query", req -> {
            JsonObject newest = null;
            for (JsonObject v : db.where("core_versions", "os", req.param("os", "1"))) {
                if (newest == null || number(v, "versioncode") > number(newest, "versioncode")) {
                    newest = v;
                }
            }
            if (newest == null) {
                throw new Fail("暂无版本信息");
            }
            return ShareApi.withBase(s, newest.deepCopy());
        });

        // file (the name a version's down_url ends with) -> that version's installer
        s.route("home/version/download", req -> {
            for (JsonObject v : db.table("core_versions")) {
                if (Objects.toString(Store.str(v, "down_url"), "").endsWith("?file=" + req.param("file", ""))) {
                    return new Page("application/vnd.android.package-archive", ("PK " + Store.str(v, "versionname") + " "
                            + Store.str(v, "versioncode")).getBytes(StandardCharsets.UTF_8));
                }
            }
            throw new Fail("文件不存在");
        });

        // uid, location "lng,lat" -> null; the latest report per user is kept
        s.route("home/location/myLocation", req -> {
            String uid = Store.str(req.user(), "uid");
            String[] lngLat = req.param("location", "").split(",");
            try {
                Double.parseDouble(lngLat[0]);
                Double.parseDouble(lngLat[1]);
            } catch (RuntimeException e) {
                throw new Fail("位置格式错误");
            }
            synchronized (db) {
                db.delete("core_locations", "uid", uid);
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("location", req.param("location"));
                row.addProperty("time", LocalDateTime.now().format(SECONDS));
                db.insert("core_locations", row);
            }
            return Reply.ok(null, "位置已更新");
        });

        // uid -> [{id:int, name, ico}]
        s.route("home/tool/lists", req -> {
            req.user();
            JsonArray out = new JsonArray();
            for (JsonObject t : db.table("core_tools")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", number(t, "id"));
                o.addProperty("name", Store.str(t, "name"));
                o.addProperty("ico", Objects.toString(Store.str(t, "ico"), ""));
                out.add(o);
            }
            return out;
        });

        // uid, id -> {id, name, isBuy (the caller's store has it), ico, remarks, intro, data}
        s.route("home/tool/content", req -> {
            JsonObject user = req.user();
            JsonObject tool = db.find("core_tools", "id", req.param("id", ""));
            if (tool == null) {
                throw new Fail("工具不存在");
            }
            String id = Store.str(tool, "id");
            String sid = Store.str(user, "sid");
            JsonObject o = new JsonObject();
            o.addProperty("id", number(tool, "id"));
            o.addProperty("name", Store.str(tool, "name"));
            o.addProperty("isBuy", bought(db, sid, id) ? 1 : 0);
            o.addProperty("ico", Objects.toString(Store.str(tool, "ico"), ""));
            o.addProperty("remarks", Store.str(tool, "remarks"));
            o.addProperty("intro", Store.str(tool, "intro"));
            o.addProperty("data", data(db, id, sid));
            return o;
        });

        // uid, phone = JSON list of {name, phone} -> count kept; opens the micro-form tool for the store
        s.route("form/upphone/upphone", req -> {
            JsonObject user = req.user();
            JsonArray list;
            try {
                JsonElement e = new JsonParser().parse(req.param("phone", ""));
                list = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            } catch (JsonParseException e) {
                throw new Fail("通讯录格式错误");
            }
            int kept = 0;
            synchronized (db) {
                for (JsonElement e : list) {
                    if (!e.isJsonObject() || Store.str(e.getAsJsonObject(), "phone") == null) {
                        continue;
                    }
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("uid", Store.str(user, "uid"));
                    db.insert("core_phone_contacts", row);
                    kept++;
                }
                if (kept == 0) {
                    throw new Fail("请选择联系人");
                }
                if (!bought(db, Store.str(user, "sid"), FORM_TOOL)) {
                    JsonObject buy = new JsonObject();
                    buy.addProperty("sid", Store.str(user, "sid"));
                    buy.addProperty("tool_id", FORM_TOOL);
                    db.insert("core_tool_buys", buy);
                }
            }
            return Reply.ok(kept, "微表单已开通");
        });

        // uid -> the banners of the caller's store
        s.route("home/Banner/banner", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : db.where("core_banners", "sid", Store.str(req.user(), "sid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("img", Store.str(b, "img"));
                o.addProperty("jumpurl", Objects.toString(Store.str(b, "jumpurl"), ""));
                out.add(ShareApi.withBase(s, o));
            }
            return out;
        });

        // uid -> {mywork, approval, task, today_remind}: the caller's work items and reminders of today (as the erp
        // lists answer them), approvals waiting for the caller, tasks in progress the caller takes part in
        s.route("home/jpush/jpush_count", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject reminders = ErpCustomerApi.reminders(db, req.user(), LocalDate.now());
            int approval = 0;
            for (JsonObject a : db.table("approve_apps")) {
                JsonArray approvers = a.has("approvers") ? a.getAsJsonArray("approvers") : new JsonArray();
                int step = (int) number(a, "step");
                if (number(a, "status") == 1 && step < approvers.size() && uid.equals(approvers.get(step).getAsString())) {
                    approval++;
                }
            }
            int task = 0;
            for (JsonObject t : db.table("task_tasks")) {
                boolean joined = uid.equals(Store.str(t, "manager"))
                        || (t.has("join_user") && t.getAsJsonArray("join_user").toString().contains("\"" + uid + "\""));
                if (number(t, "status") == 1 && joined) {
                    task++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("mywork", ErpCustomerApi.myWork(db, uid, LocalDate.now().toString()).size());
            o.addProperty("approval", approval);
            o.addProperty("task", task);
            o.addProperty("today_remind", reminders.getAsJsonArray("event_list").size()
                    + reminders.getAsJsonArray("birthday_list").size());
            return o;
        });

        // uid, page -> the store's bulletins, pinned first, then newest; count = last page
        s.route("home/bbs/lists", req -> {
            List<JsonObject> rows = db.where("core_bulletins", "sid", Store.str(req.user(), "sid"));
            rows.sort(Comparator.comparingLong((JsonObject b) -> number(b, "top"))
                    .thenComparingLong(b -> number(b, "create_time"))
                    .thenComparingLong(b -> number(b, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject b : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
                JsonObject o = b.deepCopy();
                JsonObject author = db.find("users", "uid", Store.str(b, "uid"));
                o.addProperty("nickname", author == null ? "" : Store.str(author, "nickname"));
                out.add(o);
            }
            return Reply.paged(out, Store.lastPage(rows.size(), PAGE_SIZE));
        });

        // uid, title, content, color, top 0/1 -> the new bulletin
        s.route("home/bbs/publish", req -> {
            JsonObject user = req.user();
            String title = req.param("title", "").trim();
            String content = req.param("content", "").trim();
            if (title.isEmpty() || content.isEmpty()) {
                throw new Fail("标题和内容不能为空");
            }
            JsonObject b = new JsonObject();
            b.addProperty("sid", Store.str(user, "sid"));
            b.addProperty("uid", Store.str(user, "uid"));
            b.addProperty("title", title);
            b.addProperty("content", content);
            b.addProperty("color", req.intParam("color", 1));
            b.addProperty("top", req.intParam("top", 0) == 1 ? 1 : 0);
            b.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Reply.ok(db.insert("core_bulletins", b).deepCopy(), "发布成功");
        });

        // uid, subtype 1 suggestion / 2 bug, description, phone -> the stored feedback
        s.route("home/FeedBack/suggest", req -> {
            JsonObject user = req.user();
            String subtype = req.param("subtype", "");
            String description = req.param("description", "").trim();
            if (!subtype.equals("1") && !subtype.equals("2")) {
                throw new Fail("请选择反馈类型");
            }
            if (description.isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", Store.str(user, "uid"));
            f.addProperty("subtype", subtype);
            f.addProperty("description", description);
            f.addProperty("phone", req.param("phone", ""));
            f.addProperty("time", LocalDateTime.now().format(SECONDS));
            return Reply.ok(db.insert("core_feedback", f).deepCopy(), "反馈成功");
        });

        // uid and any of mobile, head, nickname, birth (absent = unchanged) -> the user without password
        s.route("home/contacts/update", req -> {
            JsonObject user = req.user();
            String mobile = req.param("mobile");
            if (mobile != null && !mobile.matches("1\\d{10}")) {
                throw new Fail("手机号格式错误");
            }
            String birth = req.param("birth");
            if (birth != null) {
                try {
                    LocalDate.parse(birth);
                } catch (RuntimeException e) {
                    throw new Fail("生日格式错误");
                }
            }
            String nickname = req.param("nickname");
            if (nickname != null && nickname.trim().isEmpty()) {
                throw new Fail("昵称不能为空");
            }
            synchronized (db) {
                for (String key : new String[]{"mobile", "head", "nickname", "birth"}) {
                    if (req.param(key) != null) {
                        user.addProperty(key, req.param(key).trim());
                    }
                }
            }
            return withoutPassword(user);
        });

        // file (the avatar), uid -> top-level head = the uploaded image's URL, also stored on the user
        s.route("home/contacts/upload_avatar", req -> {
            JsonObject user = req.user();
            StoredFile file = req.file("file");
            if (file == null) {
                throw new Fail("请选择头像");
            }
            synchronized (db) {
                user.addProperty("head", file.url);
            }
            JsonObject top = new JsonObject();
            top.addProperty("result", file.url);
            top.addProperty("head", file.url);
            return Reply.top(top);
        });

        // file (the WeChat QR image), uid -> its URL, stored as the user's qrcode
        s.route("home/contacts/upload_qrcode", req -> {
            JsonObject user = req.user();
            StoredFile file = req.file("file");
            if (file == null) {
                throw new Fail("请选择二维码");
            }
            synchronized (db) {
                user.addProperty("qrcode", file.url);
            }
            return file.url;
        });

        // uid -> {url}: the page of the caller's store
        s.route("home/MyYLou/query", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", s.baseUrl() + "/index.php/home/MyYLou/page?sid=" + Store.str(req.user(), "sid"));
            return o;
        });
        s.route("home/MyYLou/page", req -> {
            JsonObject store = db.find("stores", "sid", req.param("sid", ""));
            if (store == null) {
                throw new Fail("影楼不存在");
            }
            return Page.html("<html><head><meta charset=\"utf-8\"><title>" + Store.str(store, "storename")
                    + "</title></head><body><h1>" + Store.str(store, "storename") + "</h1><p>地址："
                    + Store.str(store, "address") + "</p><p>电话：" + Store.str(store, "shop_phone")
                    + "</p><p>员工 " + db.where("users", "sid", Store.str(store, "sid")).size() + " 人</p></body></html>");
        });

        // uid -> {name, phone}: the regional manager of the caller's store
        s.route("home/MarketManager/query", req -> {
            JsonObject m = db.find("core_managers", "sid", Store.str(req.user(), "sid"));
            if (m == null) {
                throw new Fail("暂无区域经理");
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", Store.str(m, "name"));
            o.addProperty("phone", Store.str(m, "phone"));
            return o;
        });

        // uid, page -> the caller's work-aid messages, newest first; top-level page = last page
        s.route("home/easemob/helper_list", req -> {
            List<JsonObject> rows = db.where("core_work_aid", "uid", Store.str(req.user(), "uid"));
            rows.sort(Comparator.comparingLong((JsonObject r) -> number(r, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
                JsonObject o = r.deepCopy();
                o.addProperty("id", number(r, "id"));
                out.add(ShareApi.withBase(s, o));
            }
            JsonObject top = new JsonObject();
            top.add("result", out);
            top.addProperty("page", Store.lastPage(rows.size(), PAGE_SIZE));
            return Reply.top(top);
        });

        // id -> the page of a work-aid message (its url)
        s.route("home/easemob/helper_page", req -> {
            JsonObject r = db.find("core_work_aid", "id", req.param("id", ""));
            if (r == null) {
                throw new Fail("消息不存在");
            }
            return Page.html("<html><head><meta charset=\"utf-8\"><title>" + Store.str(r, "title") + "</title></head><body><h1>"
                    + Store.str(r, "title") + "</h1><p>" + Store.str(r, "content") + "</p><p>" + Store.str(r, "create_time")
                    + "</p></body></html>");
        });

        // uid, page -> the caller's assistant conversation, newest first (the app sorts by date)
        s.route("form/question/question_list", req -> {
            List<JsonObject> rows = db.where("core_questions", "uid", Store.str(req.user(), "uid"));
            rows.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "date"), ""))
                    .thenComparingLong(r -> number(r, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
                out.add(message(r));
            }
            return Reply.paged(out, Store.lastPage(rows.size(), PAGE_SIZE));
        });

        // uid and content, or file + width + hight -> the user's message is kept; the answer is the staff's
        // acknowledgement, kept as well
        s.route("form/question/reply", req -> {
            String uid = Store.str(req.user(), "uid");
            StoredFile file = req.file("file");
            String content = req.param("content", "").trim();
            if (file == null && content.isEmpty()) {
                throw new Fail("请输入内容");
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("uid", uid);
            mine.addProperty("from", 2);
            mine.addProperty("date", LocalDateTime.now().format(SECONDS));
            if (file != null) {
                mine.addProperty("type", 2);
                mine.addProperty("imageurl", file.url);
                mine.addProperty("width", req.intParam("width", 0));
                mine.addProperty("hight", req.intParam("hight", 0));
            } else {
                mine.addProperty("type", 3);
                mine.addProperty("content", content);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("uid", uid);
            answer.addProperty("from", 3);
            answer.addProperty("type", 3);
            answer.addProperty("content", file != null ? "图片已收到，客服会尽快处理" : "已收到您的问题：“" + content + "”，客服会尽快回复");
            answer.addProperty("date", mine.get("date").getAsString());
            synchronized (db) {
                db.insert("core_questions", mine);
                db.insert("core_questions", answer);
            }
            return message(answer);
        });

        // uid (the studio uid) -> the share helper's user with that same id; the store must have the tool
        s.route("home/jgg/jggLogin", req -> {
            JsonObject user = req.user();
            String uid = Store.str(user, "uid");
            if (!bought(db, Store.str(user, "sid"), SHARE_TOOL)) {
                throw new Fail("未开通该工具");
            }
            synchronized (db) {
                JsonObject share = db.find("share_users", "id", uid);
                if (share == null) {
                    share = new JsonObject();
                    share.addProperty("id", uid);
                    share.addProperty("uname", Store.str(user, "username"));
                    share.addProperty("nick_name", Store.str(user, "nickname"));
                    share.addProperty("header_img", Objects.toString(Store.str(user, "head"), ""));
                    share.addProperty("qrcode", Objects.toString(Store.str(user, "qrcode"), ""));
                    share.addProperty("qrcode2_url", Objects.toString(Store.str(user, "qrcode2_url"), ""));
                    share.addProperty("end_time", "0000-00-00 00:00:00");
                    share.addProperty("normal_team", 0);
                    share.addProperty("special_team", 0);
                    share.addProperty("user_type", 1);
                    db.insert("share_users", share);
                }
                return share.deepCopy();
            }
        });
    }

    private static boolean bought(Store db, String sid, String toolId) {
        for (JsonObject b : db.where("core_tool_buys", "sid", sid)) {
            if (toolId.equals(Store.str(b, "tool_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The data tab of a tool: what the store has made with it. */
    private static String data(Store db, String toolId, String sid) {
        if (FORM_TOOL.equals(toolId)) {
            int forms = 0;
            long entries = 0;
            for (JsonObject f : db.where("forms", "sid", sid)) {
                forms++;
                entries += db.where("form_entries", "activity_id", Store.str(f, "id")).size();
            }
            return "本店微表单 " + forms + " 个，报名 " + entries + " 人";
        }
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : db.where("users", "sid", sid)) {
            if (db.find("share_users", "id", Store.str(u, "uid")) != null) {
                users.add(u);
            }
        }
        return "本店已有 " + users.size() + " 人使用";
    }

    private static JsonObject message(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("uid");
        o.addProperty("id", number(r, "id"));
        return o;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        return o;
    }

    private static long number(JsonObject row, String key) {
        try {
            return Long.parseLong(Objects.toString(Store.str(row, key), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
