package com.altavio.photostudiohelper.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.im.group.GroupChatSettingActivity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.helper.SessionHelper;
import com.altavio.photostudiohelper.ui.HomeActivity;
import com.altavio.testing.ServerTest;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.team.model.TeamMessageReadInfo;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.selvenor.Config;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The IM screens as a user reaches them after logging in (studio log in, then the IM service). */
public abstract class ImTest extends ServerTest {
    /** uid 1001, owner of the seeded group 一店工作群, friend of 1003. */
    static final String WANG = "13800000001";
    /** uid 1002, same store as 1001, member of 一店工作群. */
    static final String LI = "13800000002";
    /** uid 1003, the other store. */
    static final String CHEN = "13800000003";

    @Before
    public void forgetLastAccount() throws Exception {
        // the process-wide caches and tables of the account logged in before
        IMHelper.getInstance().clearCache();
        for (Class<?> table : new Class<?>[]{GroupEntity.class, FriendContactEntity.class, ContactEntity.class,
                DepartmentEntity.class, TeamMessageReadInfo.class}) {
            DB.getDB().dropTable(table);
        }
    }

    /** What logging in leaves for IM: the studio prefs, the IM login, the session options and observers. */
    static void imLoggedIn(String uid, String sid, String account, String password) {
        loggedIn(uid, sid);
        Preference.create(Config.app()).setPrefString(Constant.ACCOUNT, account);
        NimUIKit.init(Config.app());
        SessionHelper.init();
        IMObserver.getInstance().setNeedRefresh(false);
        IMObserver.getInstance().init();
        final boolean[] done = {false};
        NimUIKit.doLogin(new LoginInfo(account, password), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                assertEquals(200, code);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    static void asWang() {
        imLoggedIn("1001", "1", WANG, "123456");
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The texts of the list's rows (all the TextViews of each row, joined by "|"). */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (TextView v : views(list.getAdapter().getView(i, null, list), TextView.class)) {
                if (v.getVisibility() == View.VISIBLE && v.getText().length() > 0) {
                    row.append(row.length() > 0 ? "|" : "").append(v.getText());
                }
            }
            out.add(row.toString());
        }
        return out;
    }

    static int rowOf(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Taps the button with this text in the dialog shown last. */
    static void press(String text) {
        for (TextView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText()) && v.getVisibility() == View.VISIBLE) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The text box of the input dialog shown last. */
    static EditText dialogInput() {
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg);
    }

    /** Another user's request straight to the server (another phone): the reply body. */
    static String post(String path, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/index.php/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Home as log in leaves it, once the IM loads it starts (colleagues, friends, groups) have answered. */
    static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class);
        try {
            waitForAnswers();
            // Home's permission request
            while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return home;
    }

    /** Home on the contacts tab, once the colleague load the tab starts has answered. */
    static HomeActivity contactsTab() {
        HomeActivity home = home();
        try {
            home.findViewById(R.id.tab3).performClick();
            // the tab is added, and sends its loads, when the main looper runs
            idle();
            waitForAnswers();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return home;
    }

    /** The seeded group 一店工作群 as the logged-in member's group list has it after Home loaded it. */
    static GroupEntity seededGroup() {
        home();
        List<GroupEntity> all = new ArrayList<>(IMHelper.getInstance().getOwnGroupList());
        all.addAll(IMHelper.getInstance().getInGroupList());
        return all.get(0);
    }

    /** The team chat groupSettings opened last. */
    static com.netease.nim.uikit.session.activity.MessageActivity teamChat;

    /** The team chat of the seeded group, then its settings through the chat's option button. */
    static GroupChatSettingActivity groupSettings() {
        GroupEntity group = seededGroup();
        com.netease.nim.uikit.session.activity.MessageActivity chat = teamChat = open(com.netease.nim.uikit.session.activity.MessageActivity.class,
                new Intent().putExtra("account", group.getTid()).putExtra("type", com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team));
        chat.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        GroupChatSettingActivity settings = follow(chat, GroupChatSettingActivity.class);
        waitFor(() -> ((android.widget.GridView) settings.findViewById(R.id.gridview)).getAdapter().getCount() > 2);
        return settings;
    }
}
