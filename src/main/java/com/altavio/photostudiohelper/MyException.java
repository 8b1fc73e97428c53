/*
 * Singleton uncaught-exception handler. init stores the application context and installs this
 * instance as the default handler, keeping the previous handler. On a crash it appends a
 * timestamp, the thread name and the stack trace to crash.log in the app's files directory, then
 * hands the crash to the previous handler. init must run before any crash, because
 * uncaughtException uses context.
 */
package com.altavio.photostudiohelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常写入 files/crash.log，再交给系统默认处理
 */
public class MyException implements Thread.UncaughtExceptionHandler {
    private static final MyException INSTANCE = new MyException();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static MyException getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Without this check, a second init would save this instance as its own previous handler,
        // and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // true opens the file in append mode, so each crash adds to the log. Try-with-resources
        // closes the writer even if a write fails.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + t.getName());
            e.printStackTrace(out);
        } catch (Exception ex) {
            // A failed write is only logged, so the previous handler still runs.
            Log.e("MyException", "crash log", ex);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
