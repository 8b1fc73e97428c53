// Stand-in for the NetEase IM SDK (nimlib): the messages of one session that match a search text.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.List;

public class MsgIndexRecord implements Serializable {
    private final String query;
    private final List<IMMessage> hits;

    /** hits: the matching messages of one session, newest first. */
    public MsgIndexRecord(String query, List<IMMessage> hits) {
        this.query = query;
        this.hits = hits;
    }

    public int getCount() {
        return hits.size();
    }

    /** The newest matching message. */
    public IMMessage getMessage() {
        return hits.get(0);
    }

    public String getSessionId() {
        return getMessage().getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return getMessage().getSessionType();
    }

    /** Every matching message, newest first. */
    public List<IMMessage> getHits() {
        return hits;
    }

    public String getQuery() {
        return query;
    }

    public String getText() {
        return getMessage().getContent();
    }
}
