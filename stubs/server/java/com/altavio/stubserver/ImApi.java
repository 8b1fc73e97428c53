// Stand-in studio back end: the IM paths (netease/wy/*, netease/yunxin/*): colleagues by department, friends and friend
// requests, user search and details, groups with their members. The IM account of a user is their username (what the
// app logs in to the IM service with, token = password). Friendships and groups are mirrored to the in-process IM
// service stand-in (com.netease.nimlib.sdk.ImCloud) when it is on the class path, as the real back end calls the IM
// server; without it groups get a team id of their own.
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.ImCloud;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tables: "im_staff" (uid, dept), "im_friends" (uid, friend_uid; one row per direction), "im_friend_requests"
 * (from_uid, to_uid, time), "im_groups" (gid, tid, tname, intro, owner_uid, group_head), "im_group_members"
 * (gid, uid, nick).
 */
final class ImApi {
    private static final boolean CLOUD = cloudPresent();
    private static int ownTid = 900000;

    private ImApi() {
    }

    private static boolean cloudPresent() {
        try {
            Class.forName("com.netease.nimlib.sdk.ImCloud");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static void register(StudioServer s) {
        Store db = s.store();
        mirrorSeed(db);

        // uid, sid -> the store's staff but the caller, by department: [{dept, member:[contact]}]
        s.route("netease/wy/linkman", req -> {
            JsonObject me = req.user();
            List<String> depts = new ArrayList<>();
            JsonArray out = new JsonArray();
            for (JsonObject u : db.where("users", "sid", req.param("sid", Store.str(me, "sid")))) {
                if (u == me) {
                    continue;
                }
                String dept = deptOf(db, u);
                int i = depts.indexOf(dept);
                if (i < 0) {
                    depts.add(dept);
                    JsonObject d = new JsonObject();
                    d.addProperty("dept", dept);
                    d.add("member", new JsonArray());
                    out.add(d);
                    i = depts.size() - 1;
                }
                out.get(i).getAsJsonObject().getAsJsonArray("member").add(contact(u, dept));
            }
            return out;
        });

        // uid -> the caller's friends
        s.route("netease/yunxin/friendsList", req -> {
            JsonObject me = req.user();
            JsonArray out = new JsonArray();
            for (JsonObject f : db.where("im_friends", "uid", Store.str(me, "uid"))) {
                JsonObject u = db.find("users", "uid", Store.str(f, "friend_uid"));
                if (u != null) {
                    out.add(contact(u, null));
                }
            }
            return out;
        });

        // uid -> who asked the caller to be friends, newest first
        s.route("netease/yunxin/newFriends", req -> {
            JsonObject me = req.user();
            List<JsonObject> requests = db.where("im_friend_requests", "to_uid", Store.str(me, "uid"));
            Collections.reverse(requests);
            JsonArray out = new JsonArray();
            for (JsonObject r : requests) {
                JsonObject u = db.find("users", "uid", Store.str(r, "from_uid"));
                if (u != null) {
                    out.add(contact(u, null));
                }
            }
            return out;
        });

        // keyword -> the other users whose mobile or nickname contains it
        s.route("netease/yunxin/searchFriends", req -> {
            JsonObject me = req.user();
            String key = req.param("keyword", "").trim();
            if (key.isEmpty()) {
                throw new Fail("请输入手机号或昵称");
            }
            JsonArray out = new JsonArray();
            for (JsonObject u : db.table("users")) {
                if (u != me && (contains(u, "mobile", key) || contains(u, "nickname", key))) {
                    out.add(contact(u, null));
                }
            }
            return out;
        });

        // friendId = an account -> {flag 1 friend / 2 colleague / 0 stranger, account, uid, nickname, mobile,
        // storename, birth (ms), location}
        s.route("netease/yunxin/userDetails", req -> {
            JsonObject me = req.user();
            JsonObject u = db.find("users", "username", req.param("friendId", ""));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            int flag = friends(db, me, u) ? 1 : same(me, u, "sid") ? 2 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("flag", flag);
            o.addProperty("account", Store.str(u, "username"));
            o.addProperty("uid", Store.str(u, "uid"));
            o.addProperty("nickname", Store.str(u, "nickname"));
            o.addProperty("mobile", Store.str(u, "mobile"));
            o.addProperty("storename", Store.str(u, "storename"));
            o.addProperty("birth", birthMillis(Store.str(u, "birth")));
            o.addProperty("location", Store.str(u, "address"));
            return o;
        });

        // friendId = a uid -> stores the request and the friendship both ways
        s.route("netease/yunxin/addFriends", req -> {
            JsonObject me = req.user();
            JsonObject u = db.find("users", "uid", req.param("friendId", ""));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            if (u == me) {
                throw new Fail("不能添加自己为好友");
            }
            if (friends(db, me, u)) {
                throw new Fail("你们已经是好友了");
            }
            JsonObject r = new JsonObject();
            r.addProperty("from_uid", Store.str(me, "uid"));
            r.addProperty("to_uid", Store.str(u, "uid"));
            r.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            db.insert("im_friend_requests", r);
            link(db, me, u);
            link(db, u, me);
            if (CLOUD) {
                ImCloud.get().addFriend(account(me), account(u));
            }
            return Reply.ok(null, "添加成功");
        });

        // friendId = a uid -> ends the friendship both ways
        s.route("netease/yunxin/deleteFriends", req -> {
            JsonObject me = req.user();
            JsonObject u = db.find("users", "uid", req.param("friendId", ""));
            if (u == null || !friends(db, me, u)) {
                throw new Fail("对方不是你的好友");
            }
            unlink(db, me, u);
            unlink(db, u, me);
            if (CLOUD) {
                ImCloud.get().deleteFriend(account(me), account(u));
            }
            return Reply.ok(null, "删除成功");
        });

        // members = JSON array of accounts -> a new group owned by the caller with them -> the group
        s.route("netease/wy/setup_group", req -> {
            JsonObject me = req.user();
            List<JsonObject> members = new ArrayList<>();
            members.add(me);
            for (String acc : accounts(req.param("members", "[]"))) {
                JsonObject u = db.find("users", "username", acc);
                if (u != null && !members.contains(u)) {
                    members.add(u);
                }
            }
            if (members.size() < 2) {
                throw new Fail("请选择群成员");
            }
            List<String> names = new ArrayList<>();
            for (JsonObject u : members.subList(0, Math.min(3, members.size()))) {
                names.add(Store.str(u, "nickname"));
            }
            JsonObject g = new JsonObject();
            g.addProperty("tname", String.join("、", names));
            g.addProperty("intro", "");
            g.addProperty("owner_uid", Store.str(me, "uid"));
            g.addProperty("group_head", "");
            db.insert("im_groups", g);
            g.addProperty("gid", Store.str(g, "id"));
            for (JsonObject u : members) {
                addMember(db, g, u);
            }
            g.addProperty("tid", createTeam(db, g));
            return group(db, g, me);
        });

        // uid, status 1 (own) / 2 (joined) -> the caller's groups
        s.route("netease/wy/group_list", req -> {
            JsonObject me = req.user();
            boolean own = "1".equals(req.param("status", "1"));
            JsonArray out = new JsonArray();
            for (JsonObject m : db.where("im_group_members", "uid", Store.str(me, "uid"))) {
                JsonObject g = db.find("im_groups", "gid", Store.str(m, "gid"));
                if (g != null && own == Store.str(me, "uid").equals(Store.str(g, "owner_uid"))) {
                    out.add(group(db, g, me));
                }
            }
            return out;
        });

        // tid -> one of the caller's groups
        s.route("netease/wy/find_group", req -> group(db, memberGroup(db, "tid", req.param("tid", ""), req.user()), req.user()));

        // gid -> the members, the owner first
        s.route("netease/wy/group_members", req -> {
            JsonObject g = memberGroup(db, "gid", req.param("gid", ""), req.user());
            JsonArray out = new JsonArray();
            for (JsonObject m : members(db, g)) {
                JsonObject u = db.find("users", "uid", Store.str(m, "uid"));
                if (u != null) {
                    out.add(contact(u, null));
                }
            }
            return out;
        });

        // groupId = gid, member = JSON array of accounts -> adds the ones not in yet
        s.route("netease/yunxin/addIntoGroups", req -> {
            JsonObject g = memberGroup(db, "gid", req.param("groupId", ""), req.user());
            List<String> added = new ArrayList<>();
            for (String acc : accounts(req.param("member", "[]"))) {
                JsonObject u = db.find("users", "username", acc);
                if (u != null && member(db, g, u) == null) {
                    addMember(db, g, u);
                    added.add(acc);
                }
            }
            if (added.isEmpty()) {
                throw new Fail("没有可添加的成员");
            }
            if (CLOUD) {
                ImCloud.get().addMembers(Store.str(g, "tid"), added);
            }
            return Reply.ok(null, "添加成功");
        });

        // groupId = gid, member = a uid -> the owner removes a member (not themself)
        s.route("netease/yunxin/kickFromGroups", req -> {
            JsonObject me = req.user();
            JsonObject g = ownGroup(db, "gid", req.param("groupId", ""), me);
            JsonObject u = db.find("users", "uid", req.param("member", ""));
            if (u == me) {
                throw new Fail("不能移除自己");
            }
            JsonObject m = u == null ? null : member(db, g, u);
            if (m == null) {
                throw new Fail("该成员不在群中");
            }
            removeMember(db, g, m);
            if (CLOUD) {
                ImCloud.get().removeMember(Store.str(g, "tid"), account(u));
            }
            return Reply.ok(null, "移除成功");
        });

        // tid, owner, tname and/or intro -> the owner renames the group or changes its introduction
        s.route("netease/yunxin/updateGroups", req -> {
            JsonObject g = ownGroup(db, "tid", req.param("tid", ""), req.user());
            String tname = req.param("tname");
            String intro = req.param("intro");
            if (tname != null && tname.trim().isEmpty()) {
                throw new Fail("群名称不能为空");
            }
            if (tname != null) {
                g.addProperty("tname", tname);
            }
            if (intro != null) {
                g.addProperty("intro", intro);
            }
            if (CLOUD) {
                ImCloud.get().updateTeam(Store.str(g, "tid"), tname, intro, null, null);
            }
            return Reply.ok(null, "修改成功");
        });

        // tid, nick -> the caller's nickname in the group
        s.route("netease/wy/update_group", req -> {
            JsonObject me = req.user();
            JsonObject g = memberGroup(db, "tid", req.param("tid", ""), me);
            member(db, g, me).addProperty("nick", req.param("nick", ""));
            if (CLOUD) {
                ImCloud.get().updateTeam(Store.str(g, "tid"), null, null, account(me), req.param("nick", ""));
            }
            return Reply.ok(null, "修改成功");
        });

        // tid, accid -> the caller leaves the group (the owner dismisses it instead)
        s.route("netease/wy/group_quit", req -> {
            JsonObject me = req.user();
            JsonObject g = memberGroup(db, "tid", req.param("tid", ""), me);
            if (!req.param("accid", "").equals(account(me))) {
                throw new Fail("只能退出自己");
            }
            if (Store.str(me, "uid").equals(Store.str(g, "owner_uid"))) {
                throw new Fail("群主不能退出，请解散该群");
            }
            removeMember(db, g, member(db, g, me));
            if (CLOUD) {
                ImCloud.get().removeMember(Store.str(g, "tid"), account(me));
            }
            return Reply.ok(null, "已退出");
        });

        // groupId = gid -> the owner dismisses the group
        s.route("netease/yunxin/removeGroups", req -> {
            JsonObject g = ownGroup(db, "gid", req.param("groupId", ""), req.user());
            for (JsonObject m : members(db, g)) {
                removeMember(db, g, m);
            }
            db.delete("im_groups", "gid", Store.str(g, "gid"));
            if (CLOUD) {
                ImCloud.get().dismissTeam(Store.str(g, "tid"));
            }
            return Reply.ok(null, "群已解散");
        });
    }

    /** A fresh IM service with every user's account, the seeded friendships and groups. */
    private static void mirrorSeed(Store db) {
        if (CLOUD) {
            ImCloud.get().reset();
            for (JsonObject u : db.table("users")) {
                ImCloud.get().register(account(u), Store.str(u, "password"), Store.str(u, "nickname"), Store.str(u, "head"));
            }
            for (JsonObject f : db.table("im_friends")) {
                JsonObject a = db.find("users", "uid", Store.str(f, "uid"));
                JsonObject b = db.find("users", "uid", Store.str(f, "friend_uid"));
                if (a != null && b != null) {
                    ImCloud.get().addFriend(account(a), account(b));
                }
            }
        }
        for (JsonObject g : db.table("im_groups")) {
            g.addProperty("tid", createTeam(db, g));
        }
    }

    private static String createTeam(Store db, JsonObject g) {
        if (!CLOUD) {
            return String.valueOf(++ownTid);
        }
        List<String> accounts = new ArrayList<>();
        for (JsonObject m : members(db, g)) {
            JsonObject u = db.find("users", "uid", Store.str(m, "uid"));
            if (u != null) {
                accounts.add(account(u));
            }
        }
        JsonObject owner = db.find("users", "uid", Store.str(g, "owner_uid"));
        String tid = ImCloud.get().createTeam(account(owner), Store.str(g, "tname"), accounts);
        ImCloud.get().updateTeam(tid, null, Store.str(g, "intro"), null, null);
        return tid;
    }

    private static String account(JsonObject user) {
        return Store.str(user, "username");
    }

    private static String deptOf(Store db, JsonObject user) {
        JsonObject staff = db.find("im_staff", "uid", Store.str(user, "uid"));
        String dept = staff == null ? null : Store.str(staff, "dept");
        return dept == null || dept.isEmpty() ? "未分组" : dept;
    }

    /** A user as the app's ContactEntity reads it (account and accid are both the IM account). */
    private static JsonObject contact(JsonObject u, String dept) {
        JsonObject o = new JsonObject();
        o.addProperty("account", account(u));
        o.addProperty("accid", account(u));
        o.addProperty("uid", Store.str(u, "uid"));
        o.addProperty("nickname", Store.str(u, "nickname"));
        o.addProperty("head", Store.str(u, "head"));
        o.addProperty("mobile", Store.str(u, "mobile"));
        o.addProperty("dept", dept);
        return o;
    }

    /** A group as the app's GroupEntity reads it, with the viewer's nickname in it. */
    private static JsonObject group(Store db, JsonObject g, JsonObject viewer) {
        JsonObject owner = db.find("users", "uid", Store.str(g, "owner_uid"));
        JsonObject m = member(db, g, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("tid", Store.str(g, "tid"));
        o.addProperty("gid", Store.str(g, "gid"));
        o.addProperty("owner", owner == null ? null : account(owner));
        o.addProperty("tname", Store.str(g, "tname"));
        o.addProperty("intro", Store.str(g, "intro"));
        o.addProperty("nickname", m == null ? null : Store.str(m, "nick"));
        o.addProperty("group_head", Store.str(g, "group_head"));
        return o;
    }

    private static boolean contains(JsonObject row, String key, String text) {
        String v = Store.str(row, key);
        return v != null && v.contains(text);
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return Store.str(a, key) != null && Store.str(a, key).equals(Store.str(b, key));
    }

    private static boolean friends(Store db, JsonObject me, JsonObject u) {
        for (JsonObject f : db.where("im_friends", "uid", Store.str(me, "uid"))) {
            if (Store.str(u, "uid").equals(Store.str(f, "friend_uid"))) {
                return true;
            }
        }
        return false;
    }

    private static void link(Store db, JsonObject a, JsonObject b) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", Store.str(a, "uid"));
        f.addProperty("friend_uid", Store.str(b, "uid"));
        db.insert("im_friends", f);
    }

    private static void unlink(Store db, JsonObject a, JsonObject b) {
        for (JsonObject f : db.where("im_friends", "uid", Store.str(a, "uid"))) {
            if (Store.str(b, "uid").equals(Store.str(f, "friend_uid"))) {
                db.delete("im_friends", "id", Store.str(f, "id"));
            }
        }
    }

    private static long birthMillis(String birth) {
        try {
            return LocalDate.parse(birth).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<String> accounts(String json) throws Fail {
        List<String> out = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                out.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw new Fail("成员格式错误");
        }
        return out;
    }

    private static List<JsonObject> members(Store db, JsonObject g) {
        List<JsonObject> list = db.where("im_group_members", "gid", Store.str(g, "gid"));
        list.sort((a, b) -> Boolean.compare(!Store.str(a, "uid").equals(Store.str(g, "owner_uid")),
                !Store.str(b, "uid").equals(Store.str(g, "owner_uid"))));
        return list;
    }

    private static JsonObject member(Store db, JsonObject g, JsonObject u) {
        for (JsonObject m : db.where("im_group_members", "gid", Store.str(g, "gid"))) {
            if (Store.str(u, "uid").equals(Store.str(m, "uid"))) {
                return m;
            }
        }
        return null;
    }

    private static void addMember(Store db, JsonObject g, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("gid", Store.str(g, "gid"));
        m.addProperty("uid", Store.str(u, "uid"));
        m.addProperty("nick", "");
        db.insert("im_group_members", m);
    }

    private static void removeMember(Store db, JsonObject g, JsonObject m) {
        db.delete("im_group_members", "id", Store.str(m, "id"));
    }

    /** The group the caller belongs to, found by key; else code 0. */
    private static JsonObject memberGroup(Store db, String key, String value, JsonObject me) throws Fail {
        JsonObject g = db.find("im_groups", key, value);
        if (g == null) {
            throw new Fail("该群不存在");
        }
        if (member(db, g, me) == null) {
            throw new Fail("你不在该群中");
        }
        return g;
    }

    /** The group the caller owns, found by key; else code 0. */
    private static JsonObject ownGroup(Store db, String key, String value, JsonObject me) throws Fail {
        JsonObject g = memberGroup(db, key, value, me);
        if (!Store.str(me, "uid").equals(Store.str(g, "owner_uid"))) {
            throw new Fail("只有群主可以操作");
        }
        return g;
    }
}
