/*
 * String keys and intent actions shared across the app. They cover preference keys such as
 * IS_LOGIN, which clearUserCache sets to false, broadcast actions for work-aid, sec and friend-add
 * push messages with keys for their last stored message, extras for sharing, and a compile-time
 * log switch.
 */
package com.altavio.photostudiohelper;

public class KEYS {
	public static final String HTML ="html";
    /**
     * Changing this value would leave login flags already stored on devices under the old key.
     */
    public static final String IS_LOGIN = "isLogind";
    public static final boolean LOG_SWITCH = false; // 控制台打印开关
    public static final String ONLINE_BUG_BACK = "online_bug_back_msg";
    public static final String WORK_AID_RECEIVER_ACTION = "com.workaid.push.message" ;
    public static final String WORK_AID_LAST_MSG = "work_aid_last_msg" ;  //写入最后接收到的消息
    public static final String SHOW_SYSTEM_HINT_DIALOG = "is_need_show_system_dialg";
    public static final String SEC_RECEIVER_ACTION = "com.sec.push.message" ;
    public static final String SEC_LAST_MSG = "sec_last_msg" ;  //写入最后接收到的消息
    /**
     * Unlike the other constants, these two are not final, so code anywhere can reassign them at
     * runtime.
     */
    public static String PUSH_ADD_FRIEND = "push_add_friend"; //  推送 好友添加广播动作
    public static String PUSH_ADD_FRIEND_KEY = "push_add_friend_key"; //  推送 好友添加 存取key
    public static final String Ju_Share_Name = "Ju_Share_Name";
    public static final String Ju_Share_Type = "Ju_Share_Type";
    public static final String TITLE = "title";
    public static final String SHARE_TEXT = "text";

}
