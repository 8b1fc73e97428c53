/*
 * One performance-ranking row. All values are strings, so parse record before sorting or summing.
 */
package com.altavio.photostudiohelper.erp.entity;

/**
 * 业绩榜的一行：员工、头像地址、业绩
 */
public class ResultsListBean {
    private String staff;
    private String head;
    private String record;

    public String getStaff() {
        return staff;
    }

    public String getHead() {
        return head;
    }

    public String getRecord() {
        return record;
    }
}
