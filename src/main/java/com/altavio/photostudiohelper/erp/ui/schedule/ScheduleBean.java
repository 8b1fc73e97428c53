/*
 * Holds one appointment record from a query result, read through getters only. With no setters or
 * constructor arguments, its fields can only be filled by code that writes fields directly, such
 * as a JSON deserializer.
 */
package com.altavio.photostudiohelper.erp.ui.schedule;

/**
 * 摄控本的一条预约:home/skb/query 的 result 元素
 */
public class ScheduleBean {
    /**
     * Shown as the order number in ScheduleDetailsDailog.
     */
    private String tradeid;
    /**
     * 1 拍照 2 选片 3 看设计 4 取件
     */
    private int type;
    private String date;
    private String time;
    private String guest;
    /**
     * Each of the two phone numbers gets its own line in the details dialog and is masked for
     * non-admin users.
     */
    private String payphone;
    private String maphone;
    private String set_name;
    /**
     * Price and balance stay strings and are shown verbatim.
     */
    private String set_price;
    private String balance;
    private String store;

    public String getTradeid() {
        return tradeid;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getGuest() {
        return guest;
    }

    public String getPayphone() {
        return payphone;
    }

    public String getMaphone() {
        return maphone;
    }

    public String getSet_name() {
        return set_name;
    }

    public String getSet_price() {
        return set_price;
    }

    public String getBalance() {
        return balance;
    }

    public String getStore() {
        return store;
    }
}
