/*
 * Member card search result filled by deserialization. credit and balance are strings, so format
 * or parse them where they are used. VipCard2Bean covers similar data under different field names.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

/**
 * 会员卡搜索结果：会员名、卡号、手机号、卡类型、积分、余额
 */
public class VipcardBean implements Serializable {
    private String customer;
    private String number;
    private String phone;
    private String type;
    private String credit;
    private String balance;

    public String getCustomer() {
        return customer;
    }

    public String getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }
}
