/*
 * Keeps a static reference to the running Application. In onCreate it initialises DB with the
 * subclass's getDaoConfig result and then calls the resetJpushNotification hook, in that order.
 * Callers add and remove activities through addActivity and deleteActivity. The list gives the
 * most recently added activity, and exit finishes them all.
 */
package com.cyriro;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import org.xutils.DbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：单例、Activity 栈、数据库配置与推送通知样式的入口
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that overrides of getDaoConfig and the hook can already call getInstance.
        instance = this;
        DB.getInstance().init(getDaoConfig());
        resetJpushNotification();
    }

    /**
     * 子类设置推送通知栏样式
     */
    protected void resetJpushNotification() {
    }

    /**
     * 子类提供数据库配置
     */
    protected DbManager.DaoConfig getDaoConfig() {
        return new DbManager.DaoConfig();
    }

    /**
     * 下载/拍照文件的保存目录
     */
    public String getDownloadPath() {
        // This is null when shared storage is unavailable, and the app's internal files directory
        // is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void deleteActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public void finishAllActivity() {
        // Loops over a copy, so the list may change during finish() without breaking the
        // iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void exit() {
        finishAllActivity();
    }
}
