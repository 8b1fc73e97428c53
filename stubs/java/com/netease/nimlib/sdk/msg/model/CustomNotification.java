// Stand-in for the NetEase IM SDK (nimlib): a custom command sent through the IM service (not stored as a message).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CustomNotification {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;

    public CustomNotification(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }
}
