// Stand-in for the NetEase IM SDK (nimlib): registration for incoming messages, recent-session changes and custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Observers hear only what the in-memory ImCloud publishes under these event names, not server
 * pushes.
 */
public class MsgServiceObserve {
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        ImCloud.get().observe("customNotification", observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        ImCloud.get().observe("receiveMessage", observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        ImCloud.get().observe("recentContact", observer, register);
    }
}
