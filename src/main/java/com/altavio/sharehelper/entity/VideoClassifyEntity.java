/*
 * Short-video category holding a string category id and a display name, Serializable so it can be
 * passed in an Intent or Bundle.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 短视频分类
 */
public class VideoClassifyEntity implements Serializable {
    private String cid;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
