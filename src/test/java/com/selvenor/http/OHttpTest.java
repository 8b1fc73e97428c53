package com.selvenor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.altavio.testing.ServerTest;
import com.cyriro.activity.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineStatusCenter;
import com.selvenor.Config;
import com.selvenor.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

public class OHttpTest extends ServerTest {
    private static final String LOGIN = "https://api.studio.example/index.php/home/login/login";
    private final List<String> events = new ArrayList<>();
    private final List<Integer> lostCodes = new ArrayList<>();

    public static class Screen extends BaseActivity {
        @Override
        protected int getLayout() {
            return R.layout.dialog_autoprogress;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    private final HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        protected void onSuccess(String result) {
            events.add("success " + result);
        }

        @Override
        protected void codeNotFor1(String message) {
            events.add("code " + message);
        }

        @Override
        protected void onCancelled() {
            events.add("cancelled");
        }

        @Override
        protected void onFinished() {
            events.add("finished");
        }
    };

    @Before
    public void hook() {
        Config.setExtendInterface(code -> lostCodes.add(code));
    }

    private Map<String, Object> login(String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", "13800000001");
        map.put("password", password);
        return map;
    }

    @Test
    public void postReachesTheSetServerAndCode1ReachesOnSuccess() throws Exception {
        OHttp.create(null).HttpPost2(LOGIN, login("123456"), false, callback);
        waitFor(() -> events.contains("finished"));
        JSONObject body = new JSONObject(events.get(0).substring("success ".length()));
        assertEquals(1, body.getInt("code"));
        assertEquals("1001", body.getJSONObject("result").getString("uid"));
    }

    @Test
    public void otherCodeReachesCodeNotFor1WithTheServersMessage() {
        OHttp.create(null).HttpPost2(LOGIN, login("wrong"), false, callback);
        waitFor(() -> events.contains("finished"));
        assertEquals("code 用户名或密码错误", events.get(0));
    }

    @Test
    public void code6ReachesTheLoginLostHook() {
        Map<String, Object> map = login("123456");
        map.put("uid", "9999");
        OHttp.create(null).HttpPost2(LOGIN, map, false, callback);
        waitFor(() -> events.contains("finished"));
        assertEquals(List.of(-2), lostCodes);
        assertEquals(List.of("finished"), events);
    }

    @Test
    public void cancelledCallReachesOnCancelled() {
        CountDownLatch answer = new CountDownLatch(1);
        server.route("test/held", req -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "";
        });
        Call call = OHttp.create(null).HttpPost2("https://api.studio.example/test/held", new HashMap<>(), false, callback);
        call.cancel();
        waitFor(() -> events.contains("finished"));
        answer.countDown();
        assertEquals("cancelled", events.get(0));
    }

    @Test
    public void baseActivityAddsUidExceptForLogin() {
        loggedIn("1002", "1");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Map<String, Object> other = new HashMap<>();
        screen.HttpPost("https://studio.example/index.php/form/activity/form_list", other, false, callback);
        Map<String, Object> login = login("123456");
        screen.HttpPost2(LOGIN, login, false, callback);
        assertEquals("1002", other.get("uid"));
        assertFalse(login.containsKey("uid"));
    }

    @Test
    public void kickedOutDialogHandsOffToTheLoginLostHook() {
        Robolectric.buildActivity(Screen.class).setup();
        ((OnlineStatusCenter) NIMClient.getService(AuthServiceObserver.class)).setStatus(StatusCode.KICKOUT);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.positivebutton)).performClick();
        assertEquals(List.of(-1), lostCodes);
    }
}
