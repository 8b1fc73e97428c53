package com.altavio.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.stubserver.StudioServer;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.http.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Starts a freshly seeded server stand-in for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StudioServer server;

    @Before
    public void startServer() {
        server = StudioServer.start(0);
        OkHttpClientManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Calls still running would answer into the next test's main looper.
        Dispatcher dispatcher = dispatcher();
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        server.stop();
        OkHttpClientManager.setServer(null);
        forgetXutilsApp();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots of the first test that used it, while each test has its own storage folders. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Dispatcher dispatcher() throws ReflectiveOperationException {
        Field client = OkHttpClientManager.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Waits until every request sent so far has answered and the answers have been handled. */
    public static void waitForAnswers() throws ReflectiveOperationException {
        Dispatcher dispatcher = dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        idle();
    }

    /**
     * Robolectric makes a new App for every test, while xUtils keeps the first application it is
     * given and DB keeps the database it opened: both are forgotten after a test, so the next
     * test's App hands itself over and opens its own, empty database.
     */
    public static void forgetXutilsApp() {
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
            Field manager = DB.class.getDeclaredField("dbManager");
            manager.setAccessible(true);
            DbManager db = (DbManager) manager.get(null);
            if (db != null) {
                db.close();
                manager.set(null, null);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a successful log in leaves behind for the other screens. */
    protected static void loggedIn(String uid, String sid) {
        Preference preference = Preference.create(Config.app());
        preference.setPrefString(Constant.UID, uid);
        preference.setPrefString(Constant.sid, sid);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the activity started last (it must be of this class). */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Taps the row with this text in the dialog shown last (action sheets). */
    public static void choose(String text) {
        for (TextView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
