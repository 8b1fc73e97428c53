package com.altavio.photostudiohelper.work.task.entity;

import java.io.Serializable;

/**
 * 任务下的事项或讨论（TaskDetailsBean.disscuss 的一项）
 */
public class TaskItemsBean implements TaskItemInterface, Serializable {
    private String id;
    //1 事项 2 讨论
    private int type;
    private String title;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getItemType() {
        return type == 2 ? "讨论" : "事项";
    }

    @Override
    public String getItemName() {
        return title;
    }
}
