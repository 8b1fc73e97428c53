package com.altavio.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.ui.LoginActivity;
import com.altavio.stubserver.StudioServer;
import com.selvenor.http.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the server stand-in on 127.0.0.1 (port from -Dstart.port, any free one by default) with
 * its seed, the app from its manifest (App, then the launcher activity) pointed at it, and a picture of the
 * first screen written to -Dstart.picture (target/first-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    @Test
    public void theLauncherShowsTheLoginScreen() throws Exception {
        // Integer.getInteger also falls back to 0 when the property is set but cannot be parsed as
        // a number.
        StudioServer server = StudioServer.start(Integer.getInteger("start.port", 0));
        try {
            OkHttpClientManager.setServer(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof App);
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
            // The activity class comes from the resolved manifest entry, and setup() takes it
            // through create, start and resume.
            Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
            View root = first.getWindow().getDecorView();
            // The views are measured and laid out at exactly 720x1280 so they match the bitmap's
            // size when drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // A relative path resolves against the working directory, and its parent folder must
            // already exist or FileOutputStream throws.
            File file = new File(System.getProperty("start.picture", "target/first-screen.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("studio server on " + server.baseUrl() + "; first screen " + first.getClass().getSimpleName() + " drawn to " + file);
        } finally {
            OkHttpClientManager.setServer(null);
            server.stop();
            // This class does not extend ServerTest, so it clears xUtils' remembered app and open
            // database itself.
            ServerTest.forgetXutilsApp();
        }
    }
}
