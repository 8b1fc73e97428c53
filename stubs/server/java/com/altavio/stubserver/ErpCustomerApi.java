// Stand-in studio back end: the erp paths of VIP cards, staff results, finance, customers (labels, track records, info rows, reminders), my work, and the store's staff list.
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Tables (rows carry the store's sid where they belong to a store):
 * "erp_vipcards" (card_num, name, sex, phone, money, jf, zk, jc, remarks), "erp_vip_details" (card_num, status 1 消费 /
 * 2 积分 / 3 计次, name, values, date), "erp_records" (uid, kind prepro/postpro/ptsell/mptsell/sptsell, date, amount),
 * "erp_finance" (time, type deposit/extra/ptsell/mptsell/sptsell/vip/other income, fixed/otherout expense; customer
 * = the customer or the expense item, drawer, payee, order, money), "erp_customers" (id, staff_id, type 1 开单人 /
 * 2 负责人, vip, labels = label ids), "erp_customer_info" (customer_id, other "0" for the three basic rows 新郎/爸爸,
 * 新娘/妈妈, 宝宝, "1" for the rest; name, sex, birthday, phone, relationship), "erp_labels" (label_id, label,
 * class_name), "erp_track_results" (label_id, label), "erp_track_records" (customer_id, uid, way, result = label ids,
 * remark, rtime = the reminder time, create_time), "erp_remind" (uid, days), "erp_work" (uid, date, time, type and
 * the MyWorkBean fields).
 */
final class ErpCustomerApi {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] RESULT_KINDS = {"prepro", "postpro", "ptsell", "mptsell", "sptsell"};
    private static final String[] INCOME = {"deposit", "extra", "ptsell", "mptsell", "sptsell", "vip", "other"};
    /** Detail groups of a day, in this order: type -> group name. */
    private static final String[][] GROUPS = {{"deposit", "定金"}, {"extra", "补款"}, {"ptsell", "二销"},
            {"mptsell", "二销"}, {"sptsell", "二销"}, {"vip", "会员卡"}, {"other", "其他收入"}, {"fixed", "固定费用"},
            {"otherout", "其它费用"}};

    private ErpCustomerApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // ---- VIP cards ----

        // card_num, name, sex, phone, zk (whole number 1..100), remarks -> the new card (balance, points, counts 0)
        s.route("app/vip/open", req -> {
            String sid = Store.str(req.user(), "sid");
            String card = need(req, "card_num", "请输入卡号");
            String name = need(req, "name", "请输入姓名");
            String sex = need(req, "sex", "请选择性别");
            String phone = need(req, "phone", "请输入手机号");
            if (!sex.equals("男") && !sex.equals("女")) {
                throw new Fail("性别有误");
            }
            int zk;
            try {
                zk = Integer.parseInt(req.param("zk", "").trim());
            } catch (NumberFormatException e) {
                zk = 0;
            }
            if (zk < 1 || zk > 100) {
                throw new Fail("折扣须为1到100的整数");
            }
            synchronized (db) {
                if (card(db, sid, card) != null) {
                    throw new Fail("卡号已存在");
                }
                JsonObject row = new JsonObject();
                row.addProperty("sid", sid);
                row.addProperty("card_num", card);
                row.addProperty("name", name);
                row.addProperty("sex", sex);
                row.addProperty("phone", phone);
                row.addProperty("money", "0.00");
                row.addProperty("jf", "0");
                row.addProperty("zk", String.valueOf(zk));
                row.addProperty("jc", "0");
                row.addProperty("remarks", req.param("remarks", ""));
                db.insert("erp_vipcards", row);
                return Reply.ok(cardOut(row), "开卡成功");
            }
        });

        // card_num = card number, phone or name -> the store's card
        s.route("app/vip/info", req -> {
            String sid = Store.str(req.user(), "sid");
            String q = req.param("card_num", "").trim();
            for (JsonObject c : db.where("erp_vipcards", "sid", sid)) {
                if (!q.isEmpty() && (q.equals(Store.str(c, "card_num")) || q.equals(Store.str(c, "phone"))
                        || q.equals(Store.str(c, "name")))) {
                    return cardOut(c);
                }
            }
            throw new Fail("未查询到会员卡");
        });

        // card_num, money (> 0) -> the balance goes up, a 充值 row in the consumption details and the day's finance
        s.route("app/vip/cz", req -> {
            JsonObject user = req.user();
            BigDecimal money = money(req.param("money", ""));
            if (money == null || money.signum() <= 0) {
                throw new Fail("充值金额须大于0");
            }
            synchronized (db) {
                JsonObject c = card(db, Store.str(user, "sid"), req.param("card_num", ""));
                if (c == null) {
                    throw new Fail("会员卡不存在");
                }
                BigDecimal balance = money(Store.str(c, "money")).add(money);
                c.addProperty("money", balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                String now = LocalDateTime.now().format(MINUTE);
                JsonObject d = new JsonObject();
                d.addProperty("card_num", Store.str(c, "card_num"));
                d.addProperty("status", 1);
                d.addProperty("name", "充值");
                d.addProperty("values", "+" + money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                d.addProperty("date", now);
                db.insert("erp_vip_details", d);
                JsonObject f = new JsonObject();
                f.addProperty("sid", Store.str(user, "sid"));
                f.addProperty("time", now);
                f.addProperty("type", "vip");
                f.addProperty("customer", Store.str(c, "name"));
                f.addProperty("drawer", Store.str(user, "nickname"));
                f.addProperty("payee", Store.str(user, "nickname"));
                f.addProperty("order", Store.str(c, "card_num"));
                f.addProperty("money", money.toPlainString());
                db.insert("erp_finance", f);
                return Reply.ok(cardOut(c), "充值成功");
            }
        });

        // card_num, status 1 消费 / 2 积分 / 3 计次 -> [{name, values, date}] newest first
        s.route("app/vip/detail", req -> {
            int status = req.intParam("status", 0);
            if (status < 1 || status > 3) {
                throw new Fail("明细类型有误");
            }
            JsonObject c = card(db, Store.str(req.user(), "sid"), req.param("card_num", ""));
            if (c == null) {
                throw new Fail("会员卡不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : db.where("erp_vip_details", "card_num", Store.str(c, "card_num"))) {
                if (String.valueOf(status).equals(Store.str(d, "status"))) {
                    rows.add(d);
                }
            }
            rows.sort(Comparator.comparing((JsonObject d) -> Objects.toString(Store.str(d, "date"), "")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject d : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("name", Store.str(d, "name"));
                o.addProperty("values", Store.str(d, "values"));
                o.addProperty("date", Store.str(d, "date"));
                out.add(o);
            }
            return out;
        });

        // ---- results ranking ----

        // date yyyy-MM -> {prepro, postpro, ptsell, mptsell, sptsell: [{staff, head, record}] highest first}
        s.route("home/record/query", req -> {
            String sid = Store.str(req.user(), "sid");
            String month = month(req.param("date", ""));
            JsonObject out = new JsonObject();
            for (String kind : RESULT_KINDS) {
                Map<String, BigDecimal> sums = new LinkedHashMap<>();
                for (JsonObject r : db.where("erp_records", "kind", kind)) {
                    JsonObject staff = db.find("users", "uid", Store.str(r, "uid"));
                    if (staff != null && sid.equals(Store.str(staff, "sid"))
                            && Objects.toString(Store.str(r, "date"), "").startsWith(month)) {
                        sums.merge(Store.str(r, "uid"), money(Store.str(r, "amount")), BigDecimal::add);
                    }
                }
                List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(sums.entrySet());
                ranked.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
                JsonArray list = new JsonArray();
                for (Map.Entry<String, BigDecimal> e : ranked) {
                    JsonObject staff = db.find("users", "uid", e.getKey());
                    JsonObject o = new JsonObject();
                    o.addProperty("staff", Store.str(staff, "nickname"));
                    o.addProperty("head", Store.str(staff, "head"));
                    o.addProperty("record", e.getValue().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    list.add(o);
                }
                out.add(kind, list);
            }
            return out;
        });

        // ---- finance ----

        // date yyyy-MM-dd -> top level finance {income, deposit, extra, tsell, vip, other, expend, netin},
        // details [{name, money, list: [{customer, drawer, money, payee, order, time}]}]
        s.route("home/todayfinance/query", req -> {
            String day = day(req.param("date", ""));
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (String[] g : GROUPS) {
                sums.put(g[0], BigDecimal.ZERO);
            }
            for (JsonObject f : finance(db, req, day)) {
                String type = Store.str(f, "type");
                String group = group(type);
                if (group == null) {
                    continue;
                }
                BigDecimal money = money(Store.str(f, "money"));
                sums.merge(type, money, BigDecimal::add);
                JsonObject g = groups.computeIfAbsent(group, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", k);
                    o.addProperty("money", "0");
                    o.add("list", new JsonArray());
                    return o;
                });
                g.addProperty("money", plain(money(Store.str(g, "money")).add(money)));
                JsonObject item = new JsonObject();
                for (String k : new String[]{"customer", "drawer", "payee", "order", "time"}) {
                    item.addProperty(k, Objects.toString(Store.str(f, k), ""));
                }
                item.addProperty("money", plain(money));
                g.getAsJsonArray("list").add(item);
            }
            BigDecimal tsell = sums.get("ptsell").add(sums.get("mptsell")).add(sums.get("sptsell"));
            BigDecimal income = BigDecimal.ZERO;
            for (String t : INCOME) {
                income = income.add(sums.get(t));
            }
            BigDecimal expend = sums.get("fixed").add(sums.get("otherout"));
            JsonObject fin = new JsonObject();
            fin.addProperty("income", plain(income));
            fin.addProperty("deposit", plain(sums.get("deposit")));
            fin.addProperty("extra", plain(sums.get("extra")));
            fin.addProperty("tsell", plain(tsell));
            fin.addProperty("vip", plain(sums.get("vip")));
            fin.addProperty("other", plain(sums.get("other")));
            fin.addProperty("expend", plain(expend));
            fin.addProperty("netin", plain(income.subtract(expend)));
            JsonObject top = new JsonObject();
            top.add("finance", fin);
            JsonArray details = new JsonArray();
            for (String[] g : GROUPS) {
                JsonObject group = groups.remove(g[1]);
                if (group != null) {
                    details.add(group);
                }
            }
            top.add("details", details);
            return Reply.top(top);
        });

        // date yyyy-MM -> top level in {prepro (定金+补款), ptsell, mptsell, sptsell, totalin (all but vip), vip},
        // out [{name: 总支出, value}, then one {name, value} per expense item]
        s.route("home/monthfinance/query", req -> {
            String month = month(req.param("date", ""));
            Map<String, BigDecimal> in = new LinkedHashMap<>();
            Map<String, BigDecimal> out = new LinkedHashMap<>();
            BigDecimal totalOut = BigDecimal.ZERO;
            for (JsonObject f : finance(db, req, month)) {
                String type = Store.str(f, "type");
                BigDecimal money = money(Store.str(f, "money"));
                if ("fixed".equals(type) || "otherout".equals(type)) {
                    out.merge(Store.str(f, "customer"), money, BigDecimal::add);
                    totalOut = totalOut.add(money);
                } else if (group(type) != null) {
                    in.merge("deposit".equals(type) || "extra".equals(type) ? "prepro" : type, money, BigDecimal::add);
                }
            }
            JsonObject inOut = new JsonObject();
            BigDecimal totalIn = BigDecimal.ZERO;
            for (String k : new String[]{"prepro", "ptsell", "mptsell", "sptsell", "other", "vip"}) {
                BigDecimal v = in.getOrDefault(k, BigDecimal.ZERO);
                if (!k.equals("other")) {
                    inOut.addProperty(k, plain(v));
                }
                if (!k.equals("vip")) {
                    totalIn = totalIn.add(v);
                }
            }
            inOut.addProperty("totalin", plain(totalIn));
            JsonArray outList = new JsonArray();
            outList.add(nameValue("总支出", totalOut));
            out.forEach((k, v) -> outList.add(nameValue(k, v)));
            JsonObject top = new JsonObject();
            top.add("in", inOut);
            top.add("out", outList);
            return Reply.top(top);
        });

        // ---- customers ----

        // page (from 1), nums, staff_id ("" = every staff of the store; only an admin may see others'), label_id (JSON
        // array of label ids: a customer matches when, for each label class with chosen labels, it has one of them)
        // -> a page of customers, count = last page
        s.route("app/kehu/lst", req -> {
            JsonObject user = req.user();
            Set<String> chosen = new HashSet<>(ids(req.param("label_id", "[]")));
            Map<String, Set<String>> byClass = new LinkedHashMap<>();
            for (JsonObject l : db.table("erp_labels")) {
                if (chosen.contains(Store.str(l, "label_id"))) {
                    byClass.computeIfAbsent(Store.str(l, "class_name"), k -> new HashSet<>()).add(Store.str(l, "label_id"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : visible(db, user, req.param("staff_id", ""))) {
                Set<String> has = new HashSet<>(ids(c.get("labels")));
                boolean match = true;
                for (Set<String> wanted : byClass.values()) {
                    match &= wanted.stream().anyMatch(has::contains);
                }
                if (match) {
                    rows.add(c);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(Store.str(c, "id"))).reversed());
            int nums = Math.max(1, req.intParam("nums", 10));
            JsonArray out = new JsonArray();
            for (JsonObject c : Store.page(rows, req.intParam("page", 1), nums)) {
                out.add(customerOut(db, c));
            }
            return Reply.paged(out, Store.lastPage(rows.size(), nums));
        });

        // -> label classes [{class_name, all: [{label_id, label}]}]
        s.route("app/kehu/index", req -> {
            req.user();
            Map<String, JsonArray> classes = new LinkedHashMap<>();
            for (JsonObject l : db.table("erp_labels")) {
                classes.computeIfAbsent(Store.str(l, "class_name"), k -> new JsonArray()).add(label(l));
            }
            JsonArray out = new JsonArray();
            classes.forEach((k, v) -> {
                JsonObject o = new JsonObject();
                o.addProperty("class_name", k);
                o.add("all", v);
                out.add(o);
            });
            return out;
        });

        // id (customer) -> the customer
        s.route("app/kehu/customer_info", req -> customerOut(db, customer(db, req, req.param("id", ""))));

        // -> the track result labels [{label_id, label}]
        s.route("app/kehu/result_list", req -> {
            req.user();
            JsonArray out = new JsonArray();
            db.table("erp_track_results").forEach(l -> out.add(label(l)));
            return out;
        });

        // id (customer) -> {record_list: [{nickname, way, result: [label texts], remark, create_time}] newest first,
        // label_list: the customer's labels}
        s.route("app/kehu/record_list", req -> {
            JsonObject c = customer(db, req, req.param("id", ""));
            List<JsonObject> records = db.where("erp_track_records", "customer_id", Store.str(c, "id"));
            records.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "create_time"), "")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject r : records) {
                JsonObject o = new JsonObject();
                JsonObject by = db.find("users", "uid", Store.str(r, "uid"));
                o.addProperty("nickname", by == null ? "" : Store.str(by, "nickname"));
                o.addProperty("way", Store.str(r, "way"));
                JsonArray result = new JsonArray();
                for (String id : ids(r.get("result"))) {
                    JsonObject l = db.find("erp_track_results", "label_id", id);
                    if (l != null) {
                        result.add(Store.str(l, "label"));
                    }
                }
                o.add("result", result);
                o.addProperty("remark", Store.str(r, "remark"));
                o.addProperty("create_time", Store.str(r, "create_time"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("record_list", list);
            out.add("label_list", customerOut(db, c).get("clienttype"));
            return out;
        });

        // id (customer), way, result (JSON array of result label ids), remark, rtime (yyyy-MM-dd HH:mm, the reminder)
        s.route("app/kehu/add_record", req -> {
            JsonObject user = req.user();
            JsonObject c = customer(db, req, req.param("id", ""));
            String way = need(req, "way", "请选择沟通方式");
            List<String> result = ids(req.param("result", "[]"));
            if (result.isEmpty()) {
                throw new Fail("请选择沟通结果");
            }
            for (String id : result) {
                if (db.find("erp_track_results", "label_id", id) == null) {
                    throw new Fail("沟通结果有误");
                }
            }
            String rtime = need(req, "rtime", "请选择提醒时间");
            try {
                LocalDateTime.parse(rtime, MINUTE);
            } catch (DateTimeParseException e) {
                throw new Fail("提醒时间有误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("customer_id", Store.str(c, "id"));
            r.addProperty("uid", Store.str(user, "uid"));
            r.addProperty("way", way);
            JsonArray ids = new JsonArray();
            result.forEach(ids::add);
            r.add("result", ids);
            r.addProperty("remark", req.param("remark", ""));
            r.addProperty("rtime", rtime);
            r.addProperty("create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            db.insert("erp_track_records", r);
            return Reply.ok(null, "添加成功");
        });

        // id (customer) -> {user: the three basic rows, other: the rest}, each {id, name, sex, birthday, phone, relationship}
        s.route("app/kehu/detail", req -> {
            JsonObject c = customer(db, req, req.param("id", ""));
            JsonArray user = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonObject i : db.where("erp_customer_info", "customer_id", Store.str(c, "id"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "sex", "birthday", "phone", "relationship"}) {
                    o.addProperty(k, Objects.toString(Store.str(i, k), ""));
                }
                ("1".equals(Store.str(i, "other")) ? other : user).add(o);
            }
            JsonObject out = new JsonObject();
            out.add("user", user);
            out.add("other", other);
            return out;
        });

        // public_id (customer), id (info row) -> deletes one of the customer's other rows (basic rows stay)
        s.route("app/kehu/delete_user", req -> {
            JsonObject row = infoRow(db, req);
            if (!"1".equals(Store.str(row, "other"))) {
                throw new Fail("基本资料不能删除");
            }
            db.delete("erp_customer_info", "id", Store.str(row, "id"));
            return Reply.ok(null, "删除成功");
        });

        // public_id, id, other ("0" basic row / "1"), name, phone, birthday, sex, relationship -> the row changes
        s.route("app/kehu/edit_kh", req -> {
            JsonObject row = infoRow(db, req);
            if (!Objects.equals(req.param("other", ""), Store.str(row, "other"))) {
                throw new Fail("资料类型有误");
            }
            fillInfo(req, row);
            return Reply.ok(null, "修改成功");
        });

        // public_id, name, phone, birthday, sex, relationship -> a new other row
        s.route("app/kehu/add_user", req -> {
            JsonObject c = customer(db, req, req.param("public_id", ""));
            JsonObject row = new JsonObject();
            row.addProperty("customer_id", Store.str(c, "id"));
            row.addProperty("other", "1");
            fillInfo(req, row);
            db.insert("erp_customer_info", row);
            return Reply.ok(null, "添加成功");
        });

        // date yyyy-MM-dd -> {event_list: the customers whose track reminder falls on the day, birthday_list: those with
        // a birthday in the user's remind days from the day on}; the customers the user sees, as on the list
        s.route("app/kehu/today_remind", req -> reminders(db, req.user(), LocalDate.parse(day(req.param("date", "")))));

        // time (days ahead, > 0) -> the user's birthday reminder setting
        s.route("app/kehu/set_remind", req -> {
            JsonObject user = req.user();
            int days = req.intParam("time", 0);
            if (days <= 0) {
                throw new Fail("提醒天数有误");
            }
            synchronized (db) {
                JsonObject row = db.find("erp_remind", "uid", Store.str(user, "uid"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("uid", Store.str(user, "uid"));
                    db.insert("erp_remind", row);
                }
                row.addProperty("days", String.valueOf(days));
            }
            return Reply.ok(null, "设置成功");
        });

        // ---- my work, staff ----

        // date yyyy-MM-dd -> top level mywork: the user's work items of the day, by time
        s.route("home/mywork/mywork", req -> {
            JsonArray out = myWork(db, Store.str(req.user(), "uid"), day(req.param("date", "")));
            JsonObject top = new JsonObject();
            top.add("mywork", out);
            return Reply.top(top);
        });
    }

    // ---- helpers ----

    /** The user's reminders of day: track records due that day, birthdays within the days set ahead. */
    static JsonObject reminders(Store db, JsonObject user, LocalDate day) throws Fail {
        JsonObject setting = db.find("erp_remind", "uid", Store.str(user, "uid"));
        int days = setting == null ? 1 : Integer.parseInt(Store.str(setting, "days"));
        JsonArray events = new JsonArray();
        JsonArray birthdays = new JsonArray();
        for (JsonObject c : visible(db, user, "")) {
            for (JsonObject r : db.where("erp_track_records", "customer_id", Store.str(c, "id"))) {
                String rtime = Objects.toString(Store.str(r, "rtime"), "");
                if (rtime.startsWith(day.toString())) {
                    events.add(alert(db, c, "跟踪提醒 " + rtime.substring(11) + " " + Store.str(r, "remark")));
                }
            }
            for (JsonObject i : db.where("erp_customer_info", "customer_id", Store.str(c, "id"))) {
                String b = Objects.toString(Store.str(i, "birthday"), "");
                if (b.length() == 10 && b.charAt(4) == '-') {
                    for (int d = 0; d <= days; d++) {
                        if (day.plusDays(d).toString().endsWith(b.substring(4))) {
                            birthdays.add(alert(db, c, Store.str(i, "name") + " 生日 " + b.substring(5)));
                        }
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("event_list", events);
        out.add("birthday_list", birthdays);
        return out;
    }

    /** The user's work items of day (yyyy-MM-dd), by time. */
    static JsonArray myWork(Store db, String uid, String day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : db.where("erp_work", "uid", uid)) {
            if (day.equals(Store.str(w, "date"))) {
                rows.add(w);
            }
        }
        rows.sort(Comparator.comparing((JsonObject w) -> Objects.toString(Store.str(w, "time"), "")));
        JsonArray out = new JsonArray();
        for (JsonObject w : rows) {
            JsonObject o = w.deepCopy();
            o.remove("uid");
            o.remove("date");
            out.add(o);
        }
        return out;
    }

    private static String need(Req req, String key, String error) throws Fail {
        String v = req.param(key, "").trim();
        if (v.isEmpty()) {
            throw new Fail(error);
        }
        return v;
    }

    /** A money amount, or null when it is not a number; absent/empty is 0. */
    private static BigDecimal money(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JsonObject nameValue(String name, BigDecimal value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", plain(value));
        return o;
    }

    private static String day(String value) throws Fail {
        try {
            return LocalDate.parse(value.trim()).toString();
        } catch (DateTimeParseException e) {
            throw new Fail("日期有误");
        }
    }

    private static String month(String value) throws Fail {
        return day(value.trim() + "-01").substring(0, 7);
    }

    private static JsonObject card(Store db, String sid, String cardNum) {
        for (JsonObject c : db.where("erp_vipcards", "card_num", cardNum)) {
            if (Objects.equals(sid, Store.str(c, "sid"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject cardOut(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"card_num", "name", "sex", "phone", "money", "jf", "zk", "jc"}) {
            o.addProperty(k, Store.str(c, k));
        }
        return o;
    }

    /** The finance rows of the user's store whose time starts with the day or month. */
    private static List<JsonObject> finance(Store db, Req req, String prefix) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : db.where("erp_finance", "sid", Store.str(req.user(), "sid"))) {
            if (Objects.toString(Store.str(f, "time"), "").startsWith(prefix)) {
                rows.add(f);
            }
        }
        rows.sort(Comparator.comparing((JsonObject f) -> Store.str(f, "time")));
        return rows;
    }

    private static String group(String type) {
        for (String[] g : GROUPS) {
            if (g[0].equals(type)) {
                return g[1];
            }
        }
        return null;
    }

    /** Label ids from a JSON array (a string or an element); anything else gives none. */
    private static List<String> ids(Object json) throws Fail {
        List<String> out = new ArrayList<>();
        try {
            JsonElement e = json instanceof JsonElement ? (JsonElement) json : new JsonParser().parse(json.toString());
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail("标签有误");
        }
        return out;
    }

    private static JsonObject label(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("label_id", Store.str(l, "label_id"));
        o.addProperty("label", Store.str(l, "label"));
        return o;
    }

    private static boolean admin(JsonObject user) {
        return "1".equals(Store.str(user, "type"));
    }

    /** The customers of the user's store; an admin sees the given staff's ("" = all), other staff their own. */
    private static List<JsonObject> visible(Store db, JsonObject user, String staffId) {
        String staff = admin(user) ? staffId : Store.str(user, "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("erp_customers", "sid", Store.str(user, "sid"))) {
            if (staff.isEmpty() || staff.equals(Store.str(c, "staff_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject customer(Store db, Req req, String id) throws Fail {
        for (JsonObject c : visible(db, req.user(), "")) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        throw new Fail("客户不存在");
    }

    /** The customer as the app reads it: the first two basic info rows give the names and phones. */
    private static JsonObject customerOut(Store db, JsonObject c) throws Fail {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(c, "id"));
        int n = 1;
        for (JsonObject i : db.where("erp_customer_info", "customer_id", Store.str(c, "id"))) {
            if (n <= 2 && !"1".equals(Store.str(i, "other"))) {
                o.addProperty("name" + n, Store.str(i, "name"));
                o.addProperty("phone" + n, Store.str(i, "phone"));
                n++;
            }
        }
        o.addProperty("type", c.get("type").getAsInt());
        JsonObject staff = db.find("users", "uid", Store.str(c, "staff_id"));
        o.addProperty("clerk", staff == null ? "" : Store.str(staff, "nickname"));
        JsonArray labels = new JsonArray();
        for (String id : ids(c.get("labels"))) {
            JsonObject l = db.find("erp_labels", "label_id", id);
            if (l != null) {
                labels.add(label(l));
            }
        }
        o.add("clienttype", labels);
        o.addProperty("vip", c.get("vip").getAsInt());
        return o;
    }

    private static JsonObject alert(Store db, JsonObject c, String remark) throws Fail {
        JsonObject o = customerOut(db, c);
        o.addProperty("remark", remark);
        return o;
    }

    /** The info row id of customer public_id. */
    private static JsonObject infoRow(Store db, Req req) throws Fail {
        JsonObject c = customer(db, req, req.param("public_id", ""));
        JsonObject row = db.find("erp_customer_info", "id", req.param("id", ""));
        if (row == null || !Objects.equals(Store.str(c, "id"), Store.str(row, "customer_id"))) {
            throw new Fail("资料不存在");
        }
        return row;
    }

    private static void fillInfo(Req req, JsonObject row) throws Fail {
        String name = need(req, "name", "请输入姓名");
        String birthday = req.param("birthday", "").trim();
        if (!birthday.isEmpty()) {
            day(birthday);
        }
        row.addProperty("name", name);
        row.addProperty("phone", req.param("phone", "").trim());
        row.addProperty("birthday", birthday);
        row.addProperty("sex", req.param("sex", "").trim());
        row.addProperty("relationship", req.param("relationship", "").trim());
    }
}
