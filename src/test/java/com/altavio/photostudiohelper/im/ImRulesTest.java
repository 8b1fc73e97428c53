/*
 * Checks the permission and filter rules behind the IM screens, each seen from the side that must
 * be refused or limited. Every test logs in and opens the screen with the extras it needs. It then
 * acts through views and dialogs and reads the outcome from toasts, activity results, UIKit caches
 * or the backend. A refused action must leave both the shown values and the cached or server data
 * unchanged.
 */
package com.altavio.photostudiohelper.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.im.contact.AddContactActivity;
import com.altavio.photostudiohelper.im.contact.ContactIntroActivity;
import com.altavio.photostudiohelper.im.contact.HandleFriendActivity;
import com.altavio.photostudiohelper.im.group.GroupChatSettingActivity;
import com.altavio.photostudiohelper.im.group.GroupMemberListActivity;
import com.altavio.photostudiohelper.im.session.SearchActivity;
import com.altavio.photostudiohelper.ui.HomeActivity;
import com.cyriro.Constant;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.TeamDataCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the IM jobs rest on: who may change a group, who may be removed, aliases, search filters. */
public class ImRulesTest extends ImTest {

    @Test
    public void onlyTheOwnerRenamesAndAMemberLeavesInstead() throws Exception {
        // Logs in with the 1002 credentials, so the group appears in the joined list rather than
        // the owned list.
        imLoggedIn("1002", "1", LI, "123456");
        GroupChatSettingActivity settings = groupSettings();
        String tid = IMHelper.getInstance().getInGroupList().get(0).getTid();
        // a member's grid has the add cell only
        assertEquals(3, ((GridView) settings.findViewById(R.id.gridview)).getAdapter().getCount());
        settings.findViewById(R.id.lin_group_name).performClick();
        dialogInput().setText("我的群");
        press("确定");
        // The rename is refused with the toast 只有群主可以操作 (only the owner may do this). The cached
        // name must stay as it was.
        waitFor(() -> "只有群主可以操作".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("一店工作群", TeamDataCache.getInstance().getTeamById(tid).getName());

        // A member's button reads 退出群 (leave group), not the owner's delete-and-exit.
        assertEquals("退出群", ((TextView) settings.findViewById(R.id.btn_exit_group_chat)).getText().toString());
        settings.findViewById(R.id.btn_exit_group_chat).performClick();
        press("确定");
        waitFor(settings::isFinishing);
        // The result carries EXIT_GROUP, not DISMISS_GROUP, so the chat learns the member left
        // rather than that the group ended.
        assertEquals(KEYS.EXIT_GROUP, shadowOf(settings).getResultIntent().getIntExtra(KEYS.DATA, 0));
        waitFor(() -> IMHelper.getInstance().getGroupById(tid) == null);
        // The group disappears locally, and the backend's member list for group 1 no longer holds
        // the leaving account.
        assertFalse(post("netease/wy/group_members", "uid", "1001", "gid", "1").contains(LI));
    }

    @Test
    public void confirmingAnUntouchedDialogKeepsTheValue() {
        asWang();
        GroupChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.lin_group_intro).performClick();
        // Confirming without editing must keep the existing intro and still report success with
        // 修改成功！.
        press("确定");
        TextView intro = (TextView) settings.findViewById(R.id.tv_group_intro);
        waitFor(() -> "修改成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("光影摄影一店的日常安排", intro.getText().toString());
    }

    @Test
    public void ownerCannotRemoveThemself() {
        asWang();
        GroupChatSettingActivity settings = groupSettings();
        String gid = IMHelper.getInstance().getOwnGroupList().get(0).getGid();
        GroupMemberListActivity members = open(GroupMemberListActivity.class,
                new Intent().putExtra(KEYS.GROUP_ID, gid).putExtra("REMOVE", true));
        ListView list = (ListView) members.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(rowOf(list, "王店长"), null, list).findViewById(R.id.iv_remove).performClick();
        idle();
        // Removing one's own row is refused with the toast 不允许删除自己, and both members stay listed.
        assertEquals("不允许删除自己", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // a member's list has no remove icons
        GroupMemberListActivity readOnly = open(GroupMemberListActivity.class, new Intent().putExtra(KEYS.GROUP_ID, gid));
        ListView plain = (ListView) readOnly.findViewById(R.id.listview);
        waitFor(() -> plain.getAdapter().getCount() == 2);
        // Opened without the REMOVE extra, the rows keep their remove icons GONE.
        assertEquals(android.view.View.GONE, plain.getAdapter().getView(0, null, plain).findViewById(R.id.iv_remove).getVisibility());
    }

    @Test
    public void aliasOnlyForFriends() {
        asWang();
        HandleFriendActivity screen = open(HandleFriendActivity.class,
                new Intent().putExtra(Constant.ACCOUNT, LI).putExtra(Constant.UID, "1002"));
        screen.findViewById(R.id.lin_alias).performClick();
        dialogInput().setText("小李");
        press("确定");
        assertEquals("该好友不可修改备注！", ShadowToast.getTextOfLatestToast());
        // The refusal only shows a toast. The screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void profileOfColleagueAllowsChatButNoMoreMenu() {
        asWang();
        ContactIntroActivity intro = open(ContactIntroActivity.class, new Intent().putExtra(KEYS.ACCOUNT, LI));
        // For a colleague, the contact info is shown without any add-friend step.
        waitFor(() -> intro.findViewById(R.id.lin_contact_info).getVisibility() == android.view.View.VISIBLE);
        assertEquals("1993年07月25日", ((TextView) intro.findViewById(R.id.tv_intro_birthday)).getText().toString());
        intro.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.more));
        // The More menu item starts nothing for a colleague.
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void userSearchMatchesNameOrMobileButNeverMe() {
        asWang();
        AddContactActivity screen = open(AddContactActivity.class);
        EditText input = (EditText) screen.findViewById(R.id.et_input);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // A mobile-number prefix matches two users. The logged-in account is left out of the
        // results.
        input.setText("1380000000");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("李摄影", "陈店员"), rows(list));
        // 店 also appears in the logged-in user's own name, but only the other match is listed.
        input.setText("店");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("陈店员"), rows(list));
    }

    @Test
    public void aRefusedSearchEmptiesTheShownList() throws Exception {
        asWang();
        AddContactActivity screen = open(AddContactActivity.class);
        EditText input = (EditText) screen.findViewById(R.id.et_input);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        input.setText("李");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getCount() == 1);
        // Input of spaces only is treated as empty. A toast asks for a mobile number or nickname.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for outstanding answers so the count is read after any pending search reply.
        waitForAnswers();
        assertEquals("请输入手机号或昵称", ShadowToast.getTextOfLatestToast());
        // The earlier single result must be cleared, not left on screen.
        assertEquals(0, list.getCount());
    }

    @Test
    public void colleagueSearchSkipsFriendsWithoutAlias() {
        asWang();
        HomeActivity home = contactsTab();
        home.findViewById(R.id.tv_search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.listview);
        search.onQueryTextChange("李");
        // A colleague row shows the name and the department.
        assertEquals(Arrays.asList("同事及好友", "李摄影|摄影部"), rows(list));
        search.onQueryTextChange("样片");
        // No colleague or friend matches 样片, so not even a header row is shown.
        assertEquals(0, list.getAdapter().getCount());
        // Confirms the condition the test's name rests on: CHEN has no alias in FriendDataCache.
        assertTrue(FriendDataCache.getInstance().getFriendByAccount(CHEN).getAlias() == null);
    }
}
