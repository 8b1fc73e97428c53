/*
 * Maps one row of table sec_push_msg through xUtils annotations and serves it through the
 * ISECMessage getters.
 */
package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 小秘书推送（管理后台消息）：来自推送 details 和问题反馈列表中 from 为 1 的项；extra 为点开后显示的网页。
 * pushId 为通知栏里这条推送的编号。
 */
@Table(name = "sec_push_msg")
public class PushSecMessage implements ISECMessage {
    /**
     * Primary key; autoGen is left at the annotation's default, unlike WorkAidBean, which sets it
     * to false.
     */
    @Column(isId = true, name = "id")
    int id;
    @Column(name = "title")
    String title;
    @Column(name = "content")
    String content;
    @Column(name = "img")
    String img;
    @Column(name = "extra")
    String extra;
    @Column(name = "date")
    String date;
    @Column(name = "from")
    int from;
    @Column(name = "type")
    int type;
    /**
     * pushId is the only field with a public setter; the other fields are package-private with
     * getters only.
     */
    @Column(name = "push_id")
    int pushId;

    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getPreviewImageUrl() {
        return img;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public int getMessageType() {
        // A fixed constant, not the type column; getType returns the stored type.
        return MESSAGE_TYPE_PUSH;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
