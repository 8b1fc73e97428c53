/*
 * A serializable row in an approval list, giving the id, type code, sponsor avatar and nickname,
 * status text and creation time.
 */
package com.altavio.photostudiohelper.work.shenpi.entity;

import java.io.Serializable;

/**
 * 审批列表的一项（Approval/Approval/approval）
 */
public class ApproveBean implements Serializable {
    /**
     * id and type together identify an item. The list passes both to ApproveDetailsActivity.start,
     * with type converted to a string.
     */
    private String id;
    //1 请假 2 物品领用 3 外出 4 通用审批 5 报销
    private int type;
    //发起人头像、昵称
    private String head;
    private String nickname;
    //审批状态文字
    private String status;
    /**
     * Creation time is kept as text and shown as received.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
