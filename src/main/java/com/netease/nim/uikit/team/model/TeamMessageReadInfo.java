/*
 * Maps one row of table team_message_read through xUtils annotations, with a getter and a setter
 * for each of its three fields.
 */
package com.netease.nim.uikit.team.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群消息已读成员：按消息 uuid 存库，memberAccounts 为已读成员账号的 JSON 数组
 */
@Table(name = "team_message_read")
public class TeamMessageReadInfo {
    /**
     * The caller sets the primary key (autoGen = false), so each message id has at most one row.
     */
    @Column(name = "messageId", isId = true, autoGen = false)
    private String messageId;
    @Column(name = "messageContent")
    private String messageContent;
    /**
     * This class does not parse the value; it stores and returns the string as given.
     */
    @Column(name = "memberAccounts")
    private String memberAccounts;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMemberAccounts() {
        return memberAccounts;
    }

    public void setMemberAccounts(String memberAccounts) {
        this.memberAccounts = memberAccounts;
    }
}
