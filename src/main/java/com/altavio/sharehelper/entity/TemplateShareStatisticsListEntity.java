/*
 * Serializable record of one template's reminder statistics: id, thumbnail, name, creation time,
 * and the counts done and all, every field a string.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 提醒统计：已分享人数 done / 全部 all
 */
public class TemplateShareStatisticsListEntity implements Serializable {
    private String tid;
    private String thumb;
    private String template_name;
    /**
     * done and all are strings, so any ratio needs parsing first, e.g. "3" and "10" give 3/10;
     * empty or non-numeric text makes Integer.parseInt throw.
     */
    private String done;
    private String all;
    /**
     * Kept as text with no format enforced.
     */
    private String create_time;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
