/*
 * Follows the app from the login screen through Home's tabs and out again, and checks how pushes
 * are routed. The stored login lives in preferences (UID, sid, IS_LOGIN) that login, the launcher
 * check and logout read and write. Server-backed steps such as login, version checks, badges and
 * uploads answer in the background, so tests poll with waitFor before asserting. Screens started
 * by a click are reached by opening their started intent, and results are handed back with
 * receiveResult. Helpers lay out a RecyclerView at a fixed size so its rows exist before one is
 * tapped or its badge read, build JPush intents for the receiver, and read the next activity the
 * application started.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.entity.ContactsInfo;
import com.altavio.photostudiohelper.receiver.JpushReceiver;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The start path and the jobs behind the Home tabs, from the launcher (needs the modules and the IM stand-in,
 * so it runs once the core files they name are in the build, with App as the application).
 */
public class CoreStartTest extends CoreTest {

    /**
     * Preferences of the running application, the same store the screens keep the login state in.
     */
    static Preference prefs() {
        return Preference.create(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a new HomeActivity; each call gives a fresh instance.
     */
    static HomeActivity home() {
        return open(HomeActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsShowsTheServersMessageThenOpensHome() {
        // An empty UID keeps the login screen open instead of forwarding to Home.
        prefs().setPrefString(Constant.UID, "");
        LoginActivity a = open(LoginActivity.class);
        // The fields are checked in order, username first and then password, each with its own
        // toast.
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.username, "13800000001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong password goes to the server, whose error message returns later as a toast, so
        // the test waits for it.
        type(a, R.id.password, "000000");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.password, "123456");
        a.findViewById(R.id.btn_login).performClick();
        // A correct login finishes the screen, starts Home, and stores uid 1001, sid 1 and
        // IS_LOGIN true.
        waitFor(a::isFinishing);
        started(a, HomeActivity.class);
        assertEquals("1001", prefs().getPrefString(Constant.UID, ""));
        assertEquals("1", prefs().getPrefString(Constant.sid, ""));
        assertTrue(prefs().getPrefBoolean(KEYS.IS_LOGIN, false));
    }

    @Test
    public void theLauncherGoesOnToHomeOnlyWithAStoredLogin() {
        // With IS_LOGIN true and the UID left by the base class's login, the screen finishes at
        // once and starts Home.
        prefs().setPrefBoolean(KEYS.IS_LOGIN, true);
        LoginActivity a = open(LoginActivity.class);
        assertTrue(a.isFinishing());
        started(a, HomeActivity.class);

        // Clearing only the UID, with IS_LOGIN still true, is enough to keep the next login screen
        // open.
        prefs().setPrefString(Constant.UID, "");
        LoginActivity b = open(LoginActivity.class);
        assertFalse(b.isFinishing());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        assertTrue(h.findViewById(R.id.tab4).isSelected());
        assertFalse(h.findViewById(R.id.tab1).isSelected());
        // The user info row is shown only once the Me tab is selected.
        assertTrue(h.findViewById(R.id.rl_userinfo).isShown());
        // The first back press only toasts and leaves Home open; the second, sent right after it,
        // finishes Home.
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(h.isFinishing());
    }

    @Test
    public void updatePromptOnlyForANewerVersionCode() throws Exception {
        // Home checks for a newer version when it opens; the server store holds a newer one, so
        // the update dialog appears after the check returns.
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发现新版本 4.1", dialogText(R.id.tv_update_version));
        // 立即更新: the installer is downloaded and handed to the system
        forgetFileProviderRoots();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it found; polling goes on past
        // intents that are not ACTION_VIEW, such as the permission request, until the installer
        // intent appears.
        Intent[] install = new Intent[1];
        // (Home's permission request comes first)
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The installer is handed over as an APK MIME type with a path ending in .apk.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith(".apk"));
        forgetFileProviderRoots();
        // Dismissing the dialog and resetting the shadow leaves no dialog, so the second Home's
        // check starts from nothing.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        // Deleting the version row with versioncode 100 leaves no newer version, so the second
        // Home must not show a prompt.
        server.store().delete("core_versions", "versioncode", "100");
        HomeActivity h = home();
        waitFor(() -> h.findViewById(R.id.tab1) != null);
        idle();
        // Passes when no dialog was shown at all or when the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileOpensFromTheMeTabAndSavesTheNickname() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        h.findViewById(R.id.rl_userinfo).performClick();
        // Opens the profile from the intent Home started, so the profile screen is a real activity
        // that can receive results.
        CurrentUserInfoActivity profile = open(CurrentUserInfoActivity.class, started(h, CurrentUserInfoActivity.class));
        profile.findViewById(R.id.rl_nickname).performClick();
        Intent edit = started(profile, EditUserInfoActivity.class);
        // The nickname row starts the editor with TYPE 0.
        assertEquals(0, edit.getIntExtra("TYPE", -1));
        // The editor's answer is handed back directly, with result code 0 and the new name under
        // "backInfo"; the profile then saves it to the nickname preference and to the server's
        // users row.
        shadowOf(profile).receiveResult(edit, 0, new Intent().putExtra("backInfo", "王总"));
        waitFor(() -> "王总".equals(prefs().getPrefString(Constant.nickname, "")));
        assertEquals("王总", server.store().find("users", "uid", "1001").get("nickname").getAsString());
    }

    @Test
    public void theRegionalManagerOfMyStoreIsOfferedToCall() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        // The row looks up the regional manager of the admin's store and asks whether to call
        // them.
        h.findViewById(R.id.me_marketmanager).performClick();
        // the alert, not the update prompt Home shows as well
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null
                && "联系区域经理(赵经理)?".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)).getText().toString()));
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so a 720 by 1280
     * layout is forced first; a position outside the laid-out rows has no holder, and the click
     * then fails with a NullPointerException.
     */
    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Lays the list out the same way as tapRow, then reads the row's red point, returning its text
     * when it is visible and an empty string when it is not.
     */
    static String badge(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView badge = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_red_point);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void theWorkbenchOpensTheModulesWithBadgesAndHidesFinanceFromStaff() {
        // Seeds an approval with status 1, step 0 and 1001 among its approvers, for the approval
        // row's unread point and count.
        JsonObject pending = new JsonObject();
        pending.addProperty("status", 1);
        pending.addProperty("step", 0);
        JsonArray approvers = new JsonArray();
        approvers.add("1001");
        pending.add("approvers", approvers);
        server.store().insert("approve_apps", pending);
        // today: two work items of mine and one track reminder, no birthdays
        String today = java.time.LocalDate.now().toString();
        for (JsonObject info : rows("erp_customer_info")) {
            info.addProperty("birthday", "");
        }
        for (JsonObject track : rows("erp_track_records")) {
            track.addProperty("rtime", "");
        }
        // Replaces 1001's work items with exactly two for today, which badge position 8 must show
        // as "2".
        server.store().delete("erp_work", "uid", "1001");
        for (String time : new String[]{"09:00", "14:00"}) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", "1001");
            item.addProperty("date", today);
            item.addProperty("time", time);
            server.store().insert("erp_work", item);
        }
        // One track reminder at 15:00 today makes badge position 9 show "1".
        JsonObject track = new JsonObject();
        track.addProperty("customer_id", "3");
        track.addProperty("rtime", today + " 15:00");
        server.store().insert("erp_track_records", track);
        // As admin the workbench lists all 10 modules.
        prefs().setPrefString(Constant.type, Constant.Authority_admin);
        HomeActivity h = home();
        RecyclerView erp = (RecyclerView) h.findViewById(R.id.erp_recycler);
        RecyclerView work = (RecyclerView) h.findViewById(R.id.work_recycler);
        assertEquals(10, erp.getAdapter().getItemCount());
        // the badges of 我的工作 (908) and 提醒 (909)
        waitFor(() -> "2".equals(badge(erp, 8)) && "1".equals(badge(erp, 9)));
        tapRow(erp, 0);
        assertEquals("com.altavio.photostudiohelper.erp.ui.neworder.CreateOrderActivity", shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // Position 5 opens today's finance, one of the modules the admin sees.
        tapRow(erp, 5);
        assertEquals("com.altavio.photostudiohelper.erp.ui.finance.TodayFinanceActivity", shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // The approval count arrives later, so row 0 is tapped again on each pass until its red
        // point is visible; the started intent then must carry UNREAD_NUM of at least 1.
        waitFor(() -> {
            tapRow(work, 0);
            return work.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE;
        });
        Intent approve = shadowOf(h).getNextStartedActivity();
        assertEquals("com.altavio.photostudiohelper.work.shenpi.ui.ExamineAndApproveActivity", approve.getComponent().getClassName());
        assertTrue(approve.getIntExtra("UNREAD_NUM", 0) >= 1);

        // Logged in as 1002 with type "2", the workbench lists 9 modules instead of 10.
        loggedIn("1002", "1");
        prefs().setPrefString(Constant.type, "2");
        RecyclerView staffErp = (RecyclerView) home().findViewById(R.id.erp_recycler);
        assertEquals(9, staffErp.getAdapter().getItemCount());
    }

    @Test
    public void toolsOpenTheMicroFormAfterTheContactsUploadAndTheShareHelper() {
        HomeActivity h = home();
        RecyclerView tools = (RecyclerView) h.findViewById(R.id.tool_recycler);
        // The tools list is filled in the background and holds three rows once loaded.
        waitFor(() -> tools.getAdapter().getItemCount() == 3);
        tapRow(tools, 0);
        Intent toolIntent = started(h, com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity.class);
        // The first tool opens the share screen with Ju_Share_Type 3.
        assertEquals(3, toolIntent.getIntExtra(KEYS.Ju_Share_Type, -1));
        com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity tool = open(com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity.class, toolIntent);
        waitFor(() -> "报名、预约、问卷，一张表单全搞定".contentEquals(((TextView) tool.findViewById(R.id.intro_share)).getText()));
        assertTrue(tool.findViewById(R.id.convert).isShown());
        // The convert button asks first in a dialog; confirming starts the contacts picker, whose
        // result the test hands back with one chosen contact.
        tool.findViewById(R.id.convert).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        Intent pick = started(tool, SystemContactsActivity.class);
        ArrayList<ContactsInfo> chosen = new ArrayList<>();
        chosen.add(new ContactsInfo("张小姐", "13700000001"));
        shadowOf(tool).receiveResult(pick, RESULT_OK, new Intent().putExtra(SystemContactsActivity.RESULT_DATA, chosen));
        // After the upload the buy button's text changes, and the server holds one contact row for
        // 1001.
        waitFor(() -> "立即使用".contentEquals(((Button) tool.findViewById(R.id.buy)).getText()));
        assertEquals(1, server.store().where("core_phone_contacts", "uid", "1001").size());
        tool.findViewById(R.id.buy).performClick();
        assertEquals("com.altavio.photostudiohelper.form.ui.MainActivity", shadowOf(tool).getNextStartedActivity().getComponent().getClassName());

        // The second tool opens another share screen, whose buy button starts the share helper's
        // home screen.
        tapRow(tools, 1);
        com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity nineGrid = open(com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity.class,
                started(h, com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity.class));
        waitFor(() -> "立即使用".contentEquals(((Button) nineGrid.findViewById(R.id.buy)).getText()));
        nineGrid.findViewById(R.id.buy).performClick();
        // the screens started last, passing over Home's permission requests
        Intent[] started = {null};
        waitFor(() -> {
            Intent next = shadowOf(nineGrid).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent share = started[0];
        assertEquals("com.altavio.sharehelper.ui.HomeActivity", share.getComponent().getClassName());
        // The share helper must receive a serializable "data" extra.
        assertNotNull(share.getSerializableExtra("data"));
    }

    @Test
    public void settingsLogOutBackToTheLoginScreen() {
        // Logs in through the screen so logout has a real session to undo.
        prefs().setPrefString(Constant.UID, "");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // A friend is added so logout can be shown to empty the friend list.
        IMHelper.getInstance().getFriendList().add(new FriendContactEntity());
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        h.findViewById(R.id.me_setting).performClick();
        SettingActivity settings = open(SettingActivity.class, started(h, SettingActivity.class));
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        idle();
        // Logout starts the login screen, clears IS_LOGIN and the UID, and keeps the username for
        // the next login.
        assertEquals(LoginActivity.class.getName(), opened());
        assertFalse(prefs().getPrefBoolean(KEYS.IS_LOGIN, true));
        assertEquals("", prefs().getPrefString(Constant.UID, ""));
        assertEquals("13800000001", prefs().getPrefString(Constant.username, ""));
        assertTrue(IMHelper.getInstance().getFriendList().isEmpty());
        // the IM account is logged out too: a message to it no longer counts
        ImCloud.get().send("13800000003", SessionTypeEnum.P2P, "13800000001", "明天拍样片");
        idle();
        assertEquals(0, h.getUnreadMsgCountTotal());
    }

    /**
     * Builds a push intent with notification id 7 and the JSON payload under EXTRA_EXTRA, and
     * hands it straight to a new JpushReceiver.
     */
    static void push(String action, String json) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        extras.putString(JPushInterface.EXTRA_EXTRA, json);
        intent.putExtras(extras);
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Class name of the oldest activity start the application has not yet reported; each call
     * takes one start from the queue, so calls must match the starts in order.
     */
    static String opened() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushesAreStoredAndOpenTheirScreens() throws Exception {
        // A received action 10 push is stored as a PushSecMessage with notification id 7, and its
        // details' title becomes the last message preference.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"10\",\"type\":\"0\",\"details\":\"{\\\"title\\\":\\\"新功能\\\",\\\"content\\\":\\\"上线了\\\"}\"}");
        assertEquals(7, DB.getDB().findAll(PushSecMessage.class).get(0).getPushId());
        assertEquals("新功能", prefs().getPrefString(KEYS.SEC_LAST_MSG, ""));
        // A received action 1 push only sets PUSH_GG.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"1\",\"type\":\"0\",\"details\":\"{}\"}");
        assertTrue(prefs().getPrefBoolean(Constant.PUSH_GG, false));

        // Opening action 1 starts the bulletin board and clears PUSH_GG; actions 10, 11 and 13
        // open feedback, work aid and the form count detail.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"1\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(BulletinBoardActivity.class.getName(), opened());
        assertFalse(prefs().getPrefBoolean(Constant.PUSH_GG, true));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"10\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(OnlineFeedBackActivity.class.getName(), opened());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"11\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(WorkAidActivity.class.getName(), opened());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"13\",\"type\":\"0\",\"details\":\"{\\\"activity_id\\\":\\\"1\\\"}\"}");
        assertEquals("com.altavio.photostudiohelper.form.ui.FormCountDetailActivity", opened());

        // A received action 3 push makes a newly opened Home show the address book count.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"3\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(View.VISIBLE, home().findViewById(R.id.addressbook_msg_num).getVisibility());
    }
}
