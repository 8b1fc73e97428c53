package com.altavio.testing;

import com.cyriro.BaseApplication;
import com.selvenor.Config;

import org.xutils.x;

import java.lang.reflect.Field;

/**
 * The application for tests until App itself is in the build: the framework's base plus the
 * framework setup App does first. Robolectric makes a new application for every test, while
 * xUtils keeps the first one it is given, so that is forgotten first.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        forgetXutilsApp();
        Config.setApp(this);
    }

    public static void forgetXutilsApp() {
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
