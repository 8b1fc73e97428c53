/*
 * Getter-only holder for one looked-up contact's details.
 */
package com.altavio.photostudiohelper.im.contact.entity;

/**
 * 联系人详情；flag 1 好友，2 可聊天（同事），其它为陌生人；birth 为毫秒时间戳
 */
public class ContactDetailEntity {
    /**
     * Only 1 and 2 carry a meaning; any other value counts as a stranger.
     */
    private int flag;
    private String account;
    private String uid;
    private String nickname;
    private String mobile;
    private String storename;
    /**
     * Kept as a string although it holds a millisecond timestamp, so callers must parse it, for
     * example with Long.parseLong, before building a Date.
     */
    private String birth;
    private String location;

    public int getFlag() {
        return flag;
    }

    public String getAccount() {
        return account;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStorename() {
        return storename;
    }

    public String getBirth() {
        return birth;
    }

    public String getLocation() {
        return location;
    }
}
