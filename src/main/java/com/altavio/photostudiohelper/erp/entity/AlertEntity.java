/*
 * Keeps every CustomerEntity field and adds one reminder text, read through getRemark.
 */
package com.altavio.photostudiohelper.erp.entity;

import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;

/**
 * 提醒：提醒的客户（id 为客户 id）加提醒内容
 */
public class AlertEntity extends CustomerEntity {
    private String remark;

    public String getRemark() {
        return remark;
    }
}
