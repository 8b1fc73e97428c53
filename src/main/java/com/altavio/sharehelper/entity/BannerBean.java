/*
 * Plain holder for one carousel entry: an image and a link, both strings with no checks.
 */
package com.altavio.sharehelper.entity;


/**
 * 首页轮播图
 */
public class BannerBean {
    private String img;
    private String link;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
