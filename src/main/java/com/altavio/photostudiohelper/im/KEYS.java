/*
 * Holds string keys for account, friend, group, change and search values, plus two int codes,
 * DISMISS_GROUP (10) and EXIT_GROUP (9), which differ so callers can tell the two group outcomes
 * apart.
 */
package com.altavio.photostudiohelper.im;

public class KEYS {
    public static String ACCOUNT = "account";
    public static String IS_FRIEND= "is_friend";
    public static String GROUP_LIST= "group_list";
    public static String GROUP= "group";
    public static String GROUP_ID="group_id";
    public static String DATA="data";
    public static int DISMISS_GROUP=10;
    public static int EXIT_GROUP=9;
    public static String GROUP_CHANGE ="group_change";
    public static String FRIEND_CHANGE ="friend_change";
    public static String COLLEAGUE_CHANGE ="colleague_change";
    public static String SEARCH_ACTION="is_search_all";
    public static String PUSH_ADD_FRIEND = "push_add_friend"; // 推送的好友申请未读
}
