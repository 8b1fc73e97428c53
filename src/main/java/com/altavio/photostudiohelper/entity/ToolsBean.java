/*
 * Tool entry with id, name and icon address, as shown in the rows of JuShareToolAdapter.
 */
package com.altavio.photostudiohelper.entity;

/**
 * 聚分享工具（home/tool/lists）
 */
public class ToolsBean {
    private int id;
    private String name;
    private String ico;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }
}
