/*
 * Read-only member card detail. All values stay as strings exactly as received, so parse them
 * before comparing or doing arithmetic. Serializable lets the card be passed whole between
 * screens.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

/**
 * 会员卡信息：卡号、姓名、性别、手机号、余额(money)、积分(jf)、折扣(zk)、计次(jc)
 */
public class VipCard2Bean implements Serializable {
    private String card_num;
    private String name;
    private String sex;
    private String phone;
    private String money;
    private String jf;
    private String zk;
    private String jc;

    public String getCard_num() {
        return card_num;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getMoney() {
        return money;
    }

    public String getJf() {
        return jf;
    }

    public String getZk() {
        return zk;
    }

    public String getJc() {
        return jc;
    }
}
