/*
 * A serializable detail record for one approval: common fields, fields that only apply to some
 * request types, and three lists for approvers, copied people and the comment timeline. type
 * decides which of the per-type fields carry values, and status with check_uid decides who may
 * act. The nested CommentBean is one timeline entry with its own status codes, separate from the
 * approval's status.
 */
package com.altavio.photostudiohelper.work.shenpi.entity;

import com.altavio.photostudiohelper.work.common.StaffBean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批详情（Approval/Other/approvalDetails）
 */
public class ApproveDetailBean implements Serializable {
    private String id;
    /**
     * Uses the same type codes as ApproveBean. ApproveDetailsActivity.showDetail uses this value
     * to choose which fields below are shown.
     */
    private int type;
    //发起人
    private String uid;
    private String nickname;
    private String head;
    /**
     * Kept as display text and not parsed here.
     */
    private String create_time;
    //1 审批中 2 已通过 3 已拒绝 4 已撤销
    private int status;
    //当前轮到的审批人uid
    private String check_uid;

    //请假
    private String leave_type;
    /**
     * Fields from here to expense_type are filled only for their own type and the rest stay null.
     * addRow in ApproveDetailsActivity shows a null as an empty value.
     */
    private String days;
    //请假、外出
    private String start_time;
    private String end_time;
    /**
     * The outing length is text, as are days and number, so no numeric format is enforced.
     */
    private String hour;
    private String reason;
    //物品领用
    private String purpose;
    private String name;
    private String number;
    //物品领用、通用审批、报销
    private String detail;
    //通用审批
    private String content;
    //通用审批、报销
    private String enclosure;
    //报销
    private String money;
    private String expense_type;

    /**
     * approver and copyto fill the two person grids in the detail screen, and comment fills the
     * timeline list.
     */
    private List<StaffBean> approver;
    private List<StaffBean> copyto;
    private List<CommentBean> comment;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    public String getCheck_uid() {
        return check_uid;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public String getDays() {
        return days;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getHour() {
        return hour;
    }

    public String getReason() {
        return reason;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDetail() {
        return detail;
    }

    public String getContent() {
        return content;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public String getMoney() {
        return money;
    }

    public String getExpense_type() {
        return expense_type;
    }

    public List<StaffBean> getApprover() {
        return approver;
    }

    public List<StaffBean> getCopyto() {
        return copyto;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * 审批流程的一条记录：发起、审批意见或评论
     */
    public static class CommentBean implements Serializable {
        /**
         * The author's avatar and nickname for this timeline entry.
         */
        private String head;
        private String nickname;
        //状态文字
        private String examine;
        private String create_time;
        /**
         * Free text from an approval or comment, and possibly empty.
         */
        private String opinion;
        //1 发起 2 审批中 3 同意 4 拒绝 5 等待审批 6 评论 7 撤销
        private int status;

        public String getHead() {
            return head;
        }

        public String getNickname() {
            return nickname;
        }

        public String getExamine() {
            return examine;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getOpinion() {
            return opinion;
        }

        public int getStatus() {
            return status;
        }
    }
}
