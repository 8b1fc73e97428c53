/*
 * Maps one row of table work_aid_msg through xUtils annotations; fields are read through getters,
 * and only pushId can be set from outside the package.
 */
package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 工作助手消息：来自推送 details 和工作助手列表；url 为空时不能点开。pushId 为通知栏里这条推送的编号。
 */
@Table(name = "work_aid_msg")
public class WorkAidBean {
    /**
     * With autoGen = false, the id given with the message is the primary key, not one the database
     * assigns.
     */
    @Column(isId = true, autoGen = false, name = "id")
    int id;
    @Column(name = "title")
    String title;
    @Column(name = "url")
    String url;
    @Column(name = "push_id")
    int pushId;
    @Column(name = "content")
    String content;
    @Column(name = "create_time")
    String create_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
