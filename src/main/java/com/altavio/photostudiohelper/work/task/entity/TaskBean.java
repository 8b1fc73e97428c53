package com.altavio.photostudiohelper.work.task.entity;

import java.io.Serializable;

/**
 * 任务列表的一项（Approval/task/lists）
 */
public class TaskBean implements Serializable {
    private String id;
    private String title;
    //负责人昵称
    private String nickname;
    //以秒为单位的时间
    private String end_time;
    private String create_at;
    //1 进行中 2 审核中 3 完成 4 拒绝 5 同意
    private int status;
    //0 正常 1 重要 2 紧急 3 重要且紧急
    private int urgency;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCreate_at() {
        return create_at;
    }

    public int getStatus() {
        return status;
    }

    public int getUrgency() {
        return urgency;
    }
}
