/*
 * Holds an order's guest name, phone, set, price, store and trade identifier as Strings, with
 * plain accessors and no validation. price stays as text, so no numeric conversion or rounding
 * takes place here.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

public class OrderBean implements Serializable {
    private String guestname;
    private String phone;
    private String set;
    private String price;
    private String store;
    /**
     * tradeID is capitalised differently from the tradeid field of OrderDetailBean, and the two
     * are separate properties with separate accessors.
     */
    private String tradeID;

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
