/*
 * Read-only statement row. values and date are kept exactly as the server formats them.
 */
package com.altavio.photostudiohelper.erp.entity;

/**
 * 会员卡明细的一行：项目、数值、日期
 */
public class VipCardConsumeDetailBean {
    private String name;
    private String values;
    private String date;

    public String getName() {
        return name;
    }

    public String getValues() {
        return values;
    }

    public String getDate() {
        return date;
    }
}
