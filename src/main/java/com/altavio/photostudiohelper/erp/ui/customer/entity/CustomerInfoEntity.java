/*
 * Holds one serializable customer record as strings. Only tag has a setter, and no constructor
 * fills the other fields, so their values can only arrive through deserialization; in a plain new
 * instance they stay null.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.io.Serializable;

/**
 * 客户资料的一条；tag 由客户端标记为 "user"（基本资料）或 "other"（其他资料）
 */
public class CustomerInfoEntity implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String birthday;
    private String phone;
    private String relationship;
    private String tag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
