/*
 * Serializable pair of label id and label text. The id has no setter, so it only arrives through
 * deserialization, while setLabel can replace the text.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.io.Serializable;

/**
 * 客户标签（也用于沟通方式和沟通结果）
 */
public class CustomerLabelEntity implements Serializable {
    private String label_id;
    private String label;

    public String getLabel_id() {
        return label_id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
