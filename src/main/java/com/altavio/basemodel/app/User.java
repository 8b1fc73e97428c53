/*
 * Holds the logged-in user's profile and store details as one xUtils row in table user. The row is
 * keyed by uid, which the app must supply, because autoGen is false. Every column field is a
 * String with only a getter, so values come in through the ORM or deserialization and not through
 * setters. android_suppert has no @Column, so xUtils neither saves nor loads it. When a User is
 * serialized, that field must be null or hold a Serializable value.
 */
package com.altavio.basemodel.app;

import com.altavio.basemodel.jgg.WechatSuppertEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 登录用户，xUtils 表 user，以 uid 为主键；vcip 等列由 App 的数据库升级添加
 */
@Table(name = "user")
public class User implements Serializable {

    /**
     * Because autoGen is false, uid must already be set before the object is saved.
     */
    @Column(name = "uid", isId = true, autoGen = false)
    private String uid;  //用户id
    @Column(name = "username")
    private String username;  //登录名
    @Column(name = "nickname")
    private String nickname;  //昵称
    @Column(name = "mobile")
    private String mobile;  //手机
    @Column(name = "birth")
    private String birth;  //生日
    @Column(name = "head")
    private String head;  //头像
    @Column(name = "type")
    private String type;  //权限类型
    @Column(name = "vcip")
    private String vcip;
    @Column(name = "sid")
    private String sid;  //店铺id
    @Column(name = "qrcode")
    private String qrcode;  //微信二维码
    @Column(name = "qrcode2_url")
    private String qrcode2_url;  //二维码2
    @Column(name = "storename")
    private String storename;  //店名
    @Column(name = "shop_phone")
    private String shop_phone;  //店铺电话
    @Column(name = "address")
    private String address;  //店铺地址
    /**
     * 不是列，登录后单独保存
     */
    private WechatSuppertEntity android_suppert;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirth() {
        return birth;
    }

    public String getHead() {
        return head;
    }

    public String getType() {
        return type;
    }

    public String getVcip() {
        return vcip;
    }

    public String getSid() {
        return sid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getQrcode2_url() {
        return qrcode2_url;
    }

    public String getStorename() {
        return storename;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public String getAddress() {
        return address;
    }

    public WechatSuppertEntity getAndroid_suppert() {
        return android_suppert;
    }
}
