/*
 * Combines an order's contact phones, package, balance, store and trade id with an OrderProcess of
 * stage values and a list of Goods. Serializing it writes the nested OrderProcess and every Goods
 * in the list, so the list object itself must also be serializable at run time.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {

    private String baby;
    private String paphone;
    private String maphone;
    private String packages;
    private String balance;
    private String store;
    private OrderProcess process;
    /**
     * The field is named good while its accessors are getGoods and setGoods. Code that reads
     * fields directly sees good, and code that goes through the accessors sees goods.
     */
    private List<Goods> good;
    private String tradeid;


    public String getBaby() {
        return baby;
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public String getPaphone() {
        return paphone;
    }

    public void setPaphone(String paphone) {
        this.paphone = paphone;
    }

    public String getMaphone() {
        return maphone;
    }

    public void setMaphone(String maphone) {
        this.maphone = maphone;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public OrderProcess getProcess() {
        return process;
    }

    public void setProcess(OrderProcess process) {
        this.process = process;
    }

    public List<Goods> getGoods() {
        return good;
    }

    public void setGoods(List<Goods> goods) {
        this.good = goods;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }
}
