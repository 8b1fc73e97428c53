/*
 * One carousel item: the image address and the jump address, set only by deserialization.
 */
package com.altavio.photostudiohelper.entity;

/**
 * 首页轮播图
 */
public class BannerEntity {
    private String img;
    private String jumpurl;

    public String getImg() {
        return img;
    }

    public String getJumpurl() {
        return jumpurl;
    }
}
