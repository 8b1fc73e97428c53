/*
 * Launches the contact or friend picker screens for a result under one shared request code. Each
 * picker gets either a ready-made option or one assembled from the already selected IDs and a
 * selection limit. The list-and-limit overloads all build that option the same way: every ID in
 * the given list is made unselectable through an ID filter, the cap and its tip text are set, and
 * the picker is started. The Bundle overloads pass that bundle on to the friend picker's start
 * call.
 */
package com.altavio.photostudiohelper.im.utils;

import android.content.Context;
import android.os.Bundle;

import com.altavio.photostudiohelper.im.contact.ContactSelectActivity;
import com.altavio.photostudiohelper.im.contact.FriendSelectActivity;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;

import java.util.ArrayList;
import java.util.List;

public class ChooseContact {
    public static String RESULT_DATA = "RESULT_DATA";
    /**
     * Every overload starts its picker with this same code, so a caller's result handler cannot
     * tell the contact picker from the friend picker by request code alone.
     */
    public static int REQUEST_CODE_CONTACT_SELECT = 1001;
    public static void chooseContact(Context context, List<String> selected, int max) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        ArrayList<String> disables = new ArrayList<String>();
        // The selected list must not be null; its IDs are copied into a new list, so later changes
        // to the caller's list do not reach the filter.
        disables.addAll(selected);
        option.itemDisableFilter = new ContactIdFilter(disables);
        option.maxSelectNum = max;
        // The limit is substituted into the tip text, e.g. a max of 5 puts 5 where %d stands.
        option.maxSelectedTip = String.format("最多选择%d人", max);
        ContactSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT);
    }
    public static void chooseContact(Context context, ContactSelectActivity.Option option) {
        ContactSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT);
    }

    public static void chooseFriend(Context context, List<String> selected, int max) {

        FriendSelectActivity.Option option = new FriendSelectActivity.Option();
        option.title = "选择联系人";
            ArrayList<String> disables = new ArrayList<String>();
            disables.addAll(selected);
        option.itemDisableFilter = new ContactIdFilter(disables);
        option.maxSelectNum = max;
        option.maxSelectedTip =  String.format("最多选择%d人", max);
        FriendSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT);
    }

    public static void chooseFriend(Context context, FriendSelectActivity.Option option) {
        FriendSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT);
    }

    public static void chooseFriend(Context context, List<String> selected, int max, Bundle bundle) {

        FriendSelectActivity.Option option = new FriendSelectActivity.Option();
        option.title = "选择联系人";
        ArrayList<String> disables = new ArrayList<String>();
        disables.addAll(selected);
        option.itemDisableFilter = new ContactIdFilter(disables);
        option.maxSelectNum = max;
        option.maxSelectedTip =  String.format("最多选择%d人", max);
        FriendSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT, bundle);
    }

    public static void chooseFriend(Context context, FriendSelectActivity.Option option, Bundle bundle) {
        FriendSelectActivity.startActivityForResult(context, option, REQUEST_CODE_CONTACT_SELECT, bundle);
    }
}
