// Stand-in for the JPush SDK's local notification: the id, title, content and extras (JSON) that JPushInterface.addLocalNotification posts.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long notificationId;
    private String title;
    private String content;
    private String extras;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
