/*
 * Finds the current process's name by matching this process's pid against the running app
 * processes that ActivityManager reports. It returns null when the service or the process list is
 * unavailable, or when no entry matches.
 */
package com.altavio.photostudiohelper.im.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtil {
    /**
     * 当前进程名，找不到时为 null
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            // The calling process's own pid; the first entry with this pid supplies the name.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
