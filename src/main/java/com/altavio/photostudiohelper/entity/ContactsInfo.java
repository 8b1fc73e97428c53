/*
 * Immutable name and phone pair. Neither value is checked, so null or empty phones are uploaded as
 * they are.
 */
package com.altavio.photostudiohelper.entity;

import java.io.Serializable;

/**
 * 手机通讯录联系人；字段名即上传的 JSON 键
 */
public class ContactsInfo implements Serializable {
    private String name;
    private String phone;

    public ContactsInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
