package com.altavio.photostudiohelper.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.cyriro.Constant;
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

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** One test per IM job, started from the screen that opens it. */
public class ImJobsTest extends ImTest {

    @Test
    public void friendListShowsFriendsByLetterAndOpensChat() {
        asWang();
        FriendListActivity friends = open(FriendListActivity.class);
        IMHelper.getInstance().loadContactList(friends);
        ListView list = (ListView) friends.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // header, then the C group with 陈店员
        assertEquals("C", rows(list).get(1));
        assertTrue(rows(list).get(2).contains("陈店员"));
        tap(list, 2);
        Intent chat = started(friends, MessageActivity.class);
        assertEquals(CHEN, chat.getStringExtra(MessageActivity.EXTRA_ACCOUNT));

        list.getChildAt(0).performClick();
        started(friends, NewFriendActivity.class);
        friends.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact));
        started(friends, AddContactActivity.class);
    }

    @Test
    public void newFriendsListsWhoAskedMe() {
        asWang();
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
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("李摄影"), rows(list));
        tap(list, 0);
        assertEquals(LI, started(screen, ContactIntroActivity.class).getStringExtra(KEYS.ACCOUNT));
    }

    @Test
    public void strangerProfileAddsFriendThenChats() {
        imLoggedIn("1002", "1", LI, "123456");
        ContactIntroActivity intro = open(ContactIntroActivity.class, new Intent().putExtra(KEYS.ACCOUNT, CHEN));
        View add = intro.findViewById(R.id.lin_add_friend);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("光影摄影二店", ((TextView) intro.findViewById(R.id.tv_belong)).getText().toString());
        intro.findViewById(R.id.tv_add_friend).performClick();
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
        dialogInput().setText("陈姐");
        press("确定");
        waitFor(screen::isFinishing);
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
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(post("netease/yunxin/friendsList", "uid", "1001").contains("\"result\":[]"));
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(CHEN));
    }

    @Test
    public void chatSettingsFromTheChatScreen() {
        asWang();
        ImCloud.get().send(CHEN, SessionTypeEnum.P2P, WANG, "明天拍样片");
        MessageActivity chat = open(MessageActivity.class, new Intent()
                .putExtra(MessageActivity.EXTRA_ACCOUNT, CHEN).putExtra(MessageActivity.EXTRA_TYPE, SessionTypeEnum.P2P));
        ListView messages = (ListView) chat.findViewById(R.id.listview);
        waitFor(() -> messages.getAdapter().getCount() == 1);
        chat.onOptionsItemSelected(new RoboMenuItem(0));
        ChatSettingActivity settings = follow(chat, ChatSettingActivity.class);
        assertEquals("陈店员", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());

        CheckBox notify = (CheckBox) settings.findViewById(R.id.cb_msg_switch);
        assertTrue(notify.isChecked());
        settings.findViewById(R.id.lin_msg_switch).performClick();
        idle();
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify(CHEN));

        settings.findViewById(R.id.tv_msg_record).performClick();
        assertEquals(SessionTypeEnum.P2P, started(settings, MessageHistoryActivity.class).getSerializableExtra("session_type"));

        settings.findViewById(R.id.tv_clear_msg_record).performClick();
        press("确定");
        assertEquals(0, messages.getAdapter().getCount());

        settings.findViewById(R.id.lin_create_groupchat).performClick();
        ContactSelectActivity.Option option = (ContactSelectActivity.Option) started(settings, ContactSelectActivity.class)
                .getSerializableExtra(ContactSelectActivity.EXTRA_OPTION);
        assertEquals(Arrays.asList(CHEN), option.alreadySelectedAccounts);
    }

    @Test
    public void createGroupChatThroughThePicker() {
        asWang();
        GroupListActivity groups = open(GroupListActivity.class);
        IMHelper.getInstance().loadColleagueList(groups);
        waitFor(() -> !IMHelper.getInstance().getColleagueList().isEmpty());
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.create_group_chat));
        Intent pick = started(groups, ContactSelectActivity.class);
        ContactSelectActivity picker = open(ContactSelectActivity.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        tap(list, rowOf(list, "李摄影"));
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(groups).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
        Intent team = started(groups, MessageActivity.class);
        String tid = team.getStringExtra(MessageActivity.EXTRA_ACCOUNT);
        assertEquals("王店长、李摄影", IMHelper.getInstance().getGroupById(tid).getTname());
        assertEquals(2, TeamDataCache.getInstance().getTeamById(tid).getMemberCount());
    }

    @Test
    public void joinedGroupsListOpensTeamChat() {
        imLoggedIn("1002", "1", LI, "123456");
        GroupListActivity groups = open(GroupListActivity.class);
        IMHelper.getInstance().loadGroupList(groups);
        waitFor(() -> !IMHelper.getInstance().getInGroupList().isEmpty());
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) groups.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        idle();
        ListView list = views(groups.findViewById(R.id.fragment_container), ListView.class).get(1);
        assertEquals(Arrays.asList("一店工作群"), rows(list));
        tap(list, 0);
        Intent team = started(groups, MessageActivity.class);
        assertEquals(SessionTypeEnum.Team, team.getSerializableExtra(MessageActivity.EXTRA_TYPE));
    }
}
