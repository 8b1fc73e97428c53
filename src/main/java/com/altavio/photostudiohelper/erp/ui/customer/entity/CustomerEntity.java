/*
 * Customer record used across the customer screens and extended by AlertEntity. Every field has
 * only a getter, so it is filled by deserialization and passed whole as Serializable. Either
 * contact's name may be null or empty; CustomerUtils.getClientName allows for this when it builds
 * the display name.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户：两位联系人（新郎/爸爸、新娘/妈妈）的姓名和电话、负责人或开单人(type 2/1, clerk)、标签、是否会员(vip 1)
 */
public class CustomerEntity implements Serializable {
    private String id;
    private String name1;
    private String phone1;
    private String name2;
    private String phone2;
    private int type;
    private String clerk;
    private List<CustomerLabelEntity> clienttype;
    private int vip;

    public String getId() {
        return id;
    }

    public String getName1() {
        return name1;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getName2() {
        return name2;
    }

    public String getPhone2() {
        return phone2;
    }

    public int getType() {
        return type;
    }

    public String getClerk() {
        return clerk;
    }

    public List<CustomerLabelEntity> getClienttype() {
        return clienttype;
    }

    public int getVip() {
        return vip;
    }
}
