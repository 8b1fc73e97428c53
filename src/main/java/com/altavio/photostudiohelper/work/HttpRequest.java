/*
 * Builds the request parameter maps and holds the endpoint URLs for an ERP backend's approval,
 * attendance and task-workflow calls. Each builder returns a new HashMap keyed by the server's
 * field names, often different from its parameter names. Most builders share their name with a URL
 * constant, so a caller pairs, for example, toLeave(...) with HttpRequest.toLeave to send that map
 * to that endpoint. The class keeps no state and checks no values. Arguments are stored as given,
 * nulls included, except in highsetting, editClasses and updateAttendanceGroup, which leave out
 * null arguments.
 */
package com.altavio.photostudiohelper.work;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    /**
     * The describe argument goes under "reason", shenqingren under "approvalId" and chaosongren
     * under "sendId"; the other arguments keep their own names as keys.
     */
    public static Map<String,Object> toLeave(String type, String start_time, String end_time, String days,String describe, String shenqingren,String chaosongren){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("type",type);
        map.put("start_time",start_time);
        map.put("end_time",end_time);
        map.put("days",days);
        map.put("reason",describe);
        map.put("approvalId",shenqingren);
        map.put("sendId",chaosongren);
        return map;
    }

    /**
     * The notes argument is sent as "detail"; shenqingren and chaosongren map to "approvalId" and
     * "sendId", as in the other apply builders.
     */
    public static Map<String,Object> getArticle(String purpose, String name, String number,String notes, String shenqingren,String chaosongren){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("purpose",purpose);
        map.put("name",name);
        map.put("number",number);
        map.put("detail",notes);
        map.put("approvalId",shenqingren);
        map.put("sendId",chaosongren);
        return map;
    }

    /**
     * The authorId argument is stored under the snake_case key "author_id".
     */
    public static Map<String,Object> commentApprove(String id, String content, String type,String authorId){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("content",content);
        map.put("type",type);
        map.put("author_id",authorId);
        return map;
    }

    /**
     * The int status is autoboxed to an Integer in the map, so the server receives a number rather
     * than a string for this field.
     */
    public static Map<String,Object> optionApprove(String id, String type, int status,String opinion){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("type",type);
        map.put("status",status);
        map.put("opinion",opinion);
        return map;
    }

    /**
     * Sends only the record id and its type, with no status or opinion.
     */
    public static Map<String,Object> repealApprove(String id, String type){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("type",type);
        return map;
    }


    /**
     * Java keeps fields and methods in separate namespaces, so a URL constant can share its name
     * with the builder that fills its request, as getArticle and reimburse do.
     */
    public static final String getArticle = "https://erp.example/index.php/Approval/Other/goodsReceive";
    public static final String reimburse = "https://erp.example/index.php/Approval/Other/applyExpense";
    //删除评论
    public static final String deleteComment="https://erp.example/index.php/Approval/Task/delComment";

    /**
     * The longtime argument is stored as "hour" and notes as "reason".
     */
    public static Map<String,Object> goOut(String start_time, String end_time, String longtime,String notes, String shenqingren,String chaosongren){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("start_time",start_time);
        map.put("end_time",end_time);
        map.put("hour",longtime);
        map.put("reason",notes);
        map.put("approvalId",shenqingren);
        map.put("sendId",chaosongren);
        return map;
    }

    /**
     * The keys shift from the argument names: title goes under "content", content under "detail"
     * and file under "enclosure".
     */
    public static Map<String,Object> common_shenpi(String title, String content,String file, String shenqingren,String chaosongren){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("content",title);
        map.put("detail",content);
        map.put("enclosure",file);
        map.put("approvalId",shenqingren);
        map.put("sendId",chaosongren);
        return map;
    }

    /**
     * The notes argument goes under "detail" and file under "enclosure", with the same approver
     * and copy keys as the other apply builders.
     */
    public static Map<String,Object> reimburse(String money, String expense_type, String notes,String file, String shenqingren,String chaosongren){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("money",money);
        map.put("expense_type",expense_type);
        map.put("detail",notes);
        map.put("enclosure",file);
        map.put("approvalId",shenqingren);
        map.put("sendId",chaosongren);
        return map;
    }

    /**
     * The id argument is sent as "approvalId", not "id".
     */
    public static Map<String,Object> approveDetail(String id, String type){
        Map<String,Object> map = new HashMap<>();
        map.put("approvalId",id);
        map.put("type",type);
        return map;
    }

    /**
     * The parameter order is (type, page, num), not the order of the puts; approveList(1, 2, 20)
     * gives type=1, page=2, num=20, all as Integers.
     */
    public static Map<String,Object> approveList(int type, int page,int num){
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        map.put("num",num);
        map.put("page",page);
        return map;
    }


    //上传文件
    public static final String common_shenpi_upload_file = "https://erp.example/index.php/Approval/File/upload";
    /**
     * These URL constants pair with the builders of the same name above, such as optionApprove,
     * repealApprove and approveDetail.
     */
    public static final String common_shenpi = "https://erp.example/index.php/Approval/Other/currency";
    public static final String optionApprove= "https://erp.example/index.php/Approval/Approval/check";
    public static final String repealApprove= "https://erp.example/index.php/Approval/Approval/revoke";
    public static final String approveList= "https://erp.example/index.php/Approval/Approval/approval";
    public static final String approveDetail= "https://erp.example/index.php/Approval/Other/approvalDetails";
    public static final String toLeave= "https://erp.example/index.php/Approval/Leave/applyLeave";
    public static final String goOut= "https://erp.example/index.php/Approval/Leave/applyOut";
    public static final String commentApprove= "https://erp.example/index.php/Approval/Approval/comment";


    /**
     * The group and personal attendance URLs pair with the capitalised builders GroupAttendance
     * and MyAttendance further down, so here the names differ in case.
     */
    public static final String groupattendance = "https://erp.example/index.php/home/attence/group_count_checkin";
    public static final String myattendance = "https://erp.example/index.php/home/attence/user_count_checkin";
    public static final String rankinglist = "https://erp.example/index.php/home/attence/group_month_records";
    public static final String highsetting = "https://erp.example/index.php/home/attence/update_whole";
    public static final String queryhighsetting = "https://erp.example/index.php/home/attence/query_whole";


    /**
     * Sends only the month string, in whatever format the caller gives.
     */
    public static Map<String,Object> MyAttendance(String month){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("month",month);
        return map;
    }

    public static Map<String,Object> GroupAttendance(String date){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("date",date);
        return map;
    }

    /**
     * The status argument is a String here, unlike the int status fields of the approval builders.
     */
    public static Map<String,Object> rankinglist(String month, String status){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("month",month);
        map.put("status", status);
        return map;
    }

    /**
     * Each setting is added only when it is non-null, so the map holds just the fields the caller
     * supplies; highsetting(null, "10", null, null, null) gives a single entry, latetime=10, and
     * all nulls give an empty map.
     */
    public static Map<String,Object> highsetting(String privilege_time, String latetime, String absent,String earlytime, String sply){
        Map<String,Object> map = new HashMap<String,Object>();
        if (privilege_time!=null){
            map.put("privilege_time",privilege_time);
        }
        if (latetime!=null){
            map.put("latetime",latetime);
        }
        if (absent!=null){
            map.put("absent",absent);
        }
        if (earlytime!=null){
            map.put("earlytime", earlytime);
        }
        if (sply!=null){
            map.put("sply", sply);
        }

        return map;
    }


    public static final String allAttendanceGroup = "https://erp.example/index.php/home/attence/list_attence_group";
    public static final String add_attendance = "https://erp.example/index.php/home/attence/new_attence_group";
    public static final String updateAttendanceGroup = "https://erp.example/index.php/home/attence/update_attence_group";
    public static final String deleteAttendanceGroup = "https://erp.example/index.php/home/attence/del_attence_group";
    public static final String checkinAttendance = "https://erp.example/index.php/home/attence/checkin";
    public static final String queryAttendanceRule = "https://erp.example/index.php/home/attence/get_user_rule";
    public static final String allClasses = "https://erp.example/index.php/home/attence/list_attence_class";
    public static final String editClasses = "https://erp.example/index.php/home/attence/new_attence_class";

    /**
     * Several arguments are renamed on the way in: admin becomes "admins", staffs "routers",
     * admin_list "users" and staffs_list "rules".
     */
    public static Map<String,Object> add_attendance(String name, String type, String admin,String staffs, String locations,String privilege_meter,String admin_list,String staffs_list){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("name",name);
        map.put("type",type);
        map.put("admins",admin);
        map.put("routers",staffs);
        map.put("locations",locations);
        map.put("privilege_meter",privilege_meter);
        map.put("users",admin_list);
        map.put("rules",staffs_list);
        return map;
    }

    /**
     * The "aid" key is present only when id is non-null, so a null id sends just start and end,
     * while "start" and "end" are always put, even when null.
     */
    public static Map<String,Object> editClasses(String id, String startTime, String endTime){
        Map<String,Object> map = new HashMap<>();
        if (id!=null){
            map.put("aid",id);
        }
        map.put("start",startTime);
        map.put("end",endTime);
        return map;
    }

    /**
     * The id argument is sent under the key "gid".
     */
    public static Map<String,Object> deleteAttendanceGroup(String id){
        Map<String,Object> map = new HashMap<>();
        map.put("gid",id);
        return map;
    }

    /**
     * Only "gid" is put unconditionally; every other field is added only when it is non-null, so
     * the map holds just the changed fields. The renaming is the same as in add_attendance.
     */
    public static Map<String,Object> updateAttendanceGroup(String id, String name, String type, String admin,String staffs, String locations,String privilege_meter,String admin_list,String staffs_list){
        Map<String,Object> map = new HashMap<>();
        map.put("gid", id);
        if (name!=null){
            map.put("name",name);
        }
        if (type!=null){
            map.put("type",type);
        }
        if (admin!=null){
            map.put("admins", admin);
        }
        if (staffs!=null){
            map.put("routers", staffs);
        }
        if (locations!=null){
            map.put("locations", locations);
        }
        if (privilege_meter!=null){
            map.put("privilege_meter", privilege_meter);
        }
        if (admin_list!=null){
            map.put("users", admin_list);
        }
        if (staffs_list!=null){
            map.put("rules", staffs_list);
        }
        return map;
    }

    /**
     * All nine fields are always put, so null arguments reach the map as null values rather than
     * being left out.
     */
    public static Map<String,Object> checkinAttendance(String type,String id,String time, String router, String location, String status,String mark,String outside,String remark){
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        map.put("id",id);
        map.put("time", time);
        map.put("router", router);
        map.put("location", location);
        map.put("status", status);
        map.put("mark", mark);
        map.put("outside", outside);
        map.put("remark", remark);

        return map;
    }



    //用户列表
    public static final String getStaffList = "https://erp.example/index.php/home/contacts/query";
    //*********************************    工作流     **************************************

    //获取子任务列表
    public static final String taskList = "https://erp.example/index.php/Approval/task/lists";

    //事项详情
    public static final String itemsDetails = "https://erp.example/index.php/Approval/Even/event_detail";
    //获取单个子任务详情
    public static final String taskDetails = "https://erp.example/index.php/Approval/task/detail";
    //创建事项
    public static final String createMatter = "https://erp.example/index.php/Approval/Even/newEven";
    //创建讨论
    public static final String createDiscuss = "https://erp.example/index.php/Approval/Discuss/newDiscuss";
    //创建子任务
    public static final String createTask = "https://erp.example/index.php/Approval/task/create";
    //编辑子任务
    public static final String updateTask = "https://erp.example/index.php/Approval/task/update";
    /**
     * Pairs with the checkTask builder, which sends an id, an int status and an opinion.
     */
    public static final  String checkTask = "https://erp.example/index.php/Approval/Task/user_check";
    //提交子任务
    public static final String submitTask = "https://erp.example/index.php/Approval/task/managerExamine";
    //子任务评论
    public static final String commentItems = "https://erp.example/index.php/Approval/task/createDisscuss";


    /**
     * The int type is autoboxed to an Integer; this is the only field sent.
     */
    public static Map<String,Object> taskList(int type) {
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        return map;
    }

    public static Map<String,Object> taskDetails(String taskId) {
        Map<String,Object> map = new HashMap<>();
        map.put("id",taskId);
        return map;
    }

    /**
     * The degree argument is sent under "urgency" as an Integer.
     */
    public static Map<String,Object> createTask(String title,String content,String manager,String join_user,int degree,String end_time) {
        Map<String,Object> map = new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("manager",manager);
        map.put("join_user",join_user);
        map.put("urgency",degree);
        map.put("end_time",end_time);
        return map;
    }

    /**
     * Fills the same keys as createTask, plus the "id" of the subtask to edit.
     */
    public static Map<String,Object> updateTask(String id,String title,String content,String manager,String join_user,int degree,String end_time) {
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("title",title);
        map.put("content",content);
        map.put("manager",manager);
        map.put("join_user",join_user);
        map.put("urgency",degree);
        map.put("end_time",end_time);
        return map;
    }

    /**
     * The subtask id is sent under the key "tid".
     */
    public static Map<String,Object> commentItems(String tid,String content) {
        Map<String,Object> map = new HashMap<>();
        map.put("tid",tid);
        map.put("content",content);
        return map;
    }

    /**
     * The content argument is sent as "manager_opinion".
     */
    public static Map<String,Object> submitTask(String id,String content) {
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("manager_opinion",content);
        return map;
    }

    /**
     * Here degree keeps the key "degree", unlike createTask, which sends it as "urgency".
     */
    public static Map<String,Object> createMatter(String title, String content, int degree, int thing_type,String taskId) {
        Map<String,Object> map = new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("degree",degree);
        map.put("thing_type",thing_type);
        map.put("taskId",taskId);
        return map;
    }

    /**
     * Same layout as createMatter, except that sendId takes the place of thing_type.
     */
    public static Map<String,Object> createDiscuss(String title, String content, int degree, String sendId,String taskId) {
        Map<String,Object> map = new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("degree",degree);
        map.put("sendId",sendId);
        map.put("taskId",taskId);
        return map;
    }

    /**
     * The thing_type argument is sent under the key "type".
     */
    public static Map<String, Object> itemsDetails(String id, int thing_type) {
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("type",thing_type);
        return map;
    }

    /**
     * The int status is autoboxed to an Integer, as in optionApprove.
     */
    public static Map<String, Object> checkTask(String id, int status, String opinion) {
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("status",status);
        map.put("opinion",opinion);
        return map;
    }

    /**
     * The id argument is sent under the key "commentId".
     */
    public static Map<String, Object> deleteComment(String id) {
        Map<String,Object> map = new HashMap<>();
        map.put("commentId",id);
        return map;
    }
}
