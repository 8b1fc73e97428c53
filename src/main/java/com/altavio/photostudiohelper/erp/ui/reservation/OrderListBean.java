/*
 * Holds one order summary: trade id, guest name, phone, set, price and store, all as plain
 * strings. It is Serializable so it can travel in an Intent extra, which is how QueryActivity
 * hands a chosen order back to the reservation screen.
 */
package com.altavio.photostudiohelper.erp.ui.reservation;

import java.io.Serializable;

/**
 * 查询订单界面
 */

public class OrderListBean implements Serializable{
    /**
     * Trade id, which QueryActivity also uses to fetch an order's full details.
     */
    private String tradeID;
    private String guestname;
    /**
     * May hold two numbers joined by "|", as built by QueryActivity.getPhoneStr.
     */
    private String phone;
    private String set;
    private String price;
    private String store;

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    public String getTradeID() {
        return tradeID;
    }

    public void setGuestname(String guestname) {
        this.guestname = guestname;
    }

    public String getGuestname() {
        return guestname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getSet() {
        return set;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStore() {
        return store;
    }
}
