/*
 * Product line used while an order is created. The setters let the order screen change quantity
 * and urgency in place. Serializable lets the edited object be passed whole between screens.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

/**
 * 产品。pro_name/pro_price 来自服务器,number、isUrgent、urgentTime 是开单时编辑的
 */
public class ProductBean implements Serializable {
    private String pro_name;
    private String pro_price;
    /**
     * Starts at 1, so a product parsed without a number field counts as one unit.
     */
    private int number = 1;
    /**
     * 1 加急
     */
    private int isUrgent;
    /**
     * urgentTime is separate from isUrgent and is not cleared when isUrgent changes.
     */
    private String urgentTime;

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_price() {
        return pro_price;
    }

    public void setPro_price(String pro_price) {
        this.pro_price = pro_price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(int isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getUrgentTime() {
        return urgentTime;
    }

    public void setUrgentTime(String urgentTime) {
        this.urgentTime = urgentTime;
    }
}
