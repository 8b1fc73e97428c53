/*
 * Share-module user stored by xUtils in the "jgg_user" table. HomeActivity receives one as a
 * Serializable Intent extra and rejects it if the id is empty. Otherwise it saves the user with
 * saveOrUpdate and copies the id, VIP flag and VIP level into preferences as the current user.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 分享模块的用户；id 与工作台用户 uid 相同
 */
@Table(name = "jgg_user")
public class UserEntity implements Serializable {
    /**
     * String primary key supplied by the caller rather than generated by the database.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "uname")
    private String uname;
    @Column(name = "nick_name")
    private String nick_name;
    @Column(name = "header_img")
    private String header_img;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    @Column(name = "end_time")
    private String end_time;
    /**
     * normal_team, special_team and user_type are ints and read as 0 when the source never sets
     * them.
     */
    @Column(name = "normal_team")
    private int normal_team;
    @Column(name = "special_team")
    private int special_team;
    @Column(name = "user_type")
    private int user_type;
    @Column(name = "qrcode")
    private String qrcode;
    @Column(name = "qrcode2_url")
    private String qrcode2_url;
    /**
     * Kept as text; HomeActivity treats only the exact string "1" as VIP, so null, "0" or any
     * other value means non-VIP.
     */
    @Column(name = "is_vip")
    private String is_vip;
    /**
     * May be null; HomeActivity then stores an empty string in preferences instead.
     */
    @Column(name = "vip_level")
    private String vip_level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getNormal_team() {
        return normal_team;
    }

    public void setNormal_team(int normal_team) {
        this.normal_team = normal_team;
    }

    public int getSpecial_team() {
        return special_team;
    }

    public void setSpecial_team(int special_team) {
        this.special_team = special_team;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrcode2_url() {
        return qrcode2_url;
    }

    public void setQrcode2_url(String qrcode2_url) {
        this.qrcode2_url = qrcode2_url;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }
}
