package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.receiver.JpushReceiver;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.entity.PushSecMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The start path and the jobs behind the Home tabs, from the launcher (needs the modules and the IM stand-in,
 * so it runs once the core files they name are in the build, with App as the application).
 */
public class CoreStartTest extends CoreTest {

    static Preference prefs() {
        return Preference.create(RuntimeEnvironment.getApplication());
    }

    static HomeActivity home() {
        return open(HomeActivity.class);
    }

    @Test
    public void j1LoginRefusesEmptyFieldsShowsTheServersMessageThenOpensHome() {
        prefs().setPrefString(Constant.UID, "");
        LoginActivity a = open(LoginActivity.class);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.username, "13800000001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.password, "000000");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.password, "123456");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        started(a, HomeActivity.class);
        assertEquals("1001", prefs().getPrefString(Constant.UID, ""));
        assertEquals("1", prefs().getPrefString(Constant.sid, ""));
        assertTrue(prefs().getPrefBoolean(KEYS.IS_LOGIN, false));
    }

    @Test
    public void theLauncherGoesOnToHomeOnlyWithAStoredLogin() {
        prefs().setPrefBoolean(KEYS.IS_LOGIN, true);
        LoginActivity a = open(LoginActivity.class);
        assertTrue(a.isFinishing());
        started(a, HomeActivity.class);

        prefs().setPrefString(Constant.UID, "");
        LoginActivity b = open(LoginActivity.class);
        assertFalse(b.isFinishing());
    }

    @Test
    public void j2TabsSwitchAndBackTwiceExits() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        assertTrue(h.findViewById(R.id.tab4).isSelected());
        assertFalse(h.findViewById(R.id.tab1).isSelected());
        assertTrue(h.findViewById(R.id.rl_userinfo).isShown());
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(h.isFinishing());
    }

    @Test
    public void j3UpdatePromptOnlyForANewerVersionCode() {
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发现新版本 4.1", dialogText(R.id.tv_update_version));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        server.store().delete("core_versions", "versioncode", "100");
        HomeActivity h = home();
        waitFor(() -> h.findViewById(R.id.tab1) != null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j11ProfileOpensFromTheMeTabAndSavesTheNickname() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        h.findViewById(R.id.rl_userinfo).performClick();
        CurrentUserInfoActivity profile = open(CurrentUserInfoActivity.class, started(h, CurrentUserInfoActivity.class));
        profile.findViewById(R.id.rl_nickname).performClick();
        Intent edit = started(profile, EditUserInfoActivity.class);
        assertEquals(0, edit.getIntExtra("TYPE", -1));
        shadowOf(profile).receiveResult(edit, 0, new Intent().putExtra("backInfo", "王总"));
        waitFor(() -> "王总".equals(prefs().getPrefString(Constant.nickname, "")));
        assertEquals("王总", server.store().find("users", "uid", "1001").get("nickname").getAsString());
    }

    @Test
    public void j14TheRegionalManagerOfMyStoreIsOfferedToCall() {
        HomeActivity h = home();
        h.findViewById(R.id.tab4).performClick();
        idle();
        h.findViewById(R.id.me_marketmanager).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "联系区域经理(赵经理)?".equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)).getText().toString()));
    }

    static void push(String action, String json) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        extras.putString(JPushInterface.EXTRA_EXTRA, json);
        intent.putExtras(extras);
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    static String opened() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j21PushesAreStoredAndOpenTheirScreens() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"10\",\"type\":\"0\",\"details\":\"{\\\"title\\\":\\\"新功能\\\",\\\"content\\\":\\\"上线了\\\"}\"}");
        assertEquals(7, DB.getDB().findAll(PushSecMessage.class).get(0).getPushId());
        assertEquals("新功能", prefs().getPrefString(KEYS.SEC_LAST_MSG, ""));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"1\",\"type\":\"0\",\"details\":\"{}\"}");
        assertTrue(prefs().getPrefBoolean(Constant.PUSH_GG, false));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"1\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(BulletinBoardActivity.class.getName(), opened());
        assertFalse(prefs().getPrefBoolean(Constant.PUSH_GG, true));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"10\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(OnlineFeedBackActivity.class.getName(), opened());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"11\",\"type\":\"0\",\"details\":\"{}\"}");
        assertEquals(WorkAidActivity.class.getName(), opened());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"13\",\"type\":\"0\",\"details\":\"{\\\"activity_id\\\":\\\"1\\\"}\"}");
        assertEquals("com.altavio.photostudiohelper.form.ui.FormCountDetailActivity", opened());
    }
}
