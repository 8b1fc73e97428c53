/*
 * Drives each instant-messaging task through its screens under Robolectric, one test per task.
 * Every test first calls asWang or imLoggedIn, then opens the starting screen or follows it from
 * the home screen, and acts through views, menu items and dialogs. Each test checks the Intent the
 * action starts and the state held by the NIM SDK services, the UIKit caches or the backend.
 * Robolectric does not pass results between activities, so picker and settings results are handed
 * back with receiveResult. Asynchronous work is awaited with waitFor or idle before each assertion
 * reads state.
 */
package com.altavio.photostudiohelper.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.im.contact.AddContactActivity;
import com.altavio.photostudiohelper.im.contact.ChatSettingActivity;
import com.altavio.photostudiohelper.im.contact.ContactIntroActivity;
import com.altavio.photostudiohelper.im.contact.ContactSelectActivity;
import com.altavio.photostudiohelper.im.contact.FriendListActivity;
import com.altavio.photostudiohelper.im.contact.HandleFriendActivity;
import com.altavio.photostudiohelper.im.contact.NewFriendActivity;
import com.altavio.photostudiohelper.im.group.GroupChatSettingActivity;
import com.altavio.photostudiohelper.im.group.GroupListActivity;
import com.altavio.photostudiohelper.im.group.GroupMemberListActivity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.session.MessageHistoryActivity;
import com.altavio.photostudiohelper.im.session.SearchActivity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.altavio.photostudiohelper.ui.HomeActivity;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nim.uikit.team.activity.TeamReadMessageMemberActivity;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** One test per IM job, started from the screen that opens it. */
public class ImJobsTest extends ImTest {

