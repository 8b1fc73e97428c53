/*
 * VIP package offer holding a string id and type, a price kept as text, and two int counts. It has
 * no table annotations, so it is not mapped to a database table.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 会员套餐
 */
public class VipProductEntity implements Serializable {
    private String id;
    private String type;
    /**
     * Price stays a string, so any arithmetic or formatting needs an explicit parse by the caller.
     */
    private String price;
    /**
     * number and people read as 0 when the source leaves them unset.
     */
    private int number;
    private int people;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }
}
