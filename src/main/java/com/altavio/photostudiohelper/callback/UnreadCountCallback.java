/*
 * Listener that receives a new unread count as an int.
 */
package com.altavio.photostudiohelper.callback;

public interface UnreadCountCallback {
    public void onUnreadCountChange(int unreadCount);
}
