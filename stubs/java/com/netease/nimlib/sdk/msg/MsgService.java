// Stand-in for the NetEase IM SDK (nimlib): messages, history and recent sessions of the logged-in account, from the in-memory IM service.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public class MsgService {
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        int code = ImCloud.get().sendAsMe(message);
        return code == ResponseCode.RES_SUCCESS ? InvocationFuture.<Void>success(null) : InvocationFuture.<Void>failure(code);
    }

    /** The session's messages, oldest first, without the newest offset ones, at most limit. */
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        List<IMMessage> all = ImCloud.get().history(account, sessionType);
        int to = (int) Math.max(0, all.size() - offset);
        return InvocationFuture.success(all.subList(Math.max(0, to - limit), to));
    }

    /** The session's whole history, oldest first. */
    public List<IMMessage> queryMessageListBlock(String account, SessionTypeEnum sessionType) {
        return ImCloud.get().history(account, sessionType);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        ImCloud.get().clearHistory(account, sessionType);
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        ImCloud.get().deleteRecent(account, sessionType);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(ImCloud.get().queryRecent());
    }

    public int getTotalUnreadCount() {
        return ImCloud.get().totalUnread();
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        ImCloud.get().clearUnread(account, sessionType);
    }

    /** Every session's messages whose text contains query, one record per session. */
    public List<MsgIndexRecord> searchAllSessionBlock(String query, int limit) {
        List<MsgIndexRecord> list = ImCloud.get().search(query, null, null);
        return list.size() > limit ? list.subList(0, limit) : list;
    }

    /** The messages of one session whose text contains query. */
    public List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType, String sessionId) {
        return ImCloud.get().search(query, sessionType, sessionId);
    }

    public void sendCustomNotification(com.netease.nimlib.sdk.msg.model.CustomNotification notification) {
        String me = ImCloud.get().account();
        if (me != null) {
            ImCloud.get().sendCustomNotification(me, notification.getSessionType(), notification.getSessionId(),
                    notification.getContent());
        }
    }
}
