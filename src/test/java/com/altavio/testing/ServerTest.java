package com.altavio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altavio.stubserver.StudioServer;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.http.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
    public void stopServer() {
        server.stop();
        OkHttpClientManager.setServer(null);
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
