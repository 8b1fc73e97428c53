/*
 * Plain holder for one filter group: a group name and the CustomerLabelEntity list under it.
 * Unlike the label class it is not Serializable.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.util.List;

/**
 * 标签过滤的一组：组名和组内标签
 */
public class FilterEntity {
    private String class_name;
    /**
     * Null until setAll is called or the field is deserialized.
     */
    private List<CustomerLabelEntity> all;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public List<CustomerLabelEntity> getAll() {
        return all;
    }

    public void setAll(List<CustomerLabelEntity> all) {
        this.all = all;
    }
}
