// Stand-in for the JPush SDK (push service): a notification style registered under an id; it only keeps the status-bar icon the app gives it.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
