package com.altavio.testing;

import com.altavio.photostudiohelper.App;

import org.xutils.x;

import java.lang.reflect.Field;

/**
 * The app's own App for tests. Robolectric makes a new application for every test, while xUtils
 * keeps the first one it is given, so that is forgotten before App hands itself over.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        forgetXutilsApp();
        super.onCreate();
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
