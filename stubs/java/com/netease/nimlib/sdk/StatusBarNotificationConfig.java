// Stand-in for the NetEase IM SDK (nimlib): how new IM messages are announced in the status bar (kept, not shown: the stand-in posts no notifications).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String notificationSound;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean notificationFolded = true;
}
