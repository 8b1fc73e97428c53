/*
 * Read-only holder for one tracking record. With no setters or constructor, every field comes from
 * deserialization. result is a list of strings, so one record can carry several outcomes.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.util.List;

/**
 * 一条跟踪记录：跟踪人、沟通方式、沟通结果、备注、时间（yyyy-MM-dd HH:mm[:ss]）
 */
public class TrackRecordEntity {
    private String nickname;
    private String way;
    private List<String> result;
    private String remark;
    /**
     * Kept as the raw string; nothing here parses or checks the time format.
     */
    private String create_time;

    public String getNickname() {
        return nickname;
    }

    public String getWay() {
        return way;
    }

    public List<String> getResult() {
        return result;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreate_time() {
        return create_time;
    }
}
