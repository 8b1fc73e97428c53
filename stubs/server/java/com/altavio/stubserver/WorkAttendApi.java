// Stand-in studio back end: the work module's shared staff list (home/contacts/query) and the attendance paths (home/attence/...), computed from stored groups, shifts, rota and check-ins.
package com.altavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The staff list is the users table of the caller's store. Tables (one store per row's sid):
 * "attend_groups" {gid, sid, name, type "1" fixed / "2" rota, group_users, group_admin, routers, locations
 * [{longitude, latitude, address}], privilege_meter (metres), rules, created}: type 1 rules are the seven days
 * Monday..Sunday {id, name, start, end, week} (id "0" = rest), type 2 rules one entry per member {uid, username,
 * nickname, detail [{classid, className, start, end, date}]} (classid "0" = rest, no entry = no shift);
 * "attend_classes" {id, sid, name, start, end}; "attend_whole" {sid, privilege_time, latetime, absent, sply,
 * earlytime} (minutes, "0" = off); "attend_checkins" {id, uid, sid, gid, date, type "1" start / "2" end, time,
 * location, status, mark, outside, router, remark}.
 * Day states (the app's CheckInTypeUtil): 0 not punched yet, 1 normal, 2 late, 3 badly late, 4 absent,
 * 5 left early, 6 a punch missing, 9 rest, 10 no shift, 11 outside the group's Wi-Fi and range.
 */
final class WorkAttendApi {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] WHOLE_KEYS = {"privilege_time", "latetime", "absent", "sply", "earlytime"};
    private static final double EARTH_RADIUS = 6378137.0;

    private WorkAttendApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // {} -> the members of the caller's store: uid, username, nickname, head, mobile
        s.route("home/contacts/query", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : db.where("users", "sid", Store.str(req.user(), "sid"))) {
                out.add(staff(u));
            }
            return out;
        });

        // {} -> today's rule of the caller's group and today's punches
        s.route("home/attence/get_user_rule", req -> {
            JsonObject user = req.user();
            return userRule(db, user, groupOf(db, user), LocalDate.now());
        });

        // type, time "HH:mm", router, location (JSON), remark -> the punch recorded against today's shift
        s.route("home/attence/checkin", req -> {
            JsonObject user = req.user();
            JsonObject group = groupOf(db, user);
            LocalDate today = LocalDate.now();
            JsonObject shift = shiftOf(group, Store.str(user, "uid"), today);
            if (shift == null || rest(shift)) {
                throw new Fail("今天没有班次，无需打卡");
            }
            String type = req.param("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Fail("打卡类型错误");
            }
            int time = time(req.param("time", LocalTime.now().toString().substring(0, 5)));
            JsonObject whole = whole(db, Store.str(user, "sid"));
            int start = minutes(Store.str(shift, "start"));
            int end = minutes(Store.str(shift, "end"));
            String status;
            int mark = 0;
            if (type.equals("1")) {
                int early = number(whole, "earlytime");
                if (early > 0 && time < start - early) {
                    throw new Fail("还没到打卡时间，最早提前" + early + "分钟打卡");
                }
                int flex = number(whole, "privilege_time");
                int badly = number(whole, "latetime");
                int absent = number(whole, "absent");
                status = "1";
                if (time > start + flex) {
                    mark = time - (start + flex);
                    status = absent > 0 && time > start + absent ? "4" : badly > 0 && time > start + badly ? "3" : "2";
                }
            } else {
                status = time < end ? "5" : "1";
                mark = Math.max(0, end - time);
            }
            JsonObject location = object(req.param("location"));
            String router = req.param("router", "");
            String outside = inside(group, router, location) ? "0" : "1";
            String date = today.toString();
            JsonObject row = punch(db, Store.str(user, "uid"), date, type);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", Store.str(user, "uid"));
                row.addProperty("sid", Store.str(user, "sid"));
                row.addProperty("gid", Store.str(group, "gid"));
                row.addProperty("date", date);
                row.addProperty("type", type);
                db.insert("attend_checkins", row);
            }
            row.addProperty("time", String.format("%02d:%02d", time / 60, time % 60));
            row.add("location", location);
            row.addProperty("status", status);
            row.addProperty("mark", String.valueOf(mark));
            row.addProperty("outside", outside);
            row.addProperty("router", router);
            row.addProperty("remark", req.param("remark", ""));
            return Reply.ok(userRule(db, user, group, today), "打卡成功");
        });

        // date "yyyy-MM-dd" -> count: the whole store first, then each group
        s.route("home/attence/group_count_checkin", req -> {
            String sid = Store.str(req.user(), "sid");
            LocalDate date = date(req.param("date", ""));
            JsonArray count = new JsonArray();
            JsonObject all = department("全部");
            count.add(all);
            for (JsonObject group : db.where("attend_groups", "sid", sid)) {
                JsonObject dept = department(Store.str(group, "name"));
                for (String uid : strings(group.get("group_users"))) {
                    JsonObject u = db.find("users", "uid", uid);
                    if (u != null) {
                        countMember(db, group, u, date, dept);
                        countMember(db, group, u, date, all);
                    }
                }
                count.add(dept);
            }
            return withTop("count", count, null, null);
        });

        // month "MM" (this year), status "2" late (with badly late) / "5" left early / another state -> count:
        // the store's members with such punches, most first; mark = times and minutes
        s.route("home/attence/group_month_records", req -> {
            JsonObject user = req.user();
            YearMonth month = month(req.param("month", ""));
            String status = req.param("status", "");
            Map<String, int[]> tally = new LinkedHashMap<>();
            for (JsonObject r : db.where("attend_checkins", "sid", Store.str(user, "sid"))) {
                String st = Store.str(r, "status");
                boolean hit = status.equals("2") ? "1".equals(Store.str(r, "type")) && ("2".equals(st) || "3".equals(st))
                        : status.equals(st);
                if (hit && YearMonth.from(LocalDate.parse(Store.str(r, "date"))).equals(month)) {
                    int[] t = tally.computeIfAbsent(Store.str(r, "uid"), k -> new int[2]);
                    t[0]++;
                    t[1] += number(r, "mark");
                }
            }
            List<Map.Entry<String, int[]>> ranked = new ArrayList<>(tally.entrySet());
            ranked.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
                    : b.getValue()[1] - a.getValue()[1]);
            JsonArray count = new JsonArray();
            for (Map.Entry<String, int[]> e : ranked) {
                JsonObject u = db.find("users", "uid", e.getKey());
                if (u != null) {
                    JsonObject group = groupOrNull(db, u);
                    count.add(staffState(u, group, e.getValue()[0] + "次，共" + e.getValue()[1] + "分钟"));
                }
            }
            return withTop("count", count, null, null);
        });

        // month "MM" (this year) -> count: for each state 0..11 the caller's days in it {time, mark}
        s.route("home/attence/user_count_checkin", req -> {
            JsonObject user = req.user();
            JsonObject group = groupOf(db, user);
            YearMonth month = month(req.param("month", ""));
            JsonArray count = new JsonArray();
            for (int i = 0; i < 12; i++) {
                count.add(new JsonArray());
            }
            LocalDate today = LocalDate.now();
            LocalDate from = month.atDay(1);
            String created = Store.str(group, "created");
            if (created != null && LocalDate.parse(created).isAfter(from)) {
                from = LocalDate.parse(created);
            }
            for (LocalDate d = from; !d.isAfter(month.atEndOfMonth()) && !d.isAfter(today); d = d.plusDays(1)) {
                String uid = Store.str(user, "uid");
                JsonObject on = punch(db, uid, d.toString(), "1");
                JsonObject off = punch(db, uid, d.toString(), "2");
                for (int state : states(db, group, uid, d)) {
                    JsonObject p = state == 5 ? off : on != null ? on : off;
                    JsonObject day = new JsonObject();
                    day.addProperty("time", d + (p == null ? "" : " " + Store.str(p, "time")));
                    day.addProperty("mark", p != null && state >= 2 && state <= 5 ? Store.str(p, "mark") : "");
                    count.get(state).getAsJsonArray().add(day);
                }
            }
            return withTop("count", count, null, null);
        });

        // {} -> the store's groups, rules as rules1 (type 1) / rules2 (type 2), classes = the shifts they use
        s.route("home/attence/list_attence_group", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : db.where("attend_groups", "sid", Store.str(req.user(), "sid"))) {
                out.add(groupView(db, g));
            }
            return out;
        });

        // name, type, admins, users, routers, locations, privilege_meter, rules (JSON) -> a new group (admins only)
        s.route("home/attence/new_attence_group", req -> {
            JsonObject user = admin(req);
            JsonObject g = new JsonObject();
            g.addProperty("sid", Store.str(user, "sid"));
            g.addProperty("created", LocalDate.now().toString());
            g.addProperty("gid", String.valueOf(nextGid(db)));
            for (String key : new String[]{"name", "type", "admins", "users", "routers", "locations", "privilege_meter", "rules"}) {
                if (req.param(key) == null) {
                    throw new Fail("缺少参数 " + key);
                }
            }
            apply(db, g, req);
            db.insert("attend_groups", g);
            return Reply.ok(g.get("gid"), "创建成功");
        });

        // gid + any of the create fields -> the group changed (admins, or a leader among its managers)
        s.route("home/attence/update_attence_group", req -> {
            JsonObject user = req.user();
            JsonObject g = group(db, user, req.param("gid", ""));
            boolean leader = "2".equals(Store.str(user, "type")) && strings(g.get("group_admin")).contains(Store.str(user, "uid"));
            if (!"1".equals(Store.str(user, "type")) && !leader) {
                throw new Fail("没有权限");
            }
            JsonObject copy = g.deepCopy();
            apply(db, copy, req);
            for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
                g.add(e.getKey(), e.getValue());
            }
            return Reply.ok(g.get("gid"), "修改成功");
        });

        // gid -> the group deleted (admins only)
        s.route("home/attence/del_attence_group", req -> {
            JsonObject user = admin(req);
            JsonObject g = group(db, user, req.param("gid", ""));
            db.delete("attend_groups", "gid", Store.str(g, "gid"));
            return Reply.ok(null, "删除成功");
        });

        // {} -> the store's shifts; none yet -> code 0
        s.route("home/attence/list_attence_class", req -> {
            List<JsonObject> classes = db.where("attend_classes", "sid", Store.str(req.user(), "sid"));
            if (classes.isEmpty()) {
                throw new Fail("还没有班次，请先新增班次");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : classes) {
                out.add(classView(c));
            }
            return out;
        });

        // aid (to edit), start, end "HH:mm" -> the shift saved (admins and leaders)
        s.route("home/attence/new_attence_class", req -> {
            JsonObject user = req.user();
            if (!"1".equals(Store.str(user, "type")) && !"2".equals(Store.str(user, "type"))) {
                throw new Fail("没有权限");
            }
            String start = req.param("start", "");
            String end = req.param("end", "");
            if (time(start) >= time(end)) {
                throw new Fail("下班时间须晚于上班时间");
            }
            JsonObject c;
            String aid = req.param("aid", "");
            if (aid.isEmpty()) {
                c = new JsonObject();
                c.addProperty("sid", Store.str(user, "sid"));
                db.insert("attend_classes", c);
                c.addProperty("name", "班次" + Store.str(c, "id"));
            } else {
                c = db.find("attend_classes", "id", aid);
                if (c == null || !Store.str(user, "sid").equals(Store.str(c, "sid"))) {
                    throw new Fail("班次不存在");
                }
            }
            c.addProperty("start", start);
            c.addProperty("end", end);
            return Reply.ok(classView(c), "保存成功");
        });

        // {} -> whole: the store's advanced settings
        s.route("home/attence/query_whole", req -> {
            JsonObject whole = whole(db, Store.str(req.user(), "sid"));
            return withTop("whole", whole, whole, null);
        });

        // privilege_time, latetime, absent, earlytime (minutes), sply "0"/"1" -> saved (admins only)
        s.route("home/attence/update_whole", req -> {
            JsonObject user = admin(req);
            JsonObject whole = whole(db, Store.str(user, "sid"));
            for (String key : WHOLE_KEYS) {
                String v = req.param(key, "");
                if (!v.isEmpty()) {
                    if (!v.matches("\\d+")) {
                        throw new Fail("设置值错误：" + key);
                    }
                    whole.addProperty(key, v);
                }
            }
            return Reply.ok(whole, "保存成功");
        });
    }

    /** The answer with one more top-level field beside result (the app reads count / whole there). */
    private static Page withTop(String key, JsonElement value, Object result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message == null ? "成功" : message);
        o.add("result", GSON.toJsonTree(result));
        o.add(key, value);
        return new Page("application/json; charset=UTF-8", GSON.toJson(o).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JsonObject staff(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"uid", "username", "nickname", "head", "mobile"}) {
            o.addProperty(key, Store.str(user, key));
        }
        return o;
    }

    private static JsonObject admin(Req req) throws Fail {
        JsonObject user = req.user();
        if (!"1".equals(Store.str(user, "type"))) {
            throw new Fail("没有权限");
        }
        return user;
    }

    private static JsonObject groupOrNull(Store db, JsonObject user) {
        for (JsonObject g : db.where("attend_groups", "sid", Store.str(user, "sid"))) {
            if (strings(g.get("group_users")).contains(Store.str(user, "uid"))) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject groupOf(Store db, JsonObject user) throws Fail {
        JsonObject g = groupOrNull(db, user);
        if (g == null) {
            throw new Fail("您还没有加入考勤组");
        }
        return g;
    }

    private static JsonObject group(Store db, JsonObject user, String gid) throws Fail {
        JsonObject g = db.find("attend_groups", "gid", gid);
        if (g == null || !Store.str(user, "sid").equals(Store.str(g, "sid"))) {
            throw new Fail("考勤组不存在");
        }
        return g;
    }

    private static long nextGid(Store db) {
        long max = 0;
        for (JsonObject g : db.table("attend_groups")) {
            max = Math.max(max, Long.parseLong(Store.str(g, "gid")));
        }
        return max + 1;
    }

    /** Copies the request's group fields into g, checked; members move out of the store's other groups. */
    private static void apply(Store db, JsonObject g, Req req) throws Fail {
        if (req.param("name") != null) {
            if (req.param("name").trim().isEmpty()) {
                throw new Fail("请输入名称");
            }
            g.addProperty("name", req.param("name").trim());
        }
        if (req.param("type") != null) {
            if (!req.param("type").equals("1") && !req.param("type").equals("2")) {
                throw new Fail("班制错误");
            }
            g.addProperty("type", req.param("type"));
        }
        for (String[] key : new String[][]{{"admins", "group_admin"}, {"users", "group_users"}, {"routers", "routers"},
                {"locations", "locations"}, {"rules", "rules"}}) {
            if (req.param(key[0]) != null) {
                g.add(key[1], array(req.param(key[0])));
            }
        }
        if (req.param("privilege_meter") != null) {
            String meter = req.param("privilege_meter", "300");
            if (!meter.matches("\\d+")) {
                throw new Fail("有效范围错误");
            }
            g.addProperty("privilege_meter", meter);
        }
        if (strings(g.get("group_users")).isEmpty()) {
            throw new Fail("请选择成员");
        }
        if ("1".equals(Store.str(g, "type")) && g.getAsJsonArray("rules").size() != 7) {
            throw new Fail("固定班制需设置周一到周日的班次");
        }
        if (g.getAsJsonArray("routers").size() == 0 && g.getAsJsonArray("locations").size() == 0) {
            throw new Fail("请至少选择一种考勤方式");
        }
        List<String> members = strings(g.get("group_users"));
        for (JsonObject other : db.where("attend_groups", "sid", Store.str(g, "sid"))) {
            if (!Store.str(other, "gid").equals(Store.str(g, "gid"))) {
                JsonArray kept = new JsonArray();
                for (String uid : strings(other.get("group_users"))) {
                    if (!members.contains(uid)) {
                        kept.add(uid);
                    }
                }
                other.add("group_users", kept);
            }
        }
    }

    private static JsonObject groupView(Store db, JsonObject g) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"gid", "name", "type", "group_users", "group_admin", "routers", "locations", "privilege_meter"}) {
            o.add(key, g.get(key));
        }
        JsonArray rules = g.getAsJsonArray("rules");
        if ("1".equals(Store.str(g, "type"))) {
            o.add("rules1", rules);
            o.add("classes", rules);
            o.add("rules2", new JsonArray());
        } else {
            JsonArray classes = new JsonArray();
            TreeSet<String> seen = new TreeSet<>();
            for (JsonElement member : rules) {
                for (JsonElement d : member.getAsJsonObject().getAsJsonArray("detail")) {
                    JsonObject day = d.getAsJsonObject();
                    String id = Store.str(day, "classid");
                    if (id != null && !id.equals("0") && seen.add(id)) {
                        JsonObject c = db.find("attend_classes", "id", id);
                        classes.add(c != null ? classView(c) : shift(id, Store.str(day, "className"), Store.str(day, "start"), Store.str(day, "end")));
                    }
                }
            }
            o.add("rules1", new JsonArray());
            o.add("rules2", rules);
            o.add("classes", classes);
        }
        return o;
    }

    private static JsonObject classView(JsonObject c) {
        return shift(Store.str(c, "id"), Store.str(c, "name"), Store.str(c, "start"), Store.str(c, "end"));
    }

    private static JsonObject shift(String id, String name, String start, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("start", start);
        o.addProperty("end", end);
        return o;
    }

    /** The member's shift on the day ({id, name, start, end}, id "0" = rest), or null when none is set. */
    static JsonObject shiftOf(JsonObject group, String uid, LocalDate date) {
        JsonArray rules = group.getAsJsonArray("rules");
        if ("1".equals(Store.str(group, "type"))) {
            int i = date.getDayOfWeek().getValue() - 1;
            if (rules.size() != 7) {
                return null;
            }
            JsonObject day = rules.get(i).getAsJsonObject();
            String id = Store.str(day, "id");
            return shift(id == null || id.isEmpty() ? "0" : id, Store.str(day, "name"), Store.str(day, "start"), Store.str(day, "end"));
        }
        for (JsonElement member : rules) {
            if (uid.equals(Store.str(member.getAsJsonObject(), "uid"))) {
                for (JsonElement d : member.getAsJsonObject().getAsJsonArray("detail")) {
                    JsonObject day = d.getAsJsonObject();
                    if (date.toString().equals(Store.str(day, "date"))) {
                        return shift(Store.str(day, "classid"), Store.str(day, "className"), Store.str(day, "start"), Store.str(day, "end"));
                    }
                }
            }
        }
        return null;
    }

    private static boolean rest(JsonObject shift) {
        return "0".equals(Store.str(shift, "id"));
    }

    private static JsonObject punch(Store db, String uid, String date, String type) {
        for (JsonObject r : db.where("attend_checkins", "uid", uid)) {
            if (date.equals(Store.str(r, "date")) && type.equals(Store.str(r, "type"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject userRule(Store db, JsonObject user, JsonObject group, LocalDate day) {
        JsonObject o = new JsonObject();
        o.add("locations", group.get("locations"));
        o.add("privilege_meter", group.get("privilege_meter"));
        o.add("routers", group.get("routers"));
        JsonObject shift = shiftOf(group, Store.str(user, "uid"), day);
        o.add("rule", shift == null || rest(shift) ? shift("0", "", "", "") : shift);
        o.add("whole", whole(db, Store.str(user, "sid")));
        JsonObject checkin = new JsonObject();
        String[][] sides = {{"on", "1"}, {"off", "2"}};
        for (String[] side : sides) {
            JsonObject r = punch(db, Store.str(user, "uid"), day.toString(), side[1]);
            JsonObject rec = new JsonObject();
            rec.addProperty("id", r == null ? "" : Store.str(r, "id"));
            if (r != null) {
                for (String key : new String[]{"time", "location", "status", "outside", "mark"}) {
                    rec.add(key, r.get(key));
                }
            }
            checkin.add(side[0], rec);
        }
        o.add("checkin", checkin);
        return o;
    }

    /** The store's advanced settings row (made with everything off when missing). */
    private static JsonObject whole(Store db, String sid) {
        JsonObject w = db.find("attend_whole", "sid", sid);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("sid", sid);
            for (String key : WHOLE_KEYS) {
                w.addProperty(key, "0");
            }
            db.insert("attend_whole", w);
        }
        return w;
    }

    /** In the group's Wi-Fi, or within privilege_meter metres of one of its places. */
    static boolean inside(JsonObject group, String router, JsonObject location) {
        if (!router.isEmpty() && strings(group.get("routers")).contains(router)) {
            return true;
        }
        if (location == null || location.get("latitude") == null || location.get("longitude") == null) {
            return false;
        }
        double range = number(group, "privilege_meter");
        for (JsonElement e : group.getAsJsonArray("locations")) {
            JsonObject place = e.getAsJsonObject();
            if (distance(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble(),
                    location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble()) < range) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1);
        double b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The member's states on the day (see the class comment). */
    static List<Integer> states(Store db, JsonObject group, String uid, LocalDate date) {
        List<Integer> out = new ArrayList<>();
        JsonObject shift = shiftOf(group, uid, date);
        if (shift == null || rest(shift)) {
            out.add(shift == null ? 10 : 9);
            return out;
        }
        JsonObject on = punch(db, uid, date.toString(), "1");
        JsonObject off = punch(db, uid, date.toString(), "2");
        LocalDate today = LocalDate.now();
        boolean over = date.isBefore(today) || date.equals(today) && minutes(LocalTime.now().toString().substring(0, 5)) > minutes(Store.str(shift, "end"));
        if (on == null && off == null) {
            out.add(over ? 4 : 0);
            return out;
        }
        String onStatus = on == null ? "" : Store.str(on, "status");
        if (onStatus.equals("2") || onStatus.equals("3") || onStatus.equals("4")) {
            out.add(Integer.parseInt(onStatus));
        }
        if (off != null && "5".equals(Store.str(off, "status"))) {
            out.add(5);
        }
        if ((on == null || off == null) && over) {
            out.add(6);
        }
        if (out.isEmpty()) {
            out.add(1);
        }
        if (on != null && "1".equals(Store.str(on, "outside")) || off != null && "1".equals(Store.str(off, "outside"))) {
            out.add(11);
        }
        return out;
    }

    private static JsonObject department(String name) {
        JsonObject d = new JsonObject();
        d.addProperty("name", name);
        JsonArray count = new JsonArray();
        for (int i = 0; i < 12; i++) {
            count.add(new JsonArray());
        }
        d.add("count", count);
        d.addProperty("totalstaff", 0);
        d.addProperty("should", 0);
        d.addProperty("infact", 0);
        return d;
    }

    private static void countMember(Store db, JsonObject group, JsonObject user, LocalDate date, JsonObject dept) {
        String uid = Store.str(user, "uid");
        JsonObject on = punch(db, uid, date.toString(), "1");
        JsonObject off = punch(db, uid, date.toString(), "2");
        List<Integer> states = states(db, group, uid, date);
        dept.addProperty("totalstaff", number(dept, "totalstaff") + 1);
        if (!states.contains(9) && !states.contains(10)) {
            dept.addProperty("should", number(dept, "should") + 1);
        }
        if (on != null || off != null) {
            dept.addProperty("infact", number(dept, "infact") + 1);
        }
        for (int state : states) {
            String mark = "";
            if (state == 1) {
                mark = on != null ? Store.str(on, "time") : Store.str(off, "time");
            } else if ((state == 2 || state == 3 || state == 4) && on != null) {
                mark = "迟到" + Store.str(on, "mark") + "分钟";
            } else if (state == 5) {
                mark = "早退" + Store.str(off, "mark") + "分钟";
            } else if (state == 11) {
                JsonObject p = on != null && "1".equals(Store.str(on, "outside")) ? on : off;
                mark = p.get("location") != null && p.get("location").isJsonObject() ? Store.str(p.getAsJsonObject("location"), "address") : "";
            }
            dept.getAsJsonArray("count").get(state).getAsJsonArray().add(staffState(user, group, mark));
        }
    }

    private static JsonObject staffState(JsonObject user, JsonObject group, String mark) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", Store.str(user, "uid"));
        o.addProperty("head", Store.str(user, "head"));
        o.addProperty("nickname", Store.str(user, "nickname"));
        o.addProperty("mark", mark);
        o.addProperty("dept", group == null ? "" : Store.str(group, "name"));
        return o;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    private static int number(JsonObject row, String key) {
        try {
            return Integer.parseInt(Store.str(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "HH:mm" as minutes of the day (0 when it is not a time). */
    private static int minutes(String time) {
        try {
            LocalTime t = LocalTime.parse(time);
            return t.getHour() * 60 + t.getMinute();
        } catch (DateTimeParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A time parameter "HH:mm" as minutes of the day. */
    private static int time(String time) throws Fail {
        if (time == null || !time.matches("\\d{2}:\\d{2}")) {
            throw new Fail("时间格式错误");
        }
        return minutes(time);
    }

    private static LocalDate date(String text) throws Fail {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new Fail("日期格式错误");
        }
    }

    private static YearMonth month(String mm) throws Fail {
        try {
            return YearMonth.of(LocalDate.now().getYear(), Integer.parseInt(mm));
        } catch (RuntimeException e) {
            throw new Fail("月份错误");
        }
    }

    private static JsonArray array(String json) throws Fail {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        throw new Fail("参数格式错误");
    }

    private static JsonObject object(String json) throws Fail {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("位置格式错误");
        }
    }
}
