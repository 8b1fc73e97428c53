// Stand-in studio back end: the erp order paths (products, sets, new orders, order query and detail, payment, reservation, shooting schedule).
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (rows of the user's store, sid): "erp_orders" (tradeid, type 0 baby / 1 wedding, names, phones, set, price,
 * balance, store = the staff who opened it, process, good), "erp_payments", "erp_products" (type, pro_name, pro_price),
 * "erp_sets" (set = category, set_name, set_price, set_rc, set_rd), "erp_categories", "erp_sources", "erp_paycodes",
 * "erp_schedule" (tradeid, type 1 拍照 / 2 选片 / 3 看设计 / 4 取件, date, time).
 */
final class ErpOrderApi {
    private static final String[] STAGES = {"shoot", "ps", "selectp", "exps", "design", "cdesign", "pickup"};

    private ErpOrderApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // type, name (both "" = all) -> result: [{name, productList: [{pro_name, pro_price}]}]
        s.route("home/products/query", req -> {
            String sid = Store.str(req.user(), "sid");
            Map<String, JsonArray> types = new LinkedHashMap<>();
            for (JsonObject p : db.where("erp_products", "sid", sid)) {
                String name = req.param("name", "");
                if (!req.param("type", "").isEmpty() && !req.param("type").equals(Store.str(p, "type"))
                        || !Store.str(p, "pro_name").contains(name)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("pro_name", Store.str(p, "pro_name"));
                o.addProperty("pro_price", Store.str(p, "pro_price"));
                types.computeIfAbsent(Store.str(p, "type"), k -> new JsonArray()).add(o);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : types.entrySet()) {
                JsonObject t = new JsonObject();
                t.addProperty("name", e.getKey());
                t.add("productList", e.getValue());
                out.add(t);
            }
            return out;
        });

        // -> result: [{set, child_set: [{set_name, set_price, set_rc, set_rd}]}]
        s.route("home/set/get_taoxi", req -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject row : db.where("erp_sets", "sid", Store.str(req.user(), "sid"))) {
                JsonObject c = row.deepCopy();
                c.remove("sid");
                c.remove("set");
                groups.computeIfAbsent(Store.str(row, "set"), k -> new JsonArray()).add(c);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("set", e.getKey());
                g.add("child_set", e.getValue());
                out.add(g);
            }
            return out;
        });

        // -> result: [names]
        s.route("home/Category/query", req -> names(db, "erp_categories", req));
        s.route("home/customerSource/query", req -> names(db, "erp_sources", req));

        // phone, type (0 baby / 1 wedding) -> the latest order of that phone as OldClientBean
        s.route("app/vip/find_info", req -> {
            String phone = req.param("phone", "");
            JsonObject found = null;
            for (JsonObject o : db.where("erp_orders", "sid", Store.str(req.user(), "sid"))) {
                if (phone.equals(Store.str(o, "male_phone")) || phone.equals(Store.str(o, "female_phone"))) {
                    found = o;
                }
            }
            if (found == null) {
                throw new Fail("未找到该客户");
            }
            JsonObject c = new JsonObject();
            for (String k : new String[]{"baby_name", "baby_sex", "baby_birth", "marry_time", "calendar", "male_name",
                    "female_name", "male_phone", "female_phone", "number"}) {
                c.addProperty(k, str(found, k));
            }
            return c;
        });

        // the order form (see HttpRequest.billing) -> a new order with balance = price
        s.route("home/newtrade/openBill", req -> {
            JsonObject user = req.user();
            if (req.param("male_phone", "").isEmpty() && req.param("female_phone", "").isEmpty()) {
                throw new Fail("请输入客户电话");
            }
            BigDecimal price = money(req.param("price", ""), "套系价格有误");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"male_name", "male_phone", "female_name", "female_phone", "set", "msg", "spot",
                    "negative", "album", "category", "source", "number", "baby_birth", "baby_name", "baby_sex",
                    "calendar", "marry_time", "belong", "labels"}) {
                o.addProperty(k, req.param(k, ""));
            }
            o.addProperty("type", req.intParam("type", 0));
            o.addProperty("sid", Store.str(user, "sid"));
            o.addProperty("store", Store.str(user, "nickname"));
            JsonArray goods = new JsonArray();
            try {
                for (JsonElement e : new JsonParser().parse(req.param("productlist", "[]")).getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject g = new JsonObject();
                    g.addProperty("name", Store.str(p, "pro_name") + " x" + Store.str(p, "number"));
                    g.addProperty("sendP", Store.str(user, "nickname"));
                    g.addProperty("sendT", LocalDate.now().toString());
                    g.addProperty("makeP", "");
                    g.addProperty("makeT", "");
                    g.addProperty("makeStatus", "1".equals(Store.str(p, "isUrgent")) ? "加急 " + Store.str(p, "urgentTime") : "未制作");
                    goods.add(g);
                    price = price.add(money(Store.str(p, "pro_price"), "产品价格有误").multiply(new BigDecimal(Store.str(p, "number"))));
                }
            } catch (RuntimeException e) {
                throw new Fail("产品列表有误");
            }
            // one total: the package price plus each product's price times its number
            o.addProperty("price", price.stripTrailingZeros().toPlainString());
            o.addProperty("balance", price.stripTrailingZeros().toPlainString());
            o.add("good", goods);
            JsonObject process = new JsonObject();
            for (String stage : STAGES) {
                process.addProperty(stage, stage.equals("pickup") ? "未取件" : "未开始");
            }
            o.add("process", process);
            synchronized (db) {
                o.addProperty("tradeid", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                        + String.format("%03d", db.table("erp_orders").size() + 1));
                db.insert("erp_orders", o);
            }
            return Reply.ok(o.get("tradeid"), "开单成功,订单号" + Store.str(o, "tradeid"));
        });

        // detail = phone, name or order id -> multi 1 + result list, multi 0 + the one order at top level, multi 3 + message
        s.route("home/query/index", req -> {
            String key = req.param("detail", "").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : db.where("erp_orders", "sid", Store.str(req.user(), "sid"))) {
                if (!key.isEmpty() && (key.equals(Store.str(o, "tradeid")) || guest(o).contains(key)
                        || str(o, "male_phone").contains(key) || str(o, "female_phone").contains(key))) {
                    hits.add(o);
                }
            }
            if (hits.size() == 1) {
                return Reply.top(detail(hits.get(0)));
            }
            JsonObject top = new JsonObject();
            if (hits.isEmpty()) {
                top.addProperty("multi", 3);
                top.addProperty("message", "未查询到订单");
                return Reply.top(top);
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : hits) {
                JsonObject b = new JsonObject();
                b.addProperty("tradeID", Store.str(o, "tradeid"));
                b.addProperty("guestname", guest(o));
                b.addProperty("phone", phones(o));
                b.addProperty("set", Store.str(o, "set"));
                b.addProperty("price", Store.str(o, "price"));
                b.addProperty("store", Store.str(o, "store"));
                list.add(b);
            }
            top.addProperty("multi", 1);
            top.add("result", list);
            return Reply.top(top);
        });

        // id -> multi 0 + the order at top level, or multi 3 + message
        s.route("home/query/detail", req -> {
            JsonObject o = order(db, req, req.param("id", ""));
            if (o == null) {
                JsonObject top = new JsonObject();
                top.addProperty("multi", 3);
                top.addProperty("message", "订单不存在");
                return Reply.top(top);
            }
            return Reply.top(detail(o));
        });

        // -> weipay, alipay (QR image URLs of the store) at top level
        s.route("home/PayCode/query", req -> {
            JsonObject codes = db.find("erp_paycodes", "sid", Store.str(req.user(), "sid"));
            if (codes == null) {
                throw new Fail("门店未设置收款码");
            }
            JsonObject top = new JsonObject();
            top.addProperty("weipay", Store.str(codes, "weipay"));
            top.addProperty("alipay", Store.str(codes, "alipay"));
            return Reply.top(ShareApi.withBase(s, top));
        });

        // type 1..5, money, trade_id, number (type 5) -> the balance goes down by money
        s.route("home/PayTrade/payment", req -> {
            int type = req.intParam("type", 0);
            if (type < 1 || type > 5) {
                throw new Fail("支付方式有误");
            }
            if (type == 5 && req.param("number", "").isEmpty()) {
                throw new Fail("请输入会员卡卡号");
            }
            BigDecimal paid = money(req.param("money", ""), "支付金额有误");
            synchronized (db) {
                JsonObject o = order(db, req, req.param("trade_id", ""));
                if (o == null) {
                    throw new Fail("订单不存在");
                }
                BigDecimal balance = new BigDecimal(str(o, "balance").isEmpty() ? "0" : str(o, "balance"));
                if (paid.signum() <= 0 || paid.compareTo(balance) > 0) {
                    throw new Fail("支付金额须大于0且不超过欠款" + balance.toPlainString() + "元");
                }
                balance = balance.subtract(paid);
                o.addProperty("balance", balance.stripTrailingZeros().toPlainString());
                JsonObject pay = new JsonObject();
                pay.addProperty("trade_id", Store.str(o, "tradeid"));
                pay.addProperty("type", type);
                pay.addProperty("money", paid.toPlainString());
                pay.addProperty("number", req.param("number", ""));
                pay.addProperty("uid", req.param("uid", ""));
                pay.addProperty("time", LocalDateTime.now().toString());
                db.insert("erp_payments", pay);
                return Reply.ok(o.get("balance"), "支付成功");
            }
        });

        // tradeid, type 1..4, date yyyy-MM-dd, time HH:mm -> a schedule entry
        s.route("home/order/order_id", req -> {
            JsonObject o = order(db, req, req.param("tradeid", ""));
            if (o == null) {
                throw new Fail("订单不存在");
            }
            int type = req.intParam("type", 0);
            if (type < 1 || type > 4) {
                throw new Fail("请选择预约项目");
            }
            JsonObject e = new JsonObject();
            try {
                e.addProperty("date", LocalDate.parse(req.param("date", "")).toString());
                e.addProperty("time", LocalTime.parse(req.param("time", "")).toString());
            } catch (RuntimeException ex) {
                throw new Fail("预约时间有误");
            }
            e.addProperty("sid", Store.str(o, "sid"));
            e.addProperty("tradeid", Store.str(o, "tradeid"));
            e.addProperty("type", type);
            db.insert("erp_schedule", e);
            return Reply.ok(null, "预约成功");
        });

        // date, type -> the store's entries of that day and type, by time, with their order's data
        s.route("home/skb/query", req -> {
            String date = req.param("date", "");
            int type = req.intParam("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : db.where("erp_schedule", "sid", Store.str(req.user(), "sid"))) {
                if (date.equals(Store.str(e, "date")) && type == e.get("type").getAsInt()) {
                    rows.add(e);
                }
            }
            rows.sort((a, b) -> Store.str(a, "time").compareTo(Store.str(b, "time")));
            JsonArray out = new JsonArray();
            for (JsonObject e : rows) {
                JsonObject o = db.find("erp_orders", "tradeid", Store.str(e, "tradeid"));
                JsonObject b = new JsonObject();
                b.addProperty("tradeid", Store.str(e, "tradeid"));
                b.addProperty("type", type);
                b.addProperty("date", date);
                b.addProperty("time", Store.str(e, "time"));
                b.addProperty("guest", guest(o));
                b.addProperty("payphone", str(o, "male_phone"));
                b.addProperty("maphone", str(o, "female_phone"));
                b.addProperty("set_name", Store.str(o, "set"));
                b.addProperty("set_price", Store.str(o, "price"));
                b.addProperty("balance", Store.str(o, "balance"));
                b.addProperty("store", Store.str(o, "store"));
                out.add(b);
            }
            return out;
        });
    }

    private static JsonArray names(Store db, String table, Req req) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonObject row : db.where(table, "sid", Store.str(req.user(), "sid"))) {
            out.add(Store.str(row, "name"));
        }
        return out;
    }

    /** The order of the user's store with this trade id, or null. */
    private static JsonObject order(Store db, Req req, String tradeid) throws Fail {
        JsonObject o = db.find("erp_orders", "tradeid", tradeid);
        return o != null && Store.str(req.user(), "sid").equals(Store.str(o, "sid")) ? o : null;
    }

    private static JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("multi", 0);
        d.addProperty("tradeid", Store.str(o, "tradeid"));
        d.addProperty("baby", guest(o));
        d.addProperty("paphone", str(o, "male_phone"));
        d.addProperty("maphone", str(o, "female_phone"));
        d.addProperty("packages", Store.str(o, "set") + "/" + Store.str(o, "price"));
        d.addProperty("balance", Store.str(o, "balance"));
        d.addProperty("store", Store.str(o, "store"));
        d.add("process", o.get("process").deepCopy());
        d.add("good", o.get("good").deepCopy());
        return d;
    }

    /** The baby's name, else the couple's names. */
    private static String guest(JsonObject o) {
        if (!str(o, "baby_name").isEmpty()) {
            return str(o, "baby_name");
        }
        String m = str(o, "male_name");
        String f = str(o, "female_name");
        return m.isEmpty() || f.isEmpty() ? m + f : m + "&" + f;
    }

    private static String phones(JsonObject o) {
        String p = str(o, "male_phone");
        String m = str(o, "female_phone");
        return p.isEmpty() || m.isEmpty() ? p + m : p + "|" + m;
    }

    private static String str(JsonObject o, String key) {
        String v = o == null ? null : Store.str(o, key);
        return v == null ? "" : v;
    }

    private static BigDecimal money(String value, String error) throws Fail {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw new Fail(error);
        }
    }
}
