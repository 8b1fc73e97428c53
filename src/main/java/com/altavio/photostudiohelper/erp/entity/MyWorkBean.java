/*
 * Groups the guest, phone, set, store, balance, staff and deadline details for one work entry into
 * plain fields behind getters and setters, all Strings except the int type. Unlike most holders in
 * this package it does not implement Serializable, so passing it through Java serialization throws
 * NotSerializableException.
 */
package com.altavio.photostudiohelper.erp.entity;

public class MyWorkBean {

    /**
     * Each field is null until its setter runs, and every getter returns the stored reference
     * unchanged.
     */
    private String guest;
    private String maphone;
    private String payphone;
    /**
     * time is a free String, and the class neither parses it nor checks its format.
     */
    private String time;
    private String set_name;
    /**
     * set_price is kept as a String, so no arithmetic or rounding happens here.
     */
    private String set_price;
    private String store;
    /**
     * balance is also text, so no numeric conversion or sign check takes place in this class.
     */
    private String balance;
    private String vspot;
    private String guide;
    private String pger;
    private String pgassister;
    private String gassister;
    private String waitor;
    /**
     * deadline is an unchecked String, with no date parsing or ordering against time.
     */
    private String deadline;
    /**
     * type defaults to 0 when never set, so an unset type cannot be told apart from an explicit
     * assignment of 0.
     */
    private int type;
    /**
     * isok is held as a String rather than a boolean and is null until set, and any value is
     * accepted.
     */
    private String isok;


    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getPayphone() {
        return payphone;
    }

    public void setPayphone(String payphone) {
        this.payphone = payphone;
    }

    public String getMaphone() {
        return maphone;
    }

    public void setMaphone(String maphone) {
        this.maphone = maphone;
    }

    public String getSet_name() {
        return set_name;
    }

    public void setSet_name(String set_name) {
        this.set_name = set_name;
    }

    public String getSet_price() {
        return set_price;
    }

    public void setSet_price(String set_price) {
        this.set_price = set_price;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVspot() {
        return vspot;
    }

    public void setVspot(String vspot) {
        this.vspot = vspot;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPger() {
        return pger;
    }

    public void setPger(String pger) {
        this.pger = pger;
    }

    public String getPgassister() {
        return pgassister;
    }

    public void setPgassister(String pgassister) {
        this.pgassister = pgassister;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getGassister() {
        return gassister;
    }

    public void setGassister(String gassister) {
        this.gassister = gassister;
    }

    public String getWaitor() {
        return waitor;
    }

    public void setWaitor(String waitor) {
        this.waitor = waitor;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }
}
