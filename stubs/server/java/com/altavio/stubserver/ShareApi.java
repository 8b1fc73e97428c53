// Stand-in studio back end: the share helper's paths (templates by style/category/team, likes, shares, reminders, banners, videos, fonts, QR codes, help, teams, members, notices, watermarks, statistics).
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Tables (seed share.json): share_users (id = the studio uid), share_templates (tid, style "1" 9-grid / "2"
 * poster, team_id "" for system and own templates, owner_uid for own ones, cid, imgurl, thumbnail, create_time
 * in unix seconds), share_praises {tid, uid}, share_forwards {tid, team_id, uid, date, time} (the share
 * records), share_reminds {id, team_id, tid, style, uid, way, create_time}, share_categories {cid, name,
 * content, style, team_id}, share_banners, share_video_categories, share_videos, share_typefaces,
 * share_weather {city, weather}, share_qr_tokens {token, uid}, share_teams, share_members {tid, uid, type},
 * share_notices, share_watermarks (id "teamId_style"). "{base}" in stored URLs is answered as this server.
 * The fonts' files are kept in seed/fonts.
 */
final class ShareApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final int HOME_PAGE_SIZE = 10;

    private ShareApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // ---------- templates ----------
        // page, team_id -> system templates plus those of the user's team, newest first; count = last page
        s.route("Home/Template/template", req -> {
            String uid = uid(req);
            String teamId = req.param("team_id", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("share_templates")) {
                if (isSystem(t) || (!teamId.isEmpty() && teamId.equals(Store.str(t, "team_id")) && member(db, teamId, uid) != null)) {
                    rows.add(t);
                }
            }
            rows.sort(NEWEST);
            return Reply.paged(templates(s, db, Store.page(rows, req.intParam("page", 1), HOME_PAGE_SIZE), uid),
                    Store.lastPage(rows.size(), HOME_PAGE_SIZE));
        });

        // style, team_id -> categories: system ones of the style ("" team), else the team's (style optional)
        s.route("Home/Template/category", req -> {
            String teamId = req.param("team_id", "");
            String style = req.param("style", "");
            JsonArray out = new JsonArray();
            for (JsonObject c : db.table("share_categories")) {
                if (teamId.equals(Objects.toString(Store.str(c, "team_id"), ""))
                        && (style.isEmpty() || style.equals(Store.str(c, "style")))) {
                    out.add(c.deepCopy());
                }
            }
            return out;
        });

        // cid, style, page, page_size -> templates of the category (its own team decides system or team);
        // cid "" is the style's system library. team_id (the user's current team) does not narrow it.
        s.route("Home/Template/cateTemp", req -> {
            String uid = uid(req);
            String cid = req.param("cid", "");
            String style = req.param("style", "");
            String teamId = "";
            if (!cid.isEmpty()) {
                JsonObject c = db.find("share_categories", "cid", cid);
                if (c == null) {
                    throw new Fail("分类不存在");
                }
                teamId = Objects.toString(Store.str(c, "team_id"), "");
            }
            if (!teamId.isEmpty() && member(db, teamId, uid) == null) {
                throw new Fail("您不是该团队成员");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("share_templates")) {
                boolean scope = teamId.isEmpty() ? isSystem(t) : teamId.equals(Store.str(t, "team_id"));
                if (scope && (cid.isEmpty() || cid.equals(Store.str(t, "cid")))
                        && (style.isEmpty() || style.equals(Store.str(t, "style")))) {
                    rows.add(t);
                }
            }
            rows.sort(NEWEST);
            int size = req.intParam("page_size", 10);
            return Reply.paged(templates(s, db, Store.page(rows, req.intParam("page", 1), size), uid), Store.lastPage(rows.size(), size));
        });

        // keyword, team_id -> system and team templates whose name or text holds the keyword
        s.route("Home/Template/searchTemplate", req -> {
            String uid = uid(req);
            String keyword = req.param("keyword", "");
            String teamId = req.param("team_id", "");
            if (keyword.isEmpty()) {
                throw new Fail("请输入关键字");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("share_templates")) {
                boolean scope = isSystem(t) || (!teamId.isEmpty() && teamId.equals(Store.str(t, "team_id")) && member(db, teamId, uid) != null);
                String text = Objects.toString(Store.str(t, "template_name"), "") + Objects.toString(Store.str(t, "template_content"), "");
                if (scope && text.contains(keyword)) {
                    rows.add(t);
                }
            }
            rows.sort(NEWEST);
            return templates(s, db, rows, uid);
        });

        // tid -> one template
        s.route("Home/Template/templateDetails", req -> template(s, db, findTemplate(db, req.param("tid", "")), uid(req)));

        // tempid, style -> like once per user
        s.route("Home/Template/praise", req -> {
            String uid = uid(req);
            JsonObject t = findTemplate(db, req.param("tempid", ""));
            synchronized (db) {
                for (JsonObject p : db.where("share_praises", "tid", Store.str(t, "tid"))) {
                    if (uid.equals(Store.str(p, "uid"))) {
                        throw new Fail("已经赞过了");
                    }
                }
                JsonObject p = new JsonObject();
                p.addProperty("tid", Store.str(t, "tid"));
                p.addProperty("uid", uid);
                db.insert("share_praises", p);
            }
            return Reply.ok(null, "点赞成功");
        });

        // template_id, team_id, style, cid -> a copy of the template in the team's category (owner/admin)
        s.route("Home/Template/copySingle", req -> {
            String uid = uid(req);
            String teamId = req.param("team_id", "");
            JsonObject t = findTemplate(db, req.param("template_id", ""));
            manager(db, teamId, uid);
            JsonObject c = db.find("share_categories", "cid", req.param("cid", ""));
            if (c == null || !teamId.equals(Store.str(c, "team_id"))) {
                throw new Fail("分类不存在");
            }
            JsonObject copy = t.deepCopy();
            synchronized (db) {
                copy.addProperty("tid", nextId(db, "share_templates", "tid"));
                copy.addProperty("team_id", teamId);
                copy.addProperty("cid", Store.str(c, "cid"));
                copy.addProperty("is_system", "0");
                copy.addProperty("is_share", "1");
                copy.addProperty("owner_uid", uid);
                copy.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                db.insert("share_templates", copy);
            }
            return Reply.ok(null, "复用成功");
        });

        // tid -> delete an own template, or a team template by the team's owner/admin
        s.route("Home/Team/delTemp", req -> {
            String uid = uid(req);
            JsonObject t = findTemplate(db, req.param("tid", ""));
            String teamId = Objects.toString(Store.str(t, "team_id"), "");
            if (isSystem(t)) {
                throw new Fail("系统模板不能删除");
            }
            if (teamId.isEmpty()) {
                if (!uid.equals(Store.str(t, "owner_uid"))) {
                    throw new Fail("暂无权限");
                }
            } else {
                manager(db, teamId, uid);
            }
            db.delete("share_templates", "tid", Store.str(t, "tid"));
            return Reply.ok(null, "删除成功");
        });

        // page -> the user's own templates; count = last page
        s.route("Home/Own/tempList", req -> {
            String uid = uid(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("share_templates")) {
                if (uid.equals(Store.str(t, "owner_uid")) && Objects.toString(Store.str(t, "team_id"), "").isEmpty()) {
                    rows.add(t);
                }
            }
            rows.sort(NEWEST);
            return Reply.paged(templates(s, db, Store.page(rows, req.intParam("page", 1), HOME_PAGE_SIZE), uid),
                    Store.lastPage(rows.size(), HOME_PAGE_SIZE));
        });

        // name, content, is_share ("1" team: team_id, cid), file1..file9 -> a new 9-grid template
        s.route("Home/Team/addTemplate", req -> {
            String uid = uid(req);
            String name = req.param("name", "");
            if (name.isEmpty()) {
                throw new Fail("请输入模板标题");
            }
            boolean team = "1".equals(req.param("is_share", "0"));
            String teamId = team ? req.param("team_id", "") : "";
            String cid = team ? req.param("cid", "") : "";
            if (team) {
                manager(db, teamId, uid);
                JsonObject c = db.find("share_categories", "cid", cid);
                if (c == null || !teamId.equals(Store.str(c, "team_id"))) {
                    throw new Fail("请选择模板分类");
                }
            }
            JsonArray images = new JsonArray();
            for (int i = 1; i <= 9; i++) {
                StoredFile f = req.file("file" + i);
                if (f != null) {
                    images.add(f.url);
                }
            }
            if (images.size() == 0) {
                throw new Fail("请至少选择一张图片");
            }
            JsonObject t = new JsonObject();
            synchronized (db) {
                t.addProperty("tid", nextId(db, "share_templates", "tid"));
                t.addProperty("style", "1");
                t.addProperty("template_name", name);
                t.addProperty("template_content", req.param("content", ""));
                t.addProperty("thumb", images.get(0).getAsString());
                t.add("imgurl", images);
                t.add("thumbnail", images.deepCopy());
                t.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                t.addProperty("is_vip", "0");
                t.addProperty("is_system", "0");
                t.addProperty("is_share", team ? "1" : "0");
                t.addProperty("team_id", teamId);
                t.addProperty("cid", cid);
                t.addProperty("owner_uid", uid);
                db.insert("share_templates", t);
            }
            return Reply.ok(template(s, db, t, uid), "创建成功");
        });

        // team_id, name, content -> a new team category (owner/admin)
        s.route("Home/Team/addCategory", req -> {
            String uid = uid(req);
            String teamId = req.param("team_id", "");
            manager(db, teamId, uid);
            String name = req.param("name", "");
            if (name.isEmpty()) {
                throw new Fail("请输入分类名称");
            }
            JsonObject c = new JsonObject();
            synchronized (db) {
                c.addProperty("cid", nextId(db, "share_categories", "cid"));
                c.addProperty("name", name);
                c.addProperty("content", req.param("content", ""));
                c.addProperty("style", "1");
                c.addProperty("team_id", teamId);
                c.addProperty("lcon", "");
                db.insert("share_categories", c);
            }
            return Reply.ok(c.deepCopy(), "创建成功");
        });

        // ---------- home extras ----------
        s.route("Home/Template/banner", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : db.table("share_banners")) {
                out.add(withBase(s, b.deepCopy()));
            }
            return out;
        });

        // token (read off the PC's QR code) -> that PC session is logged in as the user
        s.route("front/qrlogin/check_token", req -> {
            String uid = uid(req);
            JsonObject token = db.find("share_qr_tokens", "token", req.param("token", ""));
            if (token == null || Store.str(token, "uid") != null) {
                throw new Fail("二维码已失效，请刷新后重试");
            }
            token.addProperty("uid", uid);
            return Reply.ok(null, "登录成功");
        });

        // city -> today's weather text
        s.route("Home/Watermark/weather", req -> {
            JsonObject w = db.find("share_weather", "city", req.param("city", ""));
            if (w == null) {
                throw new Fail("暂无该城市天气");
            }
            return Store.str(w, "weather");
        });

        // -> {url} of the handbook page below
        s.route("Home/Watermark/handBook", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", s.baseUrl() + "/index.php/Home/Watermark/handBookPage");
            return o;
        });
        s.route("Home/Watermark/handBookPage", req -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>使用帮助</title></head><body><h3>使用帮助</h3>");
            for (JsonObject h : db.table("share_help")) {
                html.append("<h4>").append(Store.str(h, "title")).append("</h4><p>").append(Store.str(h, "content")).append("</p>");
            }
            return Page.html(html.append("</body></html>").toString());
        });

        // c=RRGGBB -> a solid square PNG (the seed's demo pictures)
        s.route("Home/File/demo", req -> new Page("image/png", png(req.param("c", "cccccc"), req.intParam("size", 120))));

        // NAME -> the font file seed/fonts/NAME (the watermark fonts' downloads)
        File[] fonts = new File(System.getProperty("studio.seed", "stubs/server/seed"), "fonts").listFiles();
        for (File font : fonts == null ? new File[0] : fonts) {
            s.route("Home/File/font/" + font.getName(), req -> {
                try {
                    return new Page("font/ttf", Files.readAllBytes(font.toPath()));
                } catch (IOException e) {
                    throw new Fail("字体文件读取失败");
                }
            });
        }

        // -> the fonts a watermark may use
        s.route("Home/Team/typeface", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : db.table("share_typefaces")) {
                out.add(withBase(s, f.deepCopy()));
            }
            return out;
        });

        // ---------- videos ----------
        s.route("Home/Video/videoCategory", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.table("share_video_categories")) {
                out.add(c.deepCopy());
            }
            return out;
        });
        // cid, page, rows -> videos of the category; count = last page
        s.route("Home/Video/videoList", req -> {
            List<JsonObject> rows = db.where("share_videos", "cid", req.param("cid", ""));
            int size = req.intParam("rows", 15);
            JsonArray out = new JsonArray();
            for (JsonObject v : Store.page(rows, req.intParam("page", 1), size)) {
                out.add(withBase(s, v.deepCopy()));
            }
            return Reply.paged(out, Store.lastPage(rows.size(), size));
        });

        // ---------- QR codes ----------
        // file -> kept; the user's image QR code is its URL
        s.route("Home/File/personalCode", req -> {
            JsonObject user = shareUser(db, req);
            StoredFile f = req.file("file");
            if (f == null) {
                throw new Fail("请选择二维码图片");
            }
            user.addProperty("qrcode", f.url);
            return Reply.ok(f.url, "绑定成功");
        });
        // qrcode2_url -> the user with the new text QR content
        s.route("Home/Login/saveQrcode2Url", req -> {
            JsonObject user = shareUser(db, req);
            String text = req.param("qrcode2_url", "");
            if (text.isEmpty()) {
                throw new Fail("请输入二维码内容");
            }
            user.addProperty("qrcode2_url", text);
            return Reply.ok(user.deepCopy(), "保存成功");
        });
        // file -> kept, answered with its URL
        s.route("Home/File/upload", req -> {
            StoredFile f = req.file("file");
            if (f == null) {
                throw new Fail("请选择文件");
            }
            return f.url;
        });

        // ---------- shares and reminders ----------
        // teamId, tmpId -> one share record of the user
        s.route("Home/Count/forward", req -> {
            String uid = uid(req);
            JsonObject t = findTemplate(db, req.param("tmpId", ""));
            JsonObject f = new JsonObject();
            f.addProperty("tid", Store.str(t, "tid"));
            f.addProperty("team_id", req.param("teamId", ""));
            f.addProperty("uid", uid);
            f.addProperty("date", LocalDate.now().format(DAY));
            f.addProperty("time", LocalDateTime.now().format(TIME));
            db.insert("share_forwards", f);
            return Reply.ok(null, "转发成功");
        });

        // team_id, tid (template), style -> an in-app reminder to the team's members
        s.route("Home/Forwar/forwarRemind", req -> {
            remind(db, req, req.param("tid", ""), "app");
            return Reply.ok(null, "提醒已发送");
        });
        // team_id, template_id, style -> a WeChat reminder; code 0 with the number of members without WeChat
        s.route("Home/Wechat/wechatRemind", req -> {
            String teamId = req.param("team_id", "");
            remind(db, req, req.param("template_id", ""), "wechat");
            int without = 0;
            for (JsonObject m : db.where("share_members", "tid", teamId)) {
                JsonObject u = db.find("share_users", "id", Store.str(m, "uid"));
                if (u == null || Objects.toString(Store.str(u, "openid"), "").isEmpty()) {
                    without++;
                }
            }
            if (without > 0) {
                // code 0 carrying the number, which the app shows in its help dialog
                JsonObject o = new JsonObject();
                o.addProperty("code", 0);
                o.addProperty("message", "有" + without + "位成员未绑定微信，无法收到提醒");
                o.addProperty("result", without);
                return new Page("application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
            return Reply.ok(0, "微信提醒已发送");
        });

        // tid (team) -> the reminders sent to the team, newest first
        s.route("Home/Forwar/forwarRemindList", req -> {
            String uid = uid(req);
            String teamId = req.param("tid", "");
            member(db, teamId, uid, true);
            List<JsonObject> rows = db.where("share_reminds", "team_id", teamId);
            rows.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "create_time"), "")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject t = db.find("share_templates", "tid", Store.str(r, "tid"));
                JsonObject sender = db.find("share_users", "id", Store.str(r, "uid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(r, "id"));
                o.addProperty("tid", Store.str(r, "tid"));
                o.addProperty("style", Store.str(r, "style"));
                o.addProperty("thumb", t == null ? "" : base(s, Store.str(t, "thumb")));
                o.addProperty("template_name", t == null ? "模板已删除" : Store.str(t, "template_name"));
                o.addProperty("uname", sender == null ? "" : Store.str(sender, "nick_name"));
                o.addProperty("create_time", Store.str(r, "create_time"));
                out.add(o);
            }
            return out;
        });

        registerTeam(s);
    }

    private static void registerTeam(StudioServer s) {
        Store db = s.store();

        // -> the user's teams with the user's role as type and the team's watermarks
        s.route("Home/Team/teamList", req -> {
            String uid = uid(req);
            JsonArray out = new JsonArray();
            for (JsonObject m : db.where("share_members", "uid", uid)) {
                JsonObject team = db.find("share_teams", "tid", Store.str(m, "tid"));
                if (team != null) {
                    out.add(team(s, db, team, m));
                }
            }
            return out;
        });

        // tid -> the team; code 3 when the user is not (or no longer) in it
        s.route("Home/Team/teamDetail", req -> {
            String uid = uid(req);
            String teamId = req.param("tid", "");
            JsonObject team = db.find("share_teams", "tid", teamId);
            JsonObject m = member(db, teamId, uid);
            if (team == null || m == null) {
                throw new Fail(3, "您已不在该团队，请重新选择团队");
            }
            return team(s, db, team, m);
        });

        // codeId -> the team with that code
        s.route("Home/Team/searchTeam", req -> {
            JsonObject team = db.find("share_teams", "team_code", req.param("codeId", ""));
            if (team == null) {
                throw new Fail("未找到该团队");
            }
            JsonObject o = withBase(s, team.deepCopy());
            o.addProperty("type", "");
            return o;
        });

        // tid -> the user joins as a member
        s.route("Home/Member/joinTeam", req -> {
            String uid = uid(req);
            String teamId = req.param("tid", "");
            activeTeam(db, teamId);
            synchronized (db) {
                if (member(db, teamId, uid) != null) {
                    throw new Fail("您已在该团队中");
                }
                JsonObject m = new JsonObject();
                m.addProperty("tid", teamId);
                m.addProperty("uid", uid);
                m.addProperty("type", "3");
                db.insert("share_members", m);
            }
            return Reply.ok(null, "加入成功");
        });

        // team_id -> a member leaves; the owner dissolves the team
        s.route("Home/Member/exitTeam", req -> {
            String uid = uid(req);
            String teamId = req.param("team_id", "");
            JsonObject m = member(db, teamId, uid, true);
            synchronized (db) {
                if ("1".equals(Store.str(m, "type"))) {
                    db.delete("share_members", "tid", teamId);
                    db.delete("share_teams", "tid", teamId);
                    return Reply.ok(null, "团队已解散");
                }
                removeMember(db, teamId, uid);
            }
            return Reply.ok(null, "已退出团队");
        });

        // tid, page, rows -> the team's notices, newest first
        s.route("Home/Notify/notifyList", req -> {
            String teamId = req.param("tid", "");
            member(db, teamId, uid(req), true);
            List<JsonObject> rows = db.where("share_notices", "tid", teamId);
            rows.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "create_time"), "")).reversed());
            int size = req.intParam("rows", 10);
            JsonArray out = new JsonArray();
            for (JsonObject n : Store.page(rows, req.intParam("page", 1), size)) {
                out.add(n.deepCopy());
            }
            return Reply.paged(out, Store.lastPage(rows.size(), size));
        });

        // tid -> members {uid, type, uname, header_img}, owner first
        s.route("Home/Member/teamMemberList", req -> {
            String teamId = req.param("tid", "");
            member(db, teamId, uid(req), true);
            List<JsonObject> rows = db.where("share_members", "tid", teamId);
            rows.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "type"), "3")));
            JsonArray out = new JsonArray();
            for (JsonObject m : rows) {
                out.add(memberInfo(db, m));
            }
            return out;
        });

        // mid, tid, action (1 set admin, 0 cancel) -> by the owner only
        s.route("Home/Member/authorityUser", req -> {
            String uid = uid(req);
            String teamId = req.param("tid", "");
            activeTeam(db, teamId);
            JsonObject me = member(db, teamId, uid, true);
            if (!"1".equals(Store.str(me, "type"))) {
                throw new Fail("暂无权限");
            }
            JsonObject target = member(db, teamId, req.param("mid", ""));
            if (target == null || "1".equals(Store.str(target, "type"))) {
                throw new Fail("不可操作该用户");
            }
            target.addProperty("type", req.intParam("action", 0) == 1 ? "2" : "3");
            return Reply.ok(null, "设置成功");
        });

        // tid, mid -> the owner removes anyone else, an admin removes members
        s.route("Home/Member/delMember", req -> {
            String uid = uid(req);
            String teamId = req.param("tid", "");
            JsonObject me = manager(db, teamId, uid);
            JsonObject target = member(db, teamId, req.param("mid", ""));
            if (target == null || "1".equals(Store.str(target, "type")) || uid.equals(Store.str(target, "uid"))
                    || ("2".equals(Store.str(me, "type")) && !"3".equals(Store.str(target, "type")))) {
                throw new Fail("不可操作该用户");
            }
            removeMember(db, teamId, Store.str(target, "uid"));
            return Reply.ok(null, "移除成功");
        });

        // teamId, style, watermark, typeface, watermark_type, [watermark_position], img -> the team's watermark (owner)
        s.route("Home/Team/editWatermark", req -> {
            String uid = uid(req);
            String teamId = req.param("teamId", "");
            activeTeam(db, teamId);
            JsonObject me = member(db, teamId, uid, true);
            if (!"1".equals(Store.str(me, "type"))) {
                throw new Fail("暂无权限");
            }
            String style = req.param("style", "");
            String type = req.param("watermark_type", "");
            if (!"1".equals(style) && !"2".equals(style)) {
                throw new Fail("水印类型错误");
            }
            if ("1".equals(type) ? req.param("watermark", "").isEmpty() : !"2".equals(type) || req.param("img", "").isEmpty()) {
                throw new Fail("请完善水印内容");
            }
            String id = teamId + "_" + style;
            synchronized (db) {
                db.delete("share_watermarks", "id", id);
                JsonObject w = new JsonObject();
                w.addProperty("id", id);
                w.addProperty("teamId", teamId);
                w.addProperty("style", style);
                w.addProperty("watermark", req.param("watermark", ""));
                w.addProperty("typeface", req.param("typeface", ""));
                JsonObject font = db.find("share_typefaces", "id", req.param("typeface", ""));
                w.addProperty("name", font == null ? "" : Store.str(font, "name"));
                w.addProperty("watermark_type", type);
                w.addProperty("watermark_position", "1".equals(style) ? req.param("watermark_position", "6") : "");
                w.addProperty("img", req.param("img", ""));
                db.insert("share_watermarks", w);
                return Reply.ok(w.deepCopy(), "保存成功");
            }
        });

        // tid, date -> members who shared that day (count = shares) and who did not
        s.route("Home/Forwar/everydayCount", req -> {
            String teamId = req.param("tid", "");
            member(db, teamId, uid(req), true);
            String date = req.param("date", LocalDate.now().format(DAY));
            return shareCount(db, teamId, f -> date.equals(Store.str(f, "date")));
        });

        // teamId, tmpId -> members who shared the template (count = shares) and who did not
        s.route("Home/Count/forwardDetail", req -> {
            String teamId = req.param("teamId", "");
            member(db, teamId, uid(req), true);
            String tid = req.param("tmpId", "");
            return shareCount(db, teamId, f -> tid.equals(Store.str(f, "tid")));
        });

        // tid, page, page_size -> the templates reminded to the team with done/all members; count = last page
        s.route("Home/Count/forwardList", req -> {
            String teamId = req.param("tid", "");
            member(db, teamId, uid(req), true);
            int all = db.where("share_members", "tid", teamId).size();
            List<JsonObject> rows = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<JsonObject> reminds = db.where("share_reminds", "team_id", teamId);
            reminds.sort(Comparator.comparing((JsonObject r) -> Objects.toString(Store.str(r, "create_time"), "")).reversed());
            for (JsonObject r : reminds) {
                String tid = Store.str(r, "tid");
                JsonObject t = db.find("share_templates", "tid", tid);
                if (t == null || seen.contains(tid)) {
                    continue;
                }
                seen.add(tid);
                List<String> done = new ArrayList<>();
                for (JsonObject f : db.where("share_forwards", "tid", tid)) {
                    String u = Store.str(f, "uid");
                    if (teamId.equals(Store.str(f, "team_id")) && member(db, teamId, u) != null && !done.contains(u)) {
                        done.add(u);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("tid", tid);
                o.addProperty("thumb", base(s, Store.str(t, "thumb")));
                o.addProperty("template_name", Store.str(t, "template_name"));
                o.addProperty("done", String.valueOf(done.size()));
                o.addProperty("all", String.valueOf(all));
                o.addProperty("create_time", Store.str(r, "create_time"));
                rows.add(o);
            }
            int size = req.intParam("page_size", 10);
            return Reply.paged(Store.page(rows, req.intParam("page", 1), size), Store.lastPage(rows.size(), size));
        });

        // tid, date, memberId -> the templates that member shared in the team that day
        s.route("Home/Forwar/dateTemplate", req -> {
            String teamId = req.param("tid", "");
            member(db, teamId, uid(req), true);
            String date = req.param("date", "");
            String memberId = req.param("memberId", "");
            JsonArray out = new JsonArray();
            for (JsonObject f : db.where("share_forwards", "uid", memberId)) {
                if (teamId.equals(Store.str(f, "team_id")) && date.equals(Store.str(f, "date"))) {
                    JsonObject t = db.find("share_templates", "tid", Store.str(f, "tid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("tid", Store.str(f, "tid"));
                    o.addProperty("thumb", t == null ? "" : base(s, Store.str(t, "thumb")));
                    o.addProperty("template_name", t == null ? "模板已删除" : Store.str(t, "template_name"));
                    o.addProperty("create_time", Store.str(f, "time"));
                    out.add(o);
                }
            }
            return out;
        });
    }

    private static void removeMember(Store db, String teamId, String uid) {
        synchronized (db) {
            JsonObject m = member(db, teamId, uid);
            if (m != null) {
                // the Store deletes by one field: mark this row alone, then delete the marked one
                m.addProperty("tid", "");
                db.delete("share_members", "tid", "");
            }
        }
    }

    private static JsonObject memberInfo(Store db, JsonObject m) {
        JsonObject u = db.find("share_users", "id", Store.str(m, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", Store.str(m, "uid"));
        o.addProperty("type", Store.str(m, "type"));
        o.addProperty("uname", u == null ? "" : Store.str(u, "nick_name"));
        o.addProperty("header_img", u == null ? "" : Objects.toString(Store.str(u, "header_img"), ""));
        return o;
    }

    /** {already: members with count = matching share records, not: the others} */
    private static JsonObject shareCount(Store db, String teamId, java.util.function.Predicate<JsonObject> match) {
        JsonArray already = new JsonArray();
        JsonArray not = new JsonArray();
        for (JsonObject m : db.where("share_members", "tid", teamId)) {
            int count = 0;
            for (JsonObject f : db.where("share_forwards", "uid", Store.str(m, "uid"))) {
                if (teamId.equals(Store.str(f, "team_id")) && match.test(f)) {
                    count++;
                }
            }
            JsonObject o = memberInfo(db, m);
            o.remove("type");
            o.addProperty("count", String.valueOf(count));
            (count > 0 ? already : not).add(o);
        }
        JsonObject out = new JsonObject();
        out.add("already", already);
        out.add("not", not);
        return out;
    }

    /** A team as the app reads it: the user's role as type and its watermarks as team_logo. */
    private static JsonObject team(StudioServer s, Store db, JsonObject team, JsonObject membership) {
        JsonObject o = withBase(s, team.deepCopy());
        o.addProperty("type", Store.str(membership, "type"));
        JsonArray logos = new JsonArray();
        for (JsonObject w : db.where("share_watermarks", "teamId", Store.str(team, "tid"))) {
            logos.add(withBase(s, w.deepCopy()));
        }
        o.add("team_logo", logos);
        return o;
    }

    // ---------- helpers ----------

    static final Comparator<JsonObject> NEWEST = Comparator
            .comparingLong((JsonObject r) -> number(Store.str(r, "create_time")))
            .thenComparingLong(r -> number(Store.str(r, "tid")))
            .reversed();

    static long number(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String uid(Req req) throws Fail {
        String uid = req.param("uid", "");
        if (uid.isEmpty()) {
            throw Fail.relogin();
        }
        return uid;
    }

    static JsonObject shareUser(Store db, Req req) throws Fail {
        JsonObject user = db.find("share_users", "id", uid(req));
        if (user == null) {
            throw new Fail("模块加载失败，请重新打开模块！");
        }
        return user;
    }

    static boolean isSystem(JsonObject t) {
        return "1".equals(Store.str(t, "is_system"));
    }

    static JsonObject findTemplate(Store db, String tid) throws Fail {
        JsonObject t = db.find("share_templates", "tid", tid);
        if (t == null) {
            throw new Fail("模板不存在");
        }
        return t;
    }

    static JsonObject member(Store db, String teamId, String uid) {
        for (JsonObject m : db.where("share_members", "tid", teamId)) {
            if (uid.equals(Store.str(m, "uid"))) {
                return m;
            }
        }
        return null;
    }

    /** The user's membership; not a member -> code 0 (or code 3 "pick again" when asked). */
    static JsonObject member(Store db, String teamId, String uid, boolean required) throws Fail {
        JsonObject m = member(db, teamId, uid);
        if (m == null && required) {
            throw new Fail("您不是该团队成员");
        }
        return m;
    }

    static boolean enabled(JsonObject team) {
        try {
            return !LocalDateTime.parse(Store.str(team, "end_time"), TIME).isBefore(LocalDateTime.now());
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    /** The team, which must exist and not be expired. */
    static JsonObject activeTeam(Store db, String teamId) throws Fail {
        JsonObject team = db.find("share_teams", "tid", teamId);
        if (team == null) {
            throw new Fail("团队不存在");
        }
        if (!enabled(team)) {
            throw new Fail("团队已到期");
        }
        return team;
    }

    /** Owner ("1") or admin ("2") of an active team, else code 0. */
    static JsonObject manager(Store db, String teamId, String uid) throws Fail {
        activeTeam(db, teamId);
        JsonObject m = member(db, teamId, uid);
        if (m == null || !("1".equals(Store.str(m, "type")) || "2".equals(Store.str(m, "type")))) {
            throw new Fail("暂无权限");
        }
        return m;
    }

    private static void remind(Store db, Req req, String templateId, String way) throws Fail {
        String uid = uid(req);
        String teamId = req.param("team_id", "");
        activeTeam(db, teamId);
        member(db, teamId, uid, true);
        JsonObject t = findTemplate(db, templateId);
        JsonObject r = new JsonObject();
        r.addProperty("team_id", teamId);
        r.addProperty("tid", Store.str(t, "tid"));
        r.addProperty("style", req.param("style", Store.str(t, "style")));
        r.addProperty("uid", uid);
        r.addProperty("way", way);
        r.addProperty("create_time", LocalDateTime.now().format(TIME));
        db.insert("share_reminds", r);
    }

    static String nextId(Store db, String table, String key) {
        long max = 0;
        for (JsonObject r : db.table(table)) {
            max = Math.max(max, number(Store.str(r, key)));
        }
        return String.valueOf(max + 1);
    }

    static String base(StudioServer s, String url) {
        return url == null ? null : url.replace("{base}", s.baseUrl());
    }

    static JsonObject withBase(StudioServer s, JsonObject o) {
        for (String key : new ArrayList<>(o.keySet())) {
            JsonElement e = o.get(key);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                o.addProperty(key, base(s, e.getAsString()));
            } else if (e.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : e.getAsJsonArray()) {
                    a.add(x.isJsonPrimitive() ? new JsonPrimitive(base(s, x.getAsString())) : x);
                }
                o.add(key, a);
            }
        }
        return o;
    }

    /** A template as the app reads it: likes, shares and the user's like state counted from the records. */
    static JsonObject template(StudioServer s, Store db, JsonObject t, String uid) {
        JsonObject o = withBase(s, t.deepCopy());
        String tid = Store.str(t, "tid");
        List<JsonObject> praises = db.where("share_praises", "tid", tid);
        boolean liked = false;
        for (JsonObject p : praises) {
            liked |= uid.equals(Store.str(p, "uid"));
        }
        o.addProperty("praise", praises.size());
        o.addProperty("zan_state", liked ? "1" : "0");
        o.addProperty("forwar", db.where("share_forwards", "tid", tid).size());
        o.remove("owner_uid");
        return o;
    }

    static JsonArray templates(StudioServer s, Store db, List<JsonObject> rows, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            out.add(template(s, db, t, uid));
        }
        return out;
    }

    /** A solid square PNG of the colour RRGGBB. */
    static byte[] png(String rgb, int size) {
        int color;
        try {
            color = Integer.parseInt(rgb, 16);
        } catch (NumberFormatException e) {
            color = 0xcccccc;
        }
        size = Math.max(1, Math.min(size, 1000));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (color >> 16);
                raw[i++] = (byte) (color >> 8);
                raw[i++] = (byte) color;
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