    @Test
    public void friendListShowsFriendsByLetterAndOpensChat() {
        asWang();
        // The flag is set before any screen is built. The new-request badge in the friend list is
        // expected visible below, and hidden once the new-friends screen has been opened from the
        // header.
        Preference.create(RuntimeEnvironment.getApplication()).setPrefBoolean(KEYS.PUSH_ADD_FRIEND, true);
        HomeActivity home = contactsTab();
        ListView contacts = (ListView) home.findViewById(R.id.contact_list);
        // rowOf finds the position by its visible text, so the test does not depend on where the
        // friends entry sits in the contacts menu.
        tap(contacts, rowOf(contacts, "我的好友"));
        FriendListActivity friends = follow(home, FriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.listview);
        // The adapter fills asynchronously. A count above 1 means the header plus at least one
        // more row has arrived.
        waitFor(() -> list.getAdapter().getCount() > 1);
        // header, then the C group with 陈店员
        assertEquals("C", rows(list).get(1));
        // Position 2 is the first friend under the C letter row. Tapping it must start a
        // one-to-one chat whose EXTRA_ACCOUNT is CHEN.
        assertTrue(rows(list).get(2).contains("陈店员"));
        tap(list, 2);
        Intent chat = started(friends, MessageActivity.class);
        assertEquals(CHEN, chat.getStringExtra(MessageActivity.EXTRA_ACCOUNT));

        View badge = friends.findViewById(R.id.tab_new_msg_label);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The click goes to child 0, the header view, rather than through tap on the list. The
        // header is what holds the badge and opens NewFriendActivity.
        list.getChildAt(0).performClick();
        started(friends, NewFriendActivity.class);
        assertEquals(View.GONE, badge.getVisibility());
        // The menu is never inflated. A RoboMenuItem carrying the add_contact id is passed
        // straight to onOptionsItemSelected.
        friends.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact));
        started(friends, AddContactActivity.class);
    }

    @Test
    public void newFriendsListsWhoAskedMe() {
        asWang();
        // Opened with no extras. The pending requests come from the logged-in account's own data,
        // and exactly one requester is expected.
        NewFriendActivity screen = open(NewFriendActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("陈店员"), rows(list));
    }

    @Test
    public void findUserByNameAndOpenTheirProfile() {
        asWang();
        AddContactActivity screen = open(AddContactActivity.class);
        type(screen, R.id.et_input, "李");
        EditText input = (EditText) screen.findViewById(R.id.et_input);
        // The search runs from the keyboard's search action on the input field, so the
        // editor-action listener is what gets exercised.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("李摄影"), rows(list));
        tap(list, 0);
        // The chosen user's account reaches the profile screen under KEYS.ACCOUNT.
        assertEquals(LI, started(screen, ContactIntroActivity.class).getStringExtra(KEYS.ACCOUNT));
    }

    @Test
    public void strangerProfileAddsFriendThenChats() {
        // Logs in with the 1002 credentials rather than asWang. CHEN is then not yet a friend,
        // which is why the add-friend panel is expected.
        imLoggedIn("1002", "1", LI, "123456");
        ContactIntroActivity intro = open(ContactIntroActivity.class, new Intent().putExtra(KEYS.ACCOUNT, CHEN));
        View add = intro.findViewById(R.id.lin_add_friend);
        // The panel becomes visible only after the profile loads, so the test waits for it before
        // reading the store name.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("光影摄影二店", ((TextView) intro.findViewById(R.id.tv_belong)).getText().toString());
        intro.findViewById(R.id.tv_add_friend).performClick();
        // After the add succeeds the contact panel replaces the add panel. The friendship is then
        // confirmed in both the views and FriendService.
        waitFor(() -> intro.findViewById(R.id.lin_contact_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend(CHEN));
        intro.findViewById(R.id.tv_send_msg).performClick();
        assertEquals(CHEN, started(intro, MessageActivity.class).getStringExtra(MessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void friendSettingsSetAliasThroughImService() {
        asWang();
        HandleFriendActivity screen = open(HandleFriendActivity.class,
                new Intent().putExtra(Constant.ACCOUNT, CHEN).putExtra(Constant.UID, "1003"));
        screen.findViewById(R.id.lin_alias).performClick();
        // dialogInput is the text field of the open dialog. press clicks the button labelled 确定
        // (confirm).
        dialogInput().setText("陈姐");
        press("确定");
        // The screen closes itself only once the alias update has finished, so waiting for
        // isFinishing orders the cache check after it.
        waitFor(screen::isFinishing);
        // The alias is read from FriendDataCache, so the change must reach the UIKit cache and not
        // just the screen.
        assertEquals("陈姐", FriendDataCache.getInstance().getFriendByAccount(CHEN).getAlias());
    }

    @Test
    public void friendSettingsDeleteFriend() throws Exception {
        asWang();
        HandleFriendActivity screen = open(HandleFriendActivity.class,
                new Intent().putExtra(Constant.ACCOUNT, CHEN).putExtra(Constant.UID, "1003"));
        screen.findViewById(R.id.tv_delete_friend).performClick();
        press("确定");
        waitFor(screen::isFinishing);
        // RESULT_OK is what the caller receives after a deletion.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The backend friend list for uid 1001 must come back with an empty result array. Together
        // with the SDK check below, this proves the deletion reached both sides.
        assertTrue(post("netease/yunxin/friendsList", "uid", "1001").contains("\"result\":[]"));
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(CHEN));
    }

    @Test
    public void chatSettingsFromTheChatScreen() {
        asWang();
        // CHEN sends one message to WANG before the chat opens. The history therefore loads with
        // exactly one item.
        ImCloud.get().send(CHEN, SessionTypeEnum.P2P, WANG, "明天拍样片");
        MessageActivity chat = open(MessageActivity.class, new Intent()
                .putExtra(MessageActivity.EXTRA_ACCOUNT, CHEN).putExtra(MessageActivity.EXTRA_TYPE, SessionTypeEnum.P2P));
        ListView messages = (ListView) chat.findViewById(R.id.listview);
        waitFor(() -> messages.getAdapter().getCount() == 1);
        // Item id 0 is the menu entry that leads to ChatSettingActivity here.
        chat.onOptionsItemSelected(new RoboMenuItem(0));
        // The displayed name is read on the settings screen the chat actually started, so it must
        // come from the chat partner.
        ChatSettingActivity settings = follow(chat, ChatSettingActivity.class);
        assertEquals("陈店员", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());

        CheckBox notify = (CheckBox) settings.findViewById(R.id.cb_msg_switch);
        assertTrue(notify.isChecked());
        // The click goes to the row, not the checkbox. idle lets the asynchronous change land
        // before FriendService is asked whether notifications are still needed.
        settings.findViewById(R.id.lin_msg_switch).performClick();
        idle();
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify(CHEN));

        settings.findViewById(R.id.tv_msg_record).performClick();
        // The history screen receives the session type under the plain string key session_type.
        assertEquals(SessionTypeEnum.P2P, started(settings, MessageHistoryActivity.class).getSerializableExtra("session_type"));

        settings.findViewById(R.id.tv_clear_msg_record).performClick();
        press("确定");
        // No waitFor here: once cleared, the still-open chat's message list must already be empty.
        assertEquals(0, messages.getAdapter().getCount());

        settings.findViewById(R.id.lin_create_groupchat).performClick();
        ContactSelectActivity.Option option = (ContactSelectActivity.Option) started(settings, ContactSelectActivity.class)
                .getSerializableExtra(ContactSelectActivity.EXTRA_OPTION);
        // Starting a group from a one-to-one chat preselects the current partner in the picker's
        // Option.
        assertEquals(Arrays.asList(CHEN), option.alreadySelectedAccounts);
    }

    @Test
    public void createGroupChatFromTheConversationsTab() {
        asWang();
        HomeActivity home = home();
        home.findViewById(R.id.tab2).performClick();
        // idle lets the tab switch settle before the group-chat menu item is clicked.
        idle();
        shadowOf(home).clickMenuItem(R.id.menu_start_group_chat);
        Intent pick = started(home, ContactSelectActivity.class);
        // started only returns the Intent. open builds a real picker from it so that its result
        // can be read.
        ContactSelectActivity picker = open(ContactSelectActivity.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // The result is ignored. The row is only looked up and stays unselected, which the member
        // count of 2 below confirms.
        rowOf(list, "陈店员");
        tap(list, rowOf(list, "李摄影"));
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's result code and Intent are handed back by hand. Robolectric does not
        // deliver them on its own.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The team is created asynchronously. The home screen starts the chat only once creation
        // returns.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent team = started(home, MessageActivity.class);
        String tid = team.getStringExtra(MessageActivity.EXTRA_ACCOUNT);
        // The name is built from the member names joined with 、 and the creator first. Creator 王店长
        // picking 李摄影 yields 王店长、李摄影.
        assertEquals("王店长、李摄影", IMHelper.getInstance().getGroupById(tid).getTname());
        assertEquals(2, TeamDataCache.getInstance().getTeamById(tid).getMemberCount());
    }

    @Test
    public void createGroupChatFromTheGroupsList() {
        asWang();
        home();
        GroupListActivity groups = open(GroupListActivity.class);
        // Same flow as from the conversations tab, but the picker is started by the group list's
        // own create menu item.
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.create_group_chat));
        Intent pick = started(groups, ContactSelectActivity.class);
        ContactSelectActivity picker = open(ContactSelectActivity.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        tap(list, rowOf(list, "李摄影"));
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(groups).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
        String tid = started(groups, MessageActivity.class).getStringExtra(MessageActivity.EXTRA_ACCOUNT);
        assertEquals("王店长、李摄影", IMHelper.getInstance().getGroupById(tid).getTname());
    }

    @Test
    public void joinedGroupsListOpensTeamChat() {
        imLoggedIn("1002", "1", LI, "123456");
        HomeActivity home = contactsTab();
        ListView contacts = (ListView) home.findViewById(R.id.contact_list);
        tap(contacts, rowOf(contacts, "我的群组"));
        GroupListActivity groups = follow(home, GroupListActivity.class);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) groups.findViewById(R.id.tablayout);
        // Tab 1 holds the groups this account has joined rather than the ones it owns.
        tabs.getTabAt(1).select();
        idle();
        // Both tabs' lists sit under fragment_container. Index 1 is the joined-groups list.
        ListView list = views(groups.findViewById(R.id.fragment_container), ListView.class).get(1);
        assertEquals(Arrays.asList("一店工作群"), rows(list));
        tap(list, 0);
        Intent team = started(groups, MessageActivity.class);
        // A group row opens MessageActivity in Team mode, not P2P.
        assertEquals(SessionTypeEnum.Team, team.getSerializableExtra(MessageActivity.EXTRA_TYPE));
    }

    @Test
    public void groupSettingsRenameMuteAddMember() {
        asWang();
        GroupChatSettingActivity settings = groupSettings();
        // The first owned group's tid is used to read the team back from TeamDataCache after each
        // change.
        GroupEntity group = IMHelper.getInstance().getOwnGroupList().get(0);

        settings.findViewById(R.id.lin_group_name).performClick();
        // The rename dialog opens already filled with the current name.
        assertEquals("一店工作群", dialogInput().getText().toString());
        // Advances the main looper by 200 ms before the keyboard check, so a keyboard request
        // posted with a delay up to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf((InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        dialogInput().setText("一店全员群");
        press("确定");
        TextView name = (TextView) settings.findViewById(R.id.tv_group_name);
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor(() -> "一店全员群".contentEquals(name.getText()));
        assertEquals("一店全员群", TeamDataCache.getInstance().getTeamById(group.getTid()).getName());

        CheckBox notify = (CheckBox) settings.findViewById(R.id.cb_msg_switch);
        assertTrue(notify.isChecked());
        // Toggled twice to check both directions. An unchecked box must mean the team is muted,
        // and checking it again must unmute it.
        settings.findViewById(R.id.lin_msg_switch).performClick();
        idle();
        assertFalse(notify.isChecked());
        assertTrue(TeamDataCache.getInstance().getTeamById(group.getTid()).mute());
        settings.findViewById(R.id.lin_msg_switch).performClick();
        idle();
        assertTrue(notify.isChecked());
        assertFalse(TeamDataCache.getInstance().getTeamById(group.getTid()).mute());

        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // With two members, position 2 is the cell after the two avatars, and it starts the member
        // picker. Position 3 opens the member list.
        tap(grid, 2);
        Intent pick = started(settings, ContactSelectActivity.class);
        ContactSelectActivity picker = open(ContactSelectActivity.class, pick);
        ListView people = (ListView) picker.findViewById(R.id.listview);
        // Accounts already in the group are shown but disabled in the picker.
        assertFalse(people.getAdapter().isEnabled(rowOf(people, "李摄影")));
        tap(people, rowOf(people, "陈店员"));
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView count = (TextView) settings.findViewById(R.id.tv_group_member_num);
        // Adding one member to two makes the shown count 3. The cache count is checked as well.
        waitFor(() -> "3".contentEquals(count.getText()));
        assertEquals(3, TeamDataCache.getInstance().getTeamById(group.getTid()).getMemberCount());
    }

    @Test
    public void ownerDismissesGroupAndTheChatCloses() throws Exception {
        asWang();
        GroupChatSettingActivity settings = groupSettings();
        String tid = IMHelper.getInstance().getOwnGroupList().get(0).getTid();
        // The owner's button reads 删除并退出 (delete and exit). A plain member sees a different label.
        assertEquals("删除并退出", ((TextView) settings.findViewById(R.id.btn_exit_group_chat)).getText().toString());
        settings.findViewById(R.id.btn_exit_group_chat).performClick();
        press("确定");
        waitFor(settings::isFinishing);
        // The result Intent marks the action as a dismiss under KEYS.DATA, with 0 as the fallback
        // when the extra is absent.
        assertEquals(KEYS.DISMISS_GROUP, shadowOf(settings).getResultIntent().getIntExtra(KEYS.DATA, 0));
        // The settings result is passed back to teamChat, which must close itself because the
        // group no longer exists.
        shadowOf(teamChat).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(teamChat.isFinishing());
        // The local group list drops the group asynchronously. The backend's group list for uid
        // 1001 with status 1 must also be empty.
        waitFor(() -> IMHelper.getInstance().getGroupById(tid) == null);
        assertTrue(post("netease/wy/group_list", "uid", "1001", "status", "1").contains("\"result\":[]"));
    }

    @Test
    public void ownerRemovesMemberFromMemberList() {
        asWang();
        GroupChatSettingActivity settings = groupSettings();
        // Position 3 in the owner's grid opens the member list in remove mode.
        tap((GridView) settings.findViewById(R.id.gridview), 3);
        GroupMemberListActivity members = follow(settings, GroupMemberListActivity.class);
        ListView list = (ListView) members.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // getView renders the row for that position directly, so its remove icon is reached
        // whichever children the ListView has laid out.
        list.getAdapter().getView(rowOf(list, "李摄影"), null, list).findViewById(R.id.iv_remove).performClick();
        press("确定");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("王店长"), rows(list));
        // Finishing the member list after a removal reports RESULT_OK to the settings screen.
        members.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
    }

    @Test
    public void globalSearchFindsFriendsGroupsAndMessages() {
        asWang();
        ImCloud.get().send(CHEN, SessionTypeEnum.P2P, WANG, "明天拍样片");
        // Two messages contain 样片, so the chat match below reports 2 related records.
        ImCloud.get().send(CHEN, SessionTypeEnum.P2P, WANG, "样片已修好");
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab2).performClick();
        idle();
        home.findViewById(R.id.tv_search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.listview);
        // onQueryTextChange is called directly. The results are checked with no wait, so the
        // search must fill the list synchronously.
        search.onQueryTextChange("样片");
        // Each query yields a section header row, then its matches. A chat match shows the partner
        // and the number of matching messages.
        assertEquals(Arrays.asList("聊天记录", "陈店员|2条相关聊天记录"), rows(list));
        search.onQueryTextChange("一店");
        assertEquals(Arrays.asList("群组", "一店工作群"), rows(list));
        search.onQueryTextChange("陈");
        assertEquals(Arrays.asList("同事及好友", "陈店员"), rows(list));
        // Position 1 is the first match under the header, and it opens a chat with that friend.
        tap(list, 1);
        assertEquals(CHEN, started(search, MessageActivity.class).getStringExtra(MessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void messageHistorySearchesOneSession() {
        asWang();
        ImCloud.get().send(CHEN, SessionTypeEnum.P2P, WANG, "明天拍样片");
        // One message in each direction, so the history shows both senders in the order they were
        // sent.
        ImCloud.get().send(WANG, SessionTypeEnum.P2P, CHEN, "好的");
        MessageHistoryActivity history = open(MessageHistoryActivity.class,
                new Intent().putExtra("session_id", CHEN).putExtra("session_type", SessionTypeEnum.P2P));
        ListView list = (ListView) history.findViewById(R.id.listview);
        assertEquals(Arrays.asList("陈店员：明天拍样片", "王店长：好的"), rows(list));
        type(history, R.id.et_search, "样片");
        // Typing a term narrows the history to the messages whose text contains it.
        assertEquals(Arrays.asList("陈店员：明天拍样片"), rows(list));
    }

    @Test
    public void teamMessageReadAndUnreadMembers() throws Exception {
        asWang();
        String tid = seededGroup().getTid();
        MessageActivity chat = open(MessageActivity.class, new Intent()
                .putExtra(MessageActivity.EXTRA_ACCOUNT, tid).putExtra(MessageActivity.EXTRA_TYPE, SessionTypeEnum.Team));
        type(chat, R.id.et_message, "下午三点开会");
        // The message is sent through the chat's own input and send button, so it is the client
        // that creates it.
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The sent message is read back from MsgService to get its UUID, which the read receipt
        // must carry.
        IMMessage sent = NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .queryMessageListBlock(tid, SessionTypeEnum.Team).get(0);
        // 李摄影's phone shows the message and acknowledges it to the team
        ImCloud.get().sendCustomNotification(LI, SessionTypeEnum.Team, tid,
                "{\"bindMsgUuid\":\"" + sent.getUuid() + "\",\"contentText\":\"下午三点开会\"}");
        // idle lets the acknowledgement be processed before the message is tapped.
        idle();
        tap(list, 0);
        Intent readers = started(chat, TeamReadMessageMemberActivity.class);
        // Tapping a sent team message starts the read-members screen with the readers' accounts
        // under ACCOUNTS.
        assertEquals(Arrays.asList(LI), readers.getStringArrayListExtra("ACCOUNTS"));
        // The screen is built through a controller, not open, so that it can be recreated later in
        // the test.
        ActivityController<TeamReadMessageMemberActivity> controller =
                Robolectric.buildActivity(TeamReadMessageMemberActivity.class, readers).setup();
        TeamReadMessageMemberActivity screen = controller.get();
        List<ListView> lists = views(screen.getWindow().getDecorView(), ListView.class);
        // There are two pages, read and unread. Their lists get adapters only after loading, hence
        // the wait.
        waitFor(() -> lists.size() == 2 && lists.get(0).getAdapter() != null);
        assertEquals(Arrays.asList("李摄影"), rows(lists.get(0)));
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> lists.get(1).getAdapter() != null);
        // With the one read receipt delivered, the unread page is expected to be empty.
        assertEquals(0, lists.get(1).getAdapter().getCount());
        // turned: the pages the fragment manager brings back still hold their members
        screen = controller.recreate().get();
        // The views are collected again because recreate builds a new view hierarchy.
        List<ListView> again = views(screen.getWindow().getDecorView(), ListView.class);
        waitFor(() -> again.get(1).getAdapter() != null);
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals(Arrays.asList("李摄影"), rows(again.get(0)));
    }

    @Test
    public void backgroundSyncFollowsFriendAndTeamChanges() throws Exception {
        asWang();
        contactsTab();
        // Opening the contacts tab must fill IMHelper's friend and owned-group lists from the
        // backend.
        assertEquals(CHEN, IMHelper.getInstance().getFriendList().get(0).getAccount());
        assertEquals("一店工作群", IMHelper.getInstance().getOwnGroupList().get(0).getTname());
        FriendListActivity friends = open(FriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.listview);
        // another phone: 李摄影 adds 王店长, 陈店员 starts a group with 王店长
        post("netease/yunxin/addFriends", "uid", "1002", "friendId", "1001");
        // The open friend list must pick up the new friend without being reopened.
        waitFor(() -> rows(list).toString().contains("李摄影"));
        // The new group is started by uid 1003 with WANG as the other member. Its name puts the
        // creator first, giving 陈店员、王店长.
        post("netease/wy/setup_group", "uid", "1003", "members", "[\"" + WANG + "\"]");
        waitFor(() -> !IMHelper.getInstance().getInGroupList().isEmpty());
        assertEquals("陈店员、王店长", IMHelper.getInstance().getInGroupList().get(0).getTname());
    }
}
