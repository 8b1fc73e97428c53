/*
 * Holds the data for a payment receipt, shaped like OrderPrinterEntity but without di_ce and with
 * paid and owed amounts next to the total. All amounts are strings, so nothing here checks that
 * paid plus owed equals the total; values appear exactly as the caller sets them. The entity and
 * its nested Item are Serializable and carry no logic beyond getters and setters.
 */
package com.altavio.photostudiohelper.erp.ui.printer.data;

import java.io.Serializable;
import java.util.List;

/**
 * 收款小票的数据
 */
public class PayPrinterEntity implements Serializable {
    private String storeName;
    private String address;
    private String tel;
    private String orderId;
    private String clientName;
    private String taoxi;
    private List<Item> detail;
    private String totalPrice;
    /**
     * Amount already paid, as a caller-supplied string.
     */
    private String paidPrice;
    /**
     * Not derived from totalPrice and paidPrice here, so the caller must keep the three
     * consistent.
     */
    private String owePrice;
    private String staff;
    private String date;

    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public String getTaoxi() { return taoxi; }
    public void setTaoxi(String taoxi) { this.taoxi = taoxi; }
    public List<Item> getDetail() { return detail; }
    public void setDetail(List<Item> detail) { this.detail = detail; }
    public String getTotalPrice() { return totalPrice; }
    public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }
    public String getPaidPrice() { return paidPrice; }
    public void setPaidPrice(String paidPrice) { this.paidPrice = paidPrice; }
    public String getOwePrice() { return owePrice; }
    public void setOwePrice(String owePrice) { this.owePrice = owePrice; }
    public String getStaff() { return staff; }
    public void setStaff(String staff) { this.staff = staff; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    /**
     * 收款项目和金额
     */
    public static class Item implements Serializable {
        private String name;
        /**
         * Holds the item's amount as a string, per the class comment, unlike the int quantity in
         * OrderPrinterEntity.Item.
         */
        private String number;

        public Item(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() { return name; }
        public String getNumber() { return number; }
    }
}
