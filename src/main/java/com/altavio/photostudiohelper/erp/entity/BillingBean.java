/*
 * Maps one row of the local off_line_billing table through xUtils annotations, and each field is
 * bound to a column by the name string in its annotation. A row can be built empty and filled
 * through setters, or built in one call with the long constructor, which fills every column except
 * id. The accessors only store and return values, with no validation or copying.
 */
package com.altavio.photostudiohelper.erp.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name given here, not the class name, decides which table rows are read from and
 * written to, so changing it points this entity at a different table.
 */
@Table(name = "off_line_billing")
public class BillingBean {
    /**
     * id is the primary key column, and neither constructor sets it, so it stays 0 on a new
     * instance until setId is called or a value is loaded into it.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Column names come from the annotation strings, so renaming a Java field leaves its column
     * unchanged. Editing a name string stops it matching a column created under the old name.
     */
    @Column(name = "guest")
    private String guest;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "guest2")
    private String guest2;
    @Column(name = "mobile2")
    private String mobile2;

    @Column(name = "set")
    private String set;
    @Column(name = "price")
    private String price;
    @Column(name = "msg")
    private String msg;

    @Column(name = "productlist")
    private String productlist;
    @Column(name = "spot")
    private String spot;
    @Column(name = "negative")
    private String negative;
    @Column(name = "album")
    private String album;
    @Column(name = "category")
    private String category;
    @Column(name = "source")
    private String source;
    @Column(name = "vipnumber")
    private String vipnumber;

    @Column(name = "birthday")
    private String birthday;
    @Column(name = "babayName")
    private String babayName;
    @Column(name = "babySex")
    private String babySex;
    /**
     * type starts at -1 rather than 0, so a row built with the no-argument constructor and never
     * given a type is stored with -1.
     */
    @Column(name = "type")
    private int type = -1;
    @Column(name = "calendar")
    private String calendar;
    @Column(name = "belong")
    private int belong;
    @Column(name = "labels")
    private String labels;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    /**
     * Leaves every field at its default: strings null, id and belong 0, and type -1.
     */
    public BillingBean() {

    }

    /**
     * Nineteen of the twenty-one parameters are Strings, so swapping two of them still compiles
     * and silently stores values in the wrong columns. The order follows the field declarations,
     * with the two ints at position eighteen (type) and position twenty (belong).
     */
    public BillingBean(String guest, String mobile, String guest2, String mobile2, String set, String price, String msg,
                       String productlist, String spot, String negative, String album, String category, String source,
                       String vipnumber, String birthday, String babayName, String babySex, int type, String calendar,int belong
    ,String labels) {
        this.guest = guest;
        this.mobile = mobile;
        this.guest2 = guest2;
        this.mobile2 = mobile2;
        this.set = set;
        this.price = price;
        this.msg = msg;
        this.productlist = productlist;
        this.spot = spot;
        this.negative = negative;
        this.album = album;
        this.category = category;
        this.source = source;
        this.vipnumber = vipnumber;
        this.birthday = birthday;
        this.babayName = babayName;
        this.babySex = babySex;
        this.type = type;
        this.calendar = calendar;
        this.belong=belong;
        this.labels=labels;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductlist() {
        return productlist;
    }

    public void setProductlist(String productlist) {
        this.productlist = productlist;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getGuest2() {
        return guest2;
    }

    public void setGuest2(String guest2) {
        this.guest2 = guest2;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVipnumber() {
        return vipnumber;
    }

    public void setVipnumber(String vipnumber) {
        this.vipnumber = vipnumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBabayName() {
        return babayName;
    }

    public void setBabayName(String babayName) {
        this.babayName = babayName;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    /**
     * Returns -1 when no type was ever assigned, which can be told apart from an explicit 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
