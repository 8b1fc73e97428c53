/*
 * Serializable record of one team member, every field a string. TeamMemberAdapter reads uname,
 * header_img for the avatar and type for the role label; uid and phone are not read there.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 团队成员：type "1" 创建者，"2" 管理员，"3" 成员
 */
public class TeamMemberEntity implements Serializable {
    private String uid;
    /**
     * Compared with ConfigKey.Group_owner and Group_admin by TeamMemberAdapter; any other value,
     * null included, shows as a plain member.
     */
    private String type;
    private String uname;
    private String header_img;
    private String phone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
