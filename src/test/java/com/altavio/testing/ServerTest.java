package com.altavio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altavio.stubserver.StudioServer;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.http.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.IOException;
import java.lang.reflect.Field;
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
        Field client = OkHttpClientManager.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        server.stop();
        OkHttpClientManager.setServer(null);
        forgetXutilsApp();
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
}
