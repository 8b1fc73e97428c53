/*
 * Serializable record of one share reminder, every field a string. ShareMsgListAdapter shows its
 * thumbnail, template name, sender name and time; id, tid and style are carried but not read by
 * that adapter.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 分享提醒消息：tid 为模板 id
 */
public class SharePushMsgEntity implements Serializable {
    /**
     * Message id, separate from tid.
     */
    private String id;
    private String tid;
    /**
     * Same name and type as TemplateEntity.style.
     */
    private String style;
    private String thumb;
    private String template_name;
    private String uname;
    /**
     * Displayed verbatim by the message list, not parsed.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
