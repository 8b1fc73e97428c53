/*
 * Short-video item holding a string id, a display name and two URLs: one for the cover image and
 * one for the video itself. It is a plain Serializable holder with no table annotations, so it is
 * not mapped to a database table.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 短视频
 */
public class VideoTemplateEntity implements Serializable {
    private String id;
    private String cover_url;
    private String video_url;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
