/*
 * Carries a follow-up record list and a label list as plain get/set fields with no logic of its
 * own; either list stays null unless it is set.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.util.List;

/**
 * 跟踪记录返回对象
 */
public class TrackRecordFactory {
    private List<TrackRecordEntity> record_list;
    private List<CustomerLabelEntity> label_list;

    public List<TrackRecordEntity> getRecord_list() {
        return record_list;
    }

    public void setRecord_list(List<TrackRecordEntity> record_list) {
        this.record_list = record_list;
    }

    public List<CustomerLabelEntity> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<CustomerLabelEntity> label_list) {
        this.label_list = label_list;
    }
}
