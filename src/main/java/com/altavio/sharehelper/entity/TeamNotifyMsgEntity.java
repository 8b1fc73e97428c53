/*
 * Serializable record of one team notice: id, title, content and creation time, all kept as
 * strings with no parsing or checks.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 团队公告
 */
public class TeamNotifyMsgEntity implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * Kept as text; nothing here fixes its format.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
