/*
 * Tool detail record filled by deserialization. id and name have no getters, so only isBuy, ico,
 * remarks, intro and data can be read.
 */
package com.altavio.photostudiohelper.entity;

/**
 * 聚分享工具详情（home/tool/content）
 */
public class JuShareToolsInfoBean {
    private int id;
    private String name;
    private int isBuy;
    private String ico;
    private String remarks;
    private String intro;
    private String data;

    public int getIsBuy() {
        return isBuy;
    }

    public String getIco() {
        return ico;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIntro() {
        return intro;
    }

    public String getData() {
        return data;
    }
}
