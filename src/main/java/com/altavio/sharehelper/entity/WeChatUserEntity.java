/*
 * WeChat account profile fields: openid, unionid, nickname, header image URL and sex. Plain
 * Serializable holder with no table mapping; every field is a string except sex.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WeChatUserEntity implements Serializable {
    private String openid;
    private String unionid;
    private String headimgurl;
    private String nickname;
    /**
     * An int that reads as 0 until set; nothing in this class interprets its values.
     */
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
