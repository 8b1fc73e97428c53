package com.netease.nim.uikit.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 工作助手消息（home/easemob/helper_list 的一项，也随推送 action 11 到达并存库）
 */
@Table(name = "work_aid")
public class WorkAidBean {
    @Column(isId = true, autoGen = false, name = "id")
    int id;
    @Column(name = "push_id")
    int pushId;
    @Column(name = "title")
    String title;
    @Column(name = "content")
    String content;
    @Column(name = "url")
    String url;
    @Column(name = "create_time")
    String create_time;

    public int getId() {
        return id;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }
}
