// Stand-in studio back end: the work module's approvals (five request forms, lists, detail, agree/refuse, revoke, comments, enclosure upload) and tasks (lists, create/update, detail, submit for review, check, matters, discussions, comments).
package com.altavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Tables: "approve_apps" (one row per application: type 1 leave / 2 goods / 3 going out / 4 general / 5 expense,
 * uid of the sponsor, sid, create_time, status 1 pending / 2 passed / 3 refused / 4 revoked, the form's fields,
 * approvers = ordered uids, step = index of the approver whose turn it is, copyto = uids, records = the approvers'
 * decisions, comments, revoke_time); "task_tasks" (tasks: create_uid, manager, join_user uids, urgency 0..3,
 * end_time / create_at in epoch seconds, status 1 in progress / 2 under review / 4 refused / 5 agreed);
 * "task_items" (matters type 1 and discussions type 2 of a task); "task_comments" (comments on an item).
 */
final class WorkApproveApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] APP_STATUS = {"", "审批中", "已通过", "已拒绝", "已撤销"};
    private static final String[] URGENCY = {"正常", "重要", "紧急", "重要且紧急"};
    private static final String[] THING_TYPE = {"工作安排", "问题反馈", "资料整理", "其他"};
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator.comparingLong((JsonObject r) -> num(r, "id")).reversed();

    private WorkApproveApi() {
    }

    static void register(StudioServer s) {
        Store db = s.store();

        // the five request forms: form fields (param or param:stored name), approvalId / sendId as JSON uid arrays
        apply(s, "Approval/Leave/applyLeave", 1, "leaveId", "type:leave_type", "start_time", "end_time", "days", "reason");
        apply(s, "Approval/Other/goodsReceive", 2, "goodId", "purpose", "name", "number", "detail");
        apply(s, "Approval/Leave/applyOut", 3, "outId", "start_time", "end_time", "hour", "reason");
        apply(s, "Approval/Other/currency", 4, "currentId", "content", "detail", "enclosure?");
        apply(s, "Approval/Other/applyExpense", 5, "expenseId", "money", "expense_type", "detail", "enclosure?");

        // multipart "file" (no uid) -> its URL
        s.route("Approval/File/upload", req -> {
            StoredFile file = req.file("file");
            if (file == null) {
                throw new Fail("请选择文件");
            }
            return Reply.ok(file.url, "上传成功");
        });

        // type 1 pending for me / 2 decided by me / 3 launched by me / 4 copied to me, page, num -> ApproveBean list
        s.route("Approval/Approval/approval", req -> {
            String uid = Store.str(req.user(), "uid");
            int type = req.intParam("type", 0);
            if (type < 1 || type > 4) {
                throw new Fail("列表类型错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.table("approve_apps")) {
                boolean in;
                if (type == 1) {
                    in = num(a, "status") == 1 && uid.equals(currentApprover(a));
                } else if (type == 2) {
                    in = false;
                    for (JsonElement r : a.getAsJsonArray("records")) {
                        in |= uid.equals(Store.str(r.getAsJsonObject(), "uid"));
                    }
                } else if (type == 3) {
                    in = uid.equals(Store.str(a, "uid"));
                } else {
                    in = contains(a.getAsJsonArray("copyto"), uid);
                }
                if (in) {
                    rows.add(a);
                }
            }
            rows.sort(NEWEST_FIRST);
            int size = req.intParam("num", 10);
            JsonArray out = new JsonArray();
            for (JsonObject a : Store.page(rows, req.intParam("page", 1), size)) {
                JsonObject sponsor = user(db, Store.str(a, "uid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(a, "id"));
                o.addProperty("type", num(a, "type"));
                o.addProperty("head", Objects.toString(Store.str(sponsor, "head"), ""));
                o.addProperty("nickname", Store.str(sponsor, "nickname"));
                o.addProperty("status", APP_STATUS[(int) num(a, "status")]);
                o.addProperty("create_time", Store.str(a, "create_time"));
                out.add(o);
            }
            return Reply.paged(out, Store.lastPage(rows.size(), size));
        });

        // approvalId (the application's id), type -> the application with its people and its timeline
        s.route("Approval/Other/approvalDetails", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject a = application(db, req.param("approvalId"), req.param("type"), uid);
            JsonObject o = new JsonObject();
            JsonObject sponsor = user(db, Store.str(a, "uid"));
            o.addProperty("id", Store.str(a, "id"));
            o.addProperty("type", num(a, "type"));
            o.addProperty("uid", Store.str(a, "uid"));
            o.addProperty("nickname", Store.str(sponsor, "nickname"));
            o.addProperty("head", Objects.toString(Store.str(sponsor, "head"), ""));
            o.addProperty("create_time", Store.str(a, "create_time"));
            o.addProperty("status", num(a, "status"));
            o.addProperty("check_uid", num(a, "status") == 1 ? currentApprover(a) : "");
            for (String key : a.getAsJsonObject("fields").keySet()) {
                o.add(key, a.getAsJsonObject("fields").get(key));
            }
            o.add("approver", staffs(db, a.getAsJsonArray("approvers")));
            o.add("copyto", staffs(db, a.getAsJsonArray("copyto")));
            o.add("comment", timeline(db, a));
            return o;
        });

        // id, type, status 3 agree / 4 refuse, opinion: only the approver whose turn it is, while pending
        s.route("Approval/Approval/check", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject a = application(db, req.param("id"), req.param("type"), uid);
            int status = req.intParam("status", 0);
            if (status != 3 && status != 4) {
                throw new Fail("审批状态错误");
            }
            if (num(a, "status") != 1 || !uid.equals(currentApprover(a))) {
                throw new Fail("当前不是您审批");
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("status", status);
            record.addProperty("opinion", req.param("opinion", ""));
            record.addProperty("time", now());
            a.getAsJsonArray("records").add(record);
            if (status == 4) {
                a.addProperty("status", 3);
                return Reply.ok(null, "已拒绝");
            }
            a.addProperty("step", num(a, "step") + 1);
            if (num(a, "step") >= a.getAsJsonArray("approvers").size()) {
                a.addProperty("status", 2);
            }
            return Reply.ok(null, "已同意");
        });

        // id, type: only the sponsor, while pending
        s.route("Approval/Approval/revoke", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject a = application(db, req.param("id"), req.param("type"), uid);
            if (!uid.equals(Store.str(a, "uid"))) {
                throw new Fail("只有发起人可以撤销");
            }
            if (num(a, "status") != 1) {
                throw new Fail("审批已结束，不能撤销");
            }
            a.addProperty("status", 4);
            a.addProperty("revoke_time", now());
            return Reply.ok(null, "已撤销");
        });

        // id, content, type, author_id (the sponsor): anyone the application concerns
        s.route("Approval/Approval/comment", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject a = application(db, req.param("id"), req.param("type"), uid);
            String author = req.param("author_id", "");
            if (!author.isEmpty() && !author.equals(Store.str(a, "uid"))) {
                throw new Fail("审批不存在");
            }
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("content", content);
            c.addProperty("time", now());
            a.getAsJsonArray("comments").add(c);
            return Reply.ok(null, "评论成功");
        });

        // type 1 unfinished / 2 finished -> the user's tasks (creator, manager or member), last changed first
        s.route("Approval/task/lists", req -> {
            String uid = Store.str(req.user(), "uid");
            int type = req.intParam("type", 0);
            if (type != 1 && type != 2) {
                throw new Fail("列表类型错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("task_tasks")) {
                if (isMember(t, uid) && finished(t) == (type == 2)) {
                    rows.add(t);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject t) -> num(t, "create_at")).thenComparingLong(t -> num(t, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject t : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(t, "id"));
                o.addProperty("title", Store.str(t, "title"));
                o.addProperty("nickname", Store.str(user(db, Store.str(t, "manager")), "nickname"));
                o.addProperty("end_time", Store.str(t, "end_time"));
                o.addProperty("create_at", Store.str(t, "create_at"));
                o.addProperty("status", num(t, "status"));
                o.addProperty("urgency", num(t, "urgency"));
                out.add(o);
            }
            return out;
        });

        // title, content, manager, join_user (JSON uids), urgency 0..3, end_time yyyy-MM-dd
        s.route("Approval/task/create", req -> {
            JsonObject me = req.user();
            JsonObject t = new JsonObject();
            t.addProperty("sid", Store.str(me, "sid"));
            t.addProperty("create_uid", Store.str(me, "uid"));
            t.addProperty("status", 1);
            t.addProperty("opinion", "");
            t.addProperty("manager_opinion", "");
            taskFields(db, req, me, t);
            db.insert("task_tasks", t);
            return Reply.ok(null, "创建成功");
        });

        // id + the create fields: only the creator, before the task is finished
        s.route("Approval/task/update", req -> {
            JsonObject me = req.user();
            JsonObject t = task(db, req.param("id"), Store.str(me, "uid"));
            if (!Store.str(me, "uid").equals(Store.str(t, "create_uid"))) {
                throw new Fail("只有创建人可以修改任务");
            }
            if (finished(t)) {
                throw new Fail("任务已完成，不能修改");
            }
            taskFields(db, req, me, t);
            return Reply.ok(null, "修改成功");
        });

        // id -> TaskDetailsBean
        s.route("Approval/task/detail", req -> {
            JsonObject t = task(db, req.param("id"), Store.str(req.user(), "uid"));
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "opinion", "manager_opinion"}) {
                o.addProperty(key, Store.str(t, key));
            }
            for (String key : new String[]{"create_at", "end_time", "status", "urgency"}) {
                o.addProperty(key, num(t, key));
            }
            o.add("manager", staff(user(db, Store.str(t, "manager"))));
            o.add("create_user", staff(user(db, Store.str(t, "create_uid"))));
            o.add("join_user", staffs(db, t.getAsJsonArray("join_user")));
            long days = ChronoUnit.DAYS.between(LocalDate.now(), date(num(t, "end_time")));
            o.addProperty("Differ_time", finished(t) ? "已完成" : days > 0 ? "剩余" + days + "天" : days == 0 ? "今天到期" : "已超期" + (-days) + "天");
            JsonArray items = new JsonArray();
            for (JsonObject i : db.where("task_items", "task_id", Store.str(t, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.str(i, "id"));
                item.addProperty("type", num(i, "type"));
                item.addProperty("title", Store.str(i, "title"));
                items.add(item);
            }
            o.add("disscuss", items);
            return o;
        });

        // id, manager_opinion: the manager submits the task for review (in progress or refused before)
        s.route("Approval/task/managerExamine", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject t = task(db, req.param("id"), uid);
            if (!uid.equals(Store.str(t, "manager"))) {
                throw new Fail("只有负责人可以提交审核");
            }
            if (num(t, "status") != 1 && num(t, "status") != 4) {
                throw new Fail("当前状态不能提交审核");
            }
            String summary = req.param("manager_opinion", "").trim();
            if (summary.isEmpty()) {
                throw new Fail("请输入总结内容");
            }
            t.addProperty("manager_opinion", summary);
            t.addProperty("status", 2);
            t.addProperty("create_at", nowSeconds());
            return Reply.ok(null, "已提交审核");
        });

        // id, status 5 agree / 4 refuse, opinion: the creator checks a task under review
        s.route("Approval/Task/user_check", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject t = task(db, req.param("id"), uid);
            int status = req.intParam("status", 0);
            if (status != 4 && status != 5) {
                throw new Fail("审核状态错误");
            }
            if (!uid.equals(Store.str(t, "create_uid"))) {
                throw new Fail("只有创建人可以审核");
            }
            if (num(t, "status") != 2) {
                throw new Fail("任务未提交审核");
            }
            t.addProperty("status", status);
            t.addProperty("opinion", req.param("opinion", ""));
            t.addProperty("create_at", nowSeconds());
            return Reply.ok(null, status == 5 ? "已同意完成" : "已拒绝完成");
        });

        // title, content, degree, thing_type 1..4, taskId
        s.route("Approval/Even/newEven", req -> {
            JsonObject item = newItem(db, req, 1);
            int thing = req.intParam("thing_type", 0);
            if (thing < 1 || thing > THING_TYPE.length) {
                throw new Fail("事项类型错误");
            }
            item.addProperty("thing_type", thing);
            item.add("join", new JsonArray());
            db.insert("task_items", item);
            return Reply.ok(null, "创建成功");
        });

        // title, content, degree, sendId (JSON uids of task members), taskId
        s.route("Approval/Discuss/newDiscuss", req -> {
            JsonObject item = newItem(db, req, 2);
            JsonObject t = db.find("task_tasks", "id", item.get("task_id").getAsString());
            JsonArray join = uids(req.param("sendId", "[]"));
            for (JsonElement u : join) {
                if (!isMember(t, u.getAsString())) {
                    throw new Fail("参与人不在任务中");
                }
            }
            item.add("join", join);
            db.insert("task_items", item);
            return Reply.ok(null, "创建成功");
        });

        // id, type -> TaskItemsDetailsBean (texts ready to show)
        s.route("Approval/Even/event_detail", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject i = item(db, req.param("id"), uid);
            if (num(i, "type") != req.intParam("type", 0)) {
                throw new Fail("事项不存在");
            }
            JsonObject t = db.find("task_tasks", "id", Store.str(i, "task_id"));
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.str(i, "title"));
            o.addProperty("content", Store.str(i, "content"));
            o.addProperty("create_at", Store.str(i, "create_at"));
            o.addProperty("status", finished(t) ? "已完成" : "进行中");
            o.addProperty("urgency", URGENCY[(int) num(i, "degree")]);
            o.addProperty("thing_type", num(i, "type") == 1 ? THING_TYPE[(int) num(i, "thing_type") - 1] : "");
            o.add("join_users", staffs(db, i.getAsJsonArray("join")));
            JsonArray comments = new JsonArray();
            for (JsonObject c : db.where("task_comments", "item_id", Store.str(i, "id"))) {
                JsonObject author = user(db, Store.str(c, "uid"));
                JsonObject out = new JsonObject();
                out.addProperty("id", Store.str(c, "id"));
                out.addProperty("uid", Store.str(c, "uid"));
                out.addProperty("head", Objects.toString(Store.str(author, "head"), ""));
                out.addProperty("nickname", Store.str(author, "nickname"));
                out.addProperty("time", Store.str(c, "time"));
                out.addProperty("content", Store.str(c, "content"));
                comments.add(out);
            }
            o.add("comment", comments);
            return o;
        });

        // tid (a matter or discussion), content
        s.route("Approval/task/createDisscuss", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject i = item(db, req.param("tid"), uid);
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("item_id", Store.str(i, "id"));
            c.addProperty("uid", uid);
            c.addProperty("content", content);
            c.addProperty("time", now());
            db.insert("task_comments", c);
            return Reply.ok(null, "评论成功");
        });

        // commentId: only its author
        s.route("Approval/Task/delComment", req -> {
            String uid = Store.str(req.user(), "uid");
            JsonObject c = db.find("task_comments", "id", req.param("commentId"));
            if (c == null) {
                throw new Fail("评论不存在");
            }
            if (!uid.equals(Store.str(c, "uid"))) {
                throw new Fail("只能删除自己的评论");
            }
            db.delete("task_comments", "id", Store.str(c, "id"));
            return Reply.ok(null, "删除成功");
        });
    }

    /** One request form: stores the application and answers {idKey: id, type}. */
    private static void apply(StudioServer s, String path, int type, String idKey, String... fields) {
        s.route(path, req -> {
            JsonObject me = req.user();
            String uid = Store.str(me, "uid");
            JsonObject values = new JsonObject();
            for (String f : fields) {
                boolean optional = f.endsWith("?");
                String[] names = f.replace("?", "").split(":");
                String v = req.param(names[0], "").trim();
                if (v.isEmpty() && !optional) {
                    throw new Fail("请填写完整的申请内容");
                }
                values.addProperty(names[names.length - 1], v);
            }
            JsonArray approvers = colleagues(s.store(), me, req.param("approvalId", "[]"));
            JsonArray copyto = colleagues(s.store(), me, req.param("sendId", "[]"));
            if (approvers.size() == 0) {
                throw new Fail("请选择审批人");
            }
            if (contains(approvers, uid)) {
                throw new Fail("不能选择自己为审批人");
            }
            JsonObject a = new JsonObject();
            a.addProperty("type", type);
            a.addProperty("uid", uid);
            a.addProperty("sid", Store.str(me, "sid"));
            a.addProperty("create_time", now());
            a.addProperty("status", 1);
            a.addProperty("step", 0);
            a.add("fields", values);
            a.add("approvers", approvers);
            a.add("copyto", copyto);
            a.add("records", new JsonArray());
            a.add("comments", new JsonArray());
            s.store().insert("approve_apps", a);
            JsonObject result = new JsonObject();
            result.addProperty(idKey, Store.str(a, "id"));
            result.addProperty("type", String.valueOf(type));
            return Reply.ok(result, "提交成功");
        });
    }

    /** The uids of a JSON array, each a user of the same studio. */
    private static JsonArray colleagues(Store db, JsonObject me, String json) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement u : uids(json)) {
            JsonObject user = db.find("users", "uid", u.getAsString());
            if (user == null || !Objects.equals(Store.str(user, "sid"), Store.str(me, "sid"))) {
                throw new Fail("人员不存在");
            }
            if (!contains(out, u.getAsString())) {
                out.add(u.getAsString());
            }
        }
        return out;
    }

    private static JsonArray uids(String json) throws Fail {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (!e.isJsonArray()) {
                throw new Fail("人员格式错误");
            }
            return e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new Fail("人员格式错误");
        }
    }

    /** The application of this id and type that concerns uid (sponsor, approver or copied). */
    private static JsonObject application(Store db, String id, String type, String uid) throws Fail {
        JsonObject a = db.find("approve_apps", "id", id);
        if (a == null || !Objects.equals(Store.str(a, "type"), type)) {
            throw new Fail("审批不存在");
        }
        if (!uid.equals(Store.str(a, "uid")) && !contains(a.getAsJsonArray("approvers"), uid) && !contains(a.getAsJsonArray("copyto"), uid)) {
            throw new Fail("无权查看该审批");
        }
        return a;
    }

    private static String currentApprover(JsonObject a) {
        JsonArray approvers = a.getAsJsonArray("approvers");
        int step = (int) num(a, "step");
        return step < approvers.size() ? approvers.get(step).getAsString() : null;
    }

    /** Launch, each approver's decision or turn, the revocation, then the comments (CommentBean rows). */
    private static JsonArray timeline(Store db, JsonObject a) {
        JsonArray out = new JsonArray();
        out.add(entry(db, Store.str(a, "uid"), 1, "发起申请", Store.str(a, "create_time"), ""));
        JsonArray records = a.getAsJsonArray("records");
        JsonArray approvers = a.getAsJsonArray("approvers");
        boolean pending = num(a, "status") == 1;
        for (int i = 0; i < approvers.size(); i++) {
            String uid = approvers.get(i).getAsString();
            if (i < records.size()) {
                JsonObject r = records.get(i).getAsJsonObject();
                int status = (int) num(r, "status");
                out.add(entry(db, uid, status, status == 3 ? "已同意" : "已拒绝", Store.str(r, "time"), Store.str(r, "opinion")));
            } else if (pending) {
                out.add(entry(db, uid, i == num(a, "step") ? 2 : 5, i == num(a, "step") ? "审批中" : "等待审批", "", ""));
            }
        }
        if (num(a, "status") == 4) {
            out.add(entry(db, Store.str(a, "uid"), 7, "已撤销", Store.str(a, "revoke_time"), ""));
        }
        for (JsonElement e : a.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            out.add(entry(db, Store.str(c, "uid"), 6, "评论", Store.str(c, "time"), Store.str(c, "content")));
        }
        return out;
    }

    private static JsonObject entry(Store db, String uid, int status, String examine, String time, String opinion) {
        JsonObject u = user(db, uid);
        JsonObject o = new JsonObject();
        o.addProperty("head", Objects.toString(Store.str(u, "head"), ""));
        o.addProperty("nickname", Store.str(u, "nickname"));
        o.addProperty("examine", examine);
        o.addProperty("create_time", time);
        o.addProperty("opinion", opinion);
        o.addProperty("status", status);
        return o;
    }

    /** Checks and stores the fields that create and update share. */
    private static void taskFields(Store db, Req req, JsonObject me, JsonObject t) throws Fail {
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) {
            throw new Fail("请填写任务标题和描述");
        }
        if (req.param("manager", "").isEmpty()) {
            throw new Fail("请选择负责人");
        }
        JsonArray manager = colleagues(db, me, "[\"" + req.param("manager").replace("\"", "") + "\"]");
        JsonArray join = colleagues(db, me, req.param("join_user", "[]"));
        if (join.size() == 0) {
            throw new Fail("请选择参与人");
        }
        int urgency = req.intParam("urgency", -1);
        if (urgency < 0 || urgency >= URGENCY.length) {
            throw new Fail("紧要程度错误");
        }
        long end;
        try {
            end = LocalDate.parse(req.param("end_time", "")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new Fail("完成时间格式错误");
        }
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("manager", manager.get(0).getAsString());
        t.add("join_user", join);
        t.addProperty("urgency", urgency);
        t.addProperty("end_time", end);
        t.addProperty("create_at", nowSeconds());
    }

    private static JsonObject task(Store db, String id, String uid) throws Fail {
        JsonObject t = db.find("task_tasks", "id", id);
        if (t == null) {
            throw new Fail("任务不存在");
        }
        if (!isMember(t, uid)) {
            throw new Fail("您不是该任务的成员");
        }
        return t;
    }

    private static JsonObject item(Store db, String id, String uid) throws Fail {
        JsonObject i = db.find("task_items", "id", id);
        if (i == null) {
            throw new Fail("事项不存在");
        }
        task(db, Store.str(i, "task_id"), uid);
        return i;
    }

    /** A matter or discussion of a task the user belongs to, with its common fields. */
    private static JsonObject newItem(Store db, Req req, int type) throws Fail {
        String uid = Store.str(req.user(), "uid");
        JsonObject t = task(db, req.param("taskId"), uid);
        String title = req.param("title", "").trim();
        if (title.isEmpty()) {
            throw new Fail("请输入标题");
        }
        int degree = req.intParam("degree", -1);
        if (degree < 0 || degree >= URGENCY.length) {
            throw new Fail("紧要程度错误");
        }
        JsonObject i = new JsonObject();
        i.addProperty("task_id", Store.str(t, "id"));
        i.addProperty("type", type);
        i.addProperty("title", title);
        i.addProperty("content", req.param("content", "").trim());
        i.addProperty("degree", degree);
        i.addProperty("create_uid", uid);
        i.addProperty("create_at", now());
        return i;
    }

    private static boolean isMember(JsonObject t, String uid) {
        return uid.equals(Store.str(t, "create_uid")) || uid.equals(Store.str(t, "manager")) || contains(t.getAsJsonArray("join_user"), uid);
    }

    private static boolean finished(JsonObject t) {
        return num(t, "status") == 3 || num(t, "status") == 5;
    }

    private static JsonObject user(Store db, String uid) {
        JsonObject u = db.find("users", "uid", uid);
        return u == null ? new JsonObject() : u;
    }

    /** A StaffBean: uid, username, nickname, head, mobile. */
    private static JsonObject staff(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"uid", "username", "nickname", "head", "mobile"}) {
            o.addProperty(key, Objects.toString(Store.str(user, key), ""));
        }
        return o;
    }

    private static JsonArray staffs(Store db, JsonArray uids) {
        JsonArray out = new JsonArray();
        for (JsonElement u : uids) {
            out.add(staff(user(db, u.getAsString())));
        }
        return out;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static long num(JsonObject row, String key) {
        try {
            return Long.parseLong(Objects.toString(Store.str(row, key), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate date(long epochSeconds) {
        return java.time.Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
