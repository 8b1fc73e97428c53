// Stand-in for the NetEase IM SDK (nimlib): one text message as one account sees it (sessionId is the peer or the team).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * A fixed text-only value: unlike the SDK's IMMessage interface, nothing here can be changed, such
 * as status or content, and there is no message type or attachment.
 */
public class IMMessage implements Serializable {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private final long time;

    public IMMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, String content, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
    }

    public String getUuid() {
        return uuid;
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

    public long getTime() {
        return time;
    }
}
