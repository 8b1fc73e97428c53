package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 小秘书推送消息（管理后台发出，from == 1）。推送到达时存库，进入小秘书页面后删除并清除通知。
 */
@Table(name = "sec_push_msg")
public class PushSecMessage implements ISECMessage {
    @Column(isId = true, name = "id")
    int id;
    @Column(name = "push_id")
    int pushId;
    @Column(name = "title")
    String title;
    @Column(name = "content")
    String content;
    @Column(name = "imageurl")
    String imageurl;
    @Column(name = "extra")
    String extra;
    @Column(name = "date")
    String date;
    @Column(name = "from")
    int from = 1;
    @Column(name = "type")
    int type;

    public int getId() {
        return id;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getPreviewImageUrl() {
        return imageurl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public int getMessageType() {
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
}
