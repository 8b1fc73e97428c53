/*
 * Holds the app's shared constant values: server endpoint URLs built on one base address,
 * preference keys, permission codes, selection-mode tags, folder paths and broadcast action names.
 * The other classes read them, for example AccountHelper with ACCOUNT and token, and BaseActivity
 * with UID and sid. Some keys are public static but not final, so any code can reassign them at
 * runtime.
 */
package com.cyriro;

public class Constant {

    /**
     * IP is declared further down. These lines still compile because the reference is qualified
     * with the class name. IP is a compile-time constant, so each concatenation is folded at
     * compile time and gets the full address rather than a null prefix.
     */
    public static final String FORM_URL = Constant.IP + "index.php/form/";
    public static final String VIP_URL = Constant.IP + "index.php/app/";
    public static final String URL = Constant.IP + "index.php/home/";
    public static final String IM_URL = Constant.IP + "index.php/netease/";
    public static final String URL_RESERVE = Constant.IP + "index.php/Appointment/";
    public static final String IP = "https://backend.example/";
    // 请假 加班 审批的url
    public static final String Approve_URL = Constant.IP + "index.php/Approval/";
    /**
     * Preference and intent keys. They are plain strings, so two keys with the same value would
     * read and write the same stored entry.
     */
    public static String UID = "uid";
    public static String HAVE_SP_NUMBER = "have_sp_number";
    public static String APPROVE_ID = "approve_id";
    public static String APPROVE_TYPE = "approve_type";


    /**
     * Tags that tell a selection screen which mode it was opened in. The value of
     * SELECT_TASK_MAMAGER is spelled differently from its name, so compare by the constant and not
     * by a typed literal.
     */
    public static final String SELECT_ONE_MENBER_ATTENDANCE = "SELECT_ONE_MENBER_ATTENDANCE";
    public static final String SELECT_MUCH_MENBER_ATTENDANCE = "SELECT_MUCH_MENBER_ATTENDANCE";
    public static final String SELECT_TASK_MAMAGER = "SELECT_TASK_MANAGER";
    public static final String SELECT_APPROVE = "SELECT";

    /**
     * Permission levels are compared as strings, not numbers.
     */
    public static String Authority_admin = "1";// 拥有后台权限
    public static String Authority_common = "0"; // 普通员工
    public static String Authority_groupleader = "2";// 组长

    public static String STAFF = "staff";
    public static String ACCOUNT = "account";
    public static String token = "token";

    public static String head = "head";
    public static String username = "username";
    public static String nickname = "nickname";
    public static String phone = "phone";
    public static String birthday = "birthday";
    public static String sid = "sid";
    public static String wechat_qrcode = "wechat_qrcode";
    public static String store_tellphone = "store_tellphone";
    public static String store_address = "store_address";
    public static String store_name = "store_name";
    /**
     * The field name differs from its key: it reads and writes the entry stored as
     * "authoritylist".
     */
    public static String type = "authoritylist";
    public static String vcip = "vcip";
    public static String identity = "identity";
    public static final String ONLINE_BUG_BACK = "online_bug_back_msg";

    public static String PUSH_GG = "push_gong_gao";
    public static String PUSH_GG_KEY = "gong_gao_id";

    /**
     * Each folder path starts and ends with "/".
     */
    public static final String DOWNLOAD_FOLDER = "/JiuGongGe/download/";
    public static final String QRCODE_FOLDER = "/JiuGongGe/QrCode/";
    public static final String CLASSIFY_FOLDER = "/JiuGongGe/CLASSIFY/";
    public static final String TYPEFACE_FOLDER = "/JiuGongGe/TYPEFACE/";
    public static final String QRCODE_TXT = "current_qrcode_str";
    public static final String QRCODE = "current_qrcode";

    /****
     * 消息推送
     ****/
    public static final String SEC_LAST_MSG = "sec_last_msg";

	/**
     * 自定义消息到达广播通知
     */
    public static final String WORK_AID_RECEIVER_ACTION = "com.workaid.push.message";

    /**
     * Broadcast action strings. A receiver must register with exactly the same string to get the
     * message.
     */
    public static final String SEC_RECEIVER_ACTION = "com.sec.push.message";
    public static final String WORK_AID_LAST_MSG = "work_aid_last_msg";
    public static final String DATA = "data";

    public static final String ACTION = "action";
}
