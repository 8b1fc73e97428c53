// Stand-in for the JPush SDK (push service): no push server here; it records the push state, alias, tags, push time and builders, answers alias/tag calls with success and clears notifications through NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    // The broadcasts the app's receiver declares; a push (or a test) sends them with the plain extra keys below.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_EXTRA = "extra";

    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();
    private static boolean sStopped;
    private static String sAlias;
    private static Set<String> sTags;
    // null days = every day.
    private static Set<Integer> sPushDays;
    private static int sPushStartHour = 0;
    private static int sPushEndHour = 23;

    /**
     * Unlike the SDK, which stops its push service, this only sets the flag that isPushStopped
     * returns; nothing here reads it to hold back notifications.
     */
    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sAlias = alias;
        sTags = tags == null ? null : new HashSet<>(tags);
        answer(callback, sAlias, sTags);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        answer(callback, sAlias, null);
    }

    /**
     * Only stored: unlike the SDK, nothing here limits by these days and hours when notifications
     * appear.
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        sPushDays = weekDays == null ? null : new HashSet<>(weekDays);
        sPushStartHour = startHour;
        sPushEndHour = endHour;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    /**
     * Posts the notification now; tapping it sends ACTION_NOTIFICATION_OPENED with the extras under
     * EXTRA_EXTRA to the app's receiver, as a push notification would.
     */
    public static void addLocalNotification(Context context, cn.jpush.android.data.JPushLocalNotification local) {
        NotificationManager manager = notificationManager(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new android.app.NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        android.content.Intent opened = new android.content.Intent(ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, (int) local.getNotificationId())
                .putExtra(EXTRA_EXTRA, local.getExtras());
        android.app.PendingIntent tap = android.app.PendingIntent.getBroadcast(context, (int) local.getNotificationId(), opened,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        // A fixed icon and channel are used, so builders given to setPushNotificationBuilder are
        // kept but never applied, unlike the SDK.
        android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(context, "jpush")
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        manager.notify((int) local.getNotificationId(), notification);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notificationManager(context).cancel(notificationId);
    }

    public static void clearAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Answers success (code 0) on the main thread, after the call returns, as the service would. */
    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        if (callback == null) {
            return;
        }
        // The real service can answer with a non-zero failure code; this stub never does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
