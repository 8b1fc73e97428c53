/*
 * Checks Home's conversations and contacts tabs, each hosted alone in a bare activity. Before each
 * test, the IM caches and the local group, friend, colleague and department tables are cleared,
 * and the account is logged in to IM; setup waits until the login callback reports code 200.
 * show() adds a tab fragment to a fresh host and runs the main looper so the tab has its view. The
 * tests then wait for the lists to fill from the server, tap rows and read the intents the host
 * was asked to start. The last test points the HTTP client at a dead address to show colleagues
 * still load from the database.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.contact.FriendListActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.selvenor.Config;
import com.selvenor.http.OkHttpClientManager;
import com.selvenor.fragment.RootFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home's IM tabs (conversations, contacts) on their own host, as 王店长 logged in to the studio and to IM. */
public class CoreImTabsTest extends CoreTest {

    /** An app screen that shows one Home tab. */
    public static class Host extends AppBaseActivity {
        /**
         * The tab goes into android.R.id.content through show(), not into a view of this layout.
         */
        @Override
        protected int getLayout() {
            return R.layout.fragment_ju_share_page;
        }

        /**
         * The base activity's view and data hooks do nothing here, so the only content is the tab
         * show() adds.
         */
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    @Before
    public void imLoggedIn() throws Exception {
        // Without this, groups, friends, colleagues and departments cached or stored by an earlier
        // test could fill the tabs before the server answers.
        IMHelper.getInstance().clearCache();
        for (Class<?> table : new Class<?>[]{GroupEntity.class, FriendContactEntity.class, ContactEntity.class, DepartmentEntity.class}) {
            DB.getDB().dropTable(table);
        }
        Preference.create(Config.app()).setPrefString(Constant.ACCOUNT, "13800000001");
        NimUIKit.init(Config.app());
        // The flag is set only when the code is 200, so any other login result leaves waitFor's
        // condition false.
        boolean[] done = {false};
        NimUIKit.doLogin(new LoginInfo("13800000001", "123456"), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                done[0] = code == 200;
            }
        });
        waitFor(() -> done[0]);
    }

    static Host show(RootFragment tab) {
        // setup() takes the host through create, start and resume before the tab is added, and
        // idle() then runs the looper so the added fragment's getView() is ready for the caller.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.addOrShowFragment(host.getSupportFragmentManager().beginTransaction(), tab, android.R.id.content);
        idle();
        return host;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsListTheAssistantWorkAidAndMySessionsWithUnreadCounts() throws Exception {
        // The stored secretary message and the two last-message prefs give the first two rows; the
        // P2P message sent to this account by account 1003 gives the third.
        DB.getDB().save(new Gson().fromJson("{\"title\":\"新功能\",\"content\":\"上线了\"}", PushSecMessage.class));
        Preference.create(Config.app()).setPrefString(KEYS.SEC_LAST_MSG, "新功能");
        Preference.create(Config.app()).setPrefString(KEYS.WORK_AID_LAST_MSG, "任务提醒");
        ImCloud.get().send("13800000003", SessionTypeEnum.P2P, "13800000001", "明天拍样片");
        int[] unread = {-1};
        ConversationListFragment tab = new ConversationListFragment();
        tab.setUnreadCountCallback(count -> unread[0] = count);
        Host host = show(tab);
        ListView list = (ListView) tab.getView().findViewById(R.id.conversation_list);
        // Three rows are the secretary, the work aid and the one chat; the total of 2 is the
        // secretary's unread 1 plus the chat's one unread message.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(2, unread[0]);
        View sec = list.getAdapter().getView(0, null, list);
        assertEquals("小秘书", text(sec, R.id.tv_name_conversation));
        assertEquals("新功能", text(sec, R.id.tv_msg_conversation));
        assertEquals("1", text(sec, R.id.tv_unread_conversation));
        assertEquals("任务提醒", text(list.getAdapter().getView(1, null, list), R.id.tv_msg_conversation));
        View chat = list.getAdapter().getView(2, null, list);
        assertEquals("陈店员", text(chat, R.id.tv_name_conversation));
        assertEquals("明天拍样片", text(chat, R.id.tv_msg_conversation));

        // A null view is enough because the list's click listener reads only the position; rows 0,
        // 1 and 2 open the feedback chat, the work aid and the P2P session.
        list.performItemClick(null, 0, 0);
        started(host, OnlineFeedBackActivity.class);
        list.performItemClick(null, 1, 1);
        started(host, WorkAidActivity.class);
        list.performItemClick(null, 2, 2);
        Intent session = shadowOf(host).getNextStartedActivity();
        assertEquals("13800000003", session.getStringExtra(MessageActivity.EXTRA_ACCOUNT));

        // After the stored secretary message is deleted and the broadcast sent, the total falls
        // from 2 to 1: the secretary's count drops to 0 and the chat's 1 remains.
        host.sendBroadcast(new Intent(KEYS.WORK_AID_RECEIVER_ACTION));
        DB.getDB().delete(PushSecMessage.class);
        host.sendBroadcast(new Intent(KEYS.SEC_RECEIVER_ACTION));
        waitFor(() -> unread[0] == 1);
    }

    /**
     * Only ContactItem rows are matched, by display name, so function rows and headers are
     * skipped; -1 when absent lets waitFor poll until the colleague appears.
     */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem && name.equals(((ContactItem) item).getContact().getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void contactsTabListsMyColleaguesAndOpensAChat() {
        ContactListFragment tab = new ContactListFragment();
        Host host = show(tab);
        ListView list = (ListView) tab.getView().findViewById(R.id.contact_list);
        waitFor(() -> rowOf(list, "李摄影") >= 0);
        int colleague = rowOf(list, "李摄影");
        list.performItemClick(null, colleague, colleague);
        assertEquals("13800000002", shadowOf(host).getNextStartedActivity().getStringExtra(MessageActivity.EXTRA_ACCOUNT));
        // Stays -1 if the friend function row is missing; if it appears more than once, the last
        // match wins.
        int friends = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == ContactListFragment.FuncItem.FRIEND) {
                friends = i;
            }
        }
        list.performItemClick(null, friends, friends);
        assertEquals(FriendListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colleaguesStillShowFromTheDatabaseWhenTheServerCannotBeReached() throws Exception {
        ContactListFragment tab = new ContactListFragment();
        show(tab);
        waitFor(() -> rowOf((ListView) tab.getView().findViewById(R.id.contact_list), "李摄影") >= 0);
        // next start: the memory is empty and the server out of reach
        IMHelper.getInstance().clearCache();
        // Port 1 on loopback has nothing listening, so the second tab's requests fail.
        OkHttpClientManager.setServer("http://127.0.0.1:1");
        ContactListFragment again = new ContactListFragment();
        show(again);
        // Lets the failed load finish, so the rows checked next come from the database the first
        // tab filled.
        waitForAnswers();
        assertTrue(rowOf((ListView) again.getView().findViewById(R.id.contact_list), "李摄影") >= 0);
    }
}
