// Stand-in studio back end: the micro-form paths (system templates, the user's forms, create/update/delete, entry statistics) and the page behind a form's link.
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Tables: "form_templates" (system templates), "forms" (one row per user form, its elements in "assembly"
 * exactly as the app sends them), "form_entries" (one row per filled-in form: activity_id, nick_name, head_img,
 * create_time, answers = {element title: value, an array for multi-choice}).
 * List kinds: "1" team forms (shared to the team, is_shar "1", of the user's store), "2" the user's own forms
 * (deletable), "3" the user's own forms again, opened for their statistics.
 */
final class FormApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int TITLE = 13;
    private static final int MULTI = 8;

    /** Newest first: create_time, then the higher id. */
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject r) -> Objects.toString(Store.str(r, "create_time"), ""))
            .thenComparingLong(r -> number(r, "id"))
            .reversed();

    private FormApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // (page, num optional; the app sends neither) -> list of {id, activity_theme, common_img}, count = last page
        s.route("form/activity/common_template", req -> {
            List<JsonObject> rows = db.table("form_templates");
            int size = req.intParam("num", Math.max(rows.size(), 1));
            JsonArray out = new JsonArray();
            for (JsonObject t : Store.page(rows, req.intParam("page", 1), size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(t, "id"));
                o.addProperty("activity_theme", Store.str(t, "activity_theme"));
                o.addProperty("common_img", Objects.toString(Store.str(t, "common_img"), ""));
                out.add(o);
            }
            return Reply.paged(out, Store.lastPage(rows.size(), size));
        });

        // id of a form or a system template -> {id, title, start_time, end_time, img, is_shar, uid, is_code, assembly}
        s.route("form/activity/form_detail", req -> {
            String id = req.param("id", "");
            JsonObject o = new JsonObject();
            JsonObject form = db.find("forms", "id", id);
            JsonObject source = form;
            if (form != null) {
                o.addProperty("id", id);
                o.addProperty("title", Store.str(form, "activity_theme"));
                o.addProperty("start_time", Store.str(form, "start_time"));
                o.addProperty("end_time", Store.str(form, "end_time"));
                o.addProperty("img", Store.str(form, "backgroud_path"));
                o.addProperty("is_shar", Store.str(form, "is_shar"));
                o.addProperty("uid", Store.str(form, "uid"));
                o.addProperty("is_code", Store.str(form, "is_code"));
            } else {
                source = db.find("form_templates", "id", id);
                if (source == null) {
                    throw new Fail("表单不存在");
                }
                o.addProperty("id", id);
                o.addProperty("title", Store.str(source, "activity_theme"));
                o.addProperty("start_time", "");
                o.addProperty("end_time", "");
                o.addProperty("img", Objects.toString(Store.str(source, "common_img"), ""));
                o.addProperty("is_shar", "0");
                o.addProperty("uid", "0");
                o.addProperty("is_code", "0");
            }
            JsonElement assembly = source.get("assembly");
            o.add("assembly", assembly == null ? new JsonArray() : assembly.deepCopy());
            return o;
        });

        // uid, sid, num, page, type -> list of FormListEntity rows, newest first, count = last page
        s.route("form/activity/form_list", req -> {
            JsonObject user = req.user();
            String uid = Store.str(user, "uid");
            String sid = req.param("sid", Store.str(user, "sid"));
            String type = req.param("type", "");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
                throw new Fail("表单类型错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : db.table("forms")) {
                boolean team = Objects.equals(sid, Store.str(f, "sid")) && "1".equals(Store.str(f, "is_shar"));
                boolean mine = uid.equals(Store.str(f, "uid"));
                if (type.equals("1") ? team : mine) {
                    rows.add(f);
                }
            }
            rows.sort(NEWEST_FIRST);
            int num = req.intParam("num", 10);
            JsonArray out = new JsonArray();
            for (JsonObject f : Store.page(rows, req.intParam("page", 1), num)) {
                out.add(listEntity(s, f));
            }
            return Reply.paged(out, Store.lastPage(rows.size(), num));
        });

        // uid, id -> deletes the user's own form and its entries
        s.route("form/activity/form_delete", req -> {
            String uid = Store.str(req.user(), "uid");
            String id = req.param("id", "");
            JsonObject form = db.find("forms", "id", id);
            if (form == null || !uid.equals(Store.str(form, "uid"))) {
                throw new Fail("表单不存在或无权删除");
            }
            db.delete("forms", "id", id);
            db.delete("form_entries", "activity_id", id);
            return Reply.ok(null, "删除成功");
        });

        // multipart: file = cover; uid, sid, activity_theme, start_time, end_time, is_shar, has_qrcode, assembly
        s.route("form/activity/create", req -> {
            JsonObject user = req.user();
            JsonObject fields = fields(req, "has_qrcode");
            StoredFile cover = req.file("file");
            if (cover == null) {
                throw new Fail("请选择封面图片");
            }
            JsonObject form = newForm(user, req);
            copy(fields, form);
            form.addProperty("backgroud_path", cover.url);
            db.insert("forms", form);
            return Reply.ok(listEntity(s, form), "创建成功");
        });

        // id, uid, sid, activity_theme, start_time, end_time, is_shar, my_qrcode, assembly,
        // backgroud_path "1" = keep the cover / "2" = the new cover comes as multipart file.
        // The id of a system template (the app opens templates in edit mode) makes the user's own copy.
        s.route("form/activity/update", req -> {
            JsonObject user = req.user();
            String uid = Store.str(user, "uid");
            String id = req.param("id", "");
            JsonObject form = db.find("forms", "id", id);
            JsonObject template = form == null ? db.find("form_templates", "id", id) : null;
            if (form == null && template == null) {
                throw new Fail("表单不存在");
            }
            if (form != null && !uid.equals(Store.str(form, "uid"))
                    && !(Objects.equals(Store.str(user, "sid"), Store.str(form, "sid")) && "1".equals(Store.str(form, "is_shar")))) {
                throw new Fail("无权修改该表单");
            }
            JsonObject fields = fields(req, "my_qrcode");
            StoredFile file = req.file("file");
            String cover;
            if (file != null) {
                cover = file.url;
            } else if ("2".equals(req.param("backgroud_path"))) {
                throw new Fail("请选择封面图片");
            } else {
                cover = form != null ? Store.str(form, "backgroud_path") : Objects.toString(Store.str(template, "common_img"), "");
            }
            fields.addProperty("backgroud_path", cover);
            if (form == null) {
                form = newForm(user, req);
                copy(fields, form);
                db.insert("forms", form);
                return Reply.ok(listEntity(s, form), "创建成功");
            }
            synchronized (db) {
                copy(fields, form);
            }
            return Reply.ok(listEntity(s, form), "修改成功");
        });

        // activityId -> {enter, browse, share}
        s.route("form/manage/activityCount", req -> {
            String id = req.param("activityId", "");
            JsonObject form = db.find("forms", "id", id);
            if (form == null) {
                throw new Fail("表单不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("enter", db.where("form_entries", "activity_id", id).size());
            o.addProperty("browse", number(form, "browse"));
            o.addProperty("share", number(form, "share"));
            return o;
        });

        // activityId, page, page_size -> list of {id, nick_name, create_time, head_img}, newest first, count = last page
        s.route("form/manage/enterList", req -> {
            String id = req.param("activityId", "");
            if (db.find("forms", "id", id) == null) {
                throw new Fail("表单不存在");
            }
            List<JsonObject> rows = db.where("form_entries", "activity_id", id);
            rows.sort(NEWEST_FIRST);
            int size = req.intParam("page_size", 10);
            JsonArray out = new JsonArray();
            for (JsonObject e : Store.page(rows, req.intParam("page", 1), size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(e, "id"));
                o.addProperty("nick_name", Store.str(e, "nick_name"));
                o.addProperty("create_time", Store.str(e, "create_time"));
                o.addProperty("head_img", Objects.toString(Store.str(e, "head_img"), ""));
                out.add(o);
            }
            return Reply.paged(out, Store.lastPage(rows.size(), size));
        });

        // formId = an entry id -> list of {type, key, value}: one per input element of the form, in its order
        s.route("form/manage/enterDetail", req -> {
            JsonObject entry = db.find("form_entries", "id", req.param("formId", ""));
            if (entry == null) {
                throw new Fail("报名信息不存在");
            }
            return answers(entry, db.find("forms", "id", Store.str(entry, "activity_id")));
        });

        // the page a form's link opens (GET ?id=); each view counts as a browse
        s.route("form/page", req -> {
            JsonObject form = db.find("forms", "id", req.param("id", ""));
            if (form == null) {
                throw new Fail("表单不存在");
            }
            synchronized (db) {
                form.addProperty("browse", number(form, "browse") + 1);
            }
            return Page.html(html(form));
        });
    }

    /** The FormListEntity shape: {id, activity_theme, create_time, share, backgroud_path, link}. */
    private static JsonObject listEntity(StudioServer s, JsonObject form) {
        JsonObject o = new JsonObject();
        String id = Store.str(form, "id");
        o.addProperty("id", id);
        o.addProperty("activity_theme", Store.str(form, "activity_theme"));
        o.addProperty("create_time", Store.str(form, "create_time"));
        o.addProperty("share", number(form, "share"));
        o.addProperty("backgroud_path", Objects.toString(Store.str(form, "backgroud_path"), ""));
        o.addProperty("link", s.baseUrl() + "/index.php/form/page?id=" + id);
        return o;
    }

    private static JsonObject newForm(JsonObject user, Req req) {
        JsonObject form = new JsonObject();
        form.addProperty("uid", Store.str(user, "uid"));
        form.addProperty("sid", req.param("sid", Store.str(user, "sid")));
        form.addProperty("create_time", LocalDateTime.now().format(TIME));
        form.addProperty("share", 0);
        form.addProperty("browse", 0);
        return form;
    }

    /** The checked fields create and update share; qrKey is the name the QR flag comes under. */
    private static JsonObject fields(Req req, String qrKey) throws Fail {
        String theme = req.param("activity_theme", "").trim();
        if (theme.isEmpty()) {
            throw new Fail("请填写活动主题");
        }
        String start = req.param("start_time", "").trim();
        String end = req.param("end_time", "").trim();
        try {
            if (!LocalDateTime.parse(start, TIME).isBefore(LocalDateTime.parse(end, TIME))) {
                throw new Fail("结束时间须晚于开始时间");
            }
        } catch (DateTimeParseException e) {
            throw new Fail("时间格式错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("activity_theme", theme);
        o.addProperty("start_time", start);
        o.addProperty("end_time", end);
        o.addProperty("is_shar", "1".equals(req.param("is_shar")) ? "1" : "0");
        o.addProperty("is_code", "1".equals(req.param(qrKey)) ? "1" : "0");
        o.add("assembly", assembly(req.param("assembly")));
        return o;
    }

    /**
     * The elements as sent: [{elementType:1..13, attr:{...}}]. isNeedful/isMulti are kept as the strings "1"/"0"
     * (what the app sends): its Gson reads them into booleans without failing and its JSONObject.getInt reads them too.
     */
    private static JsonArray assembly(String json) throws Fail {
        JsonElement parsed;
        try {
            parsed = json == null || json.trim().isEmpty() ? null : new JsonParser().parse(json);
        } catch (JsonParseException e) {
            throw new Fail("组件格式错误");
        }
        if (parsed == null || !parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
            throw new Fail("请添加组件");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject el = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : null;
            JsonElement type = el == null ? null : el.get("elementType");
            JsonElement attr = el == null ? null : el.get("attr");
            int code;
            try {
                code = type == null || !type.isJsonPrimitive() ? 0 : type.getAsInt();
            } catch (NumberFormatException ex) {
                code = 0;
            }
            if (code < 1 || code > 13 || attr == null || !attr.isJsonObject()) {
                throw new Fail("组件格式错误");
            }
            el.addProperty("elementType", code);
            for (String flag : new String[]{"isNeedful", "isMulti"}) {
                JsonElement v = attr.getAsJsonObject().get(flag);
                if (v != null && v.isJsonPrimitive()) {
                    attr.getAsJsonObject().addProperty(flag, truthy(v.getAsJsonPrimitive()) ? "1" : "0");
                }
            }
            out.add(el);
        }
        return out;
    }

    private static boolean truthy(JsonPrimitive v) {
        if (v.isBoolean()) {
            return v.getAsBoolean();
        }
        String s = v.getAsString().trim();
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return Boolean.parseBoolean(s);
        }
    }

    /** enterDetail rows: each input element (not titles) with the entry's answer; answers to removed elements last. */
    private static JsonArray answers(JsonObject entry, JsonObject form) {
        JsonElement stored = entry.get("answers");
        JsonObject left = stored != null && stored.isJsonObject() ? stored.getAsJsonObject().deepCopy() : new JsonObject();
        JsonArray out = new JsonArray();
        JsonElement assembly = form == null ? null : form.get("assembly");
        if (assembly != null && assembly.isJsonArray()) {
            for (JsonElement e : assembly.getAsJsonArray()) {
                JsonObject el = e.getAsJsonObject();
                int type = el.get("elementType").getAsInt();
                String key = Store.str(el.getAsJsonObject("attr"), "title");
                if (type != TITLE && key != null) {
                    out.add(answer(type, key, left.remove(key)));
                }
            }
        }
        for (Map.Entry<String, JsonElement> a : left.entrySet()) {
            out.add(answer(a.getValue().isJsonArray() ? MULTI : 6, a.getKey(), a.getValue()));
        }
        return out;
    }

    /** {type, key, value}: value is an array for type 8, a string otherwise ("" when unanswered). */
    private static JsonObject answer(int type, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("key", key);
        boolean none = value == null || value.isJsonNull();
        if (type == MULTI) {
            JsonArray items = new JsonArray();
            if (!none && value.isJsonArray()) {
                items = value.getAsJsonArray().deepCopy();
            } else if (!none && !value.getAsString().isEmpty()) {
                items.add(value.getAsString());
            }
            o.add("value", items);
        } else if (!none && value.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement p : value.getAsJsonArray()) {
                parts.add(p.getAsString());
            }
            o.addProperty("value", String.join("、", parts));
        } else {
            o.addProperty("value", none ? "" : value.getAsString());
        }
        return o;
    }

    /** A small page built from the form: cover, theme, times and each element as a field. */
    private static String html(JsonObject form) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(Store.str(form, "activity_theme"))).append("</title></head><body>");
        String cover = Store.str(form, "backgroud_path");
        if (cover != null && !cover.isEmpty()) {
            b.append("<img src=\"").append(esc(cover)).append("\" style=\"width:100%\">");
        }
        b.append("<h2>").append(esc(Store.str(form, "activity_theme"))).append("</h2><p>")
                .append(esc(Store.str(form, "start_time"))).append(" 至 ").append(esc(Store.str(form, "end_time")))
                .append("</p><form>");
        for (JsonElement e : form.getAsJsonArray("assembly")) {
            JsonObject el = e.getAsJsonObject();
            JsonObject attr = el.getAsJsonObject("attr");
            int type = el.get("elementType").getAsInt();
            if (type == TITLE) {
                int seat = (int) number(attr, "seat");
                b.append("<h3 style=\"text-align:").append(seat == 3 ? "right" : seat == 2 ? "center" : "left").append("\">")
                        .append(esc(Store.str(attr, "textContent"))).append("</h3>");
                continue;
            }
            b.append("<p><label>").append(esc(Store.str(attr, "title")))
                    .append("1".equals(Store.str(attr, "isNeedful")) ? " *" : "").append("</label><br>");
            JsonElement items = attr.get("items");
            if ((type == 7 || type == MULTI || type == 9) && items != null && items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    b.append("<label><input type=\"").append(type == MULTI ? "checkbox" : "radio").append("\"> ")
                            .append(esc(item.getAsString())).append("</label> ");
                }
            } else {
                b.append(type == 12 ? "<textarea" : "<input").append(" placeholder=\"")
                        .append(esc(Store.str(attr, "inputHint"))).append("\">").append(type == 12 ? "</textarea>" : "");
            }
            b.append("</p>");
        }
        return b.append("</form></body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue());
        }
    }

    /** A numeric field, 0 when absent or not a number. */
    private static long number(JsonObject row, String key) {
        try {
            return Long.parseLong(Objects.toString(Store.str(row, key), "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
