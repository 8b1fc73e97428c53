package com.altavio.photostudiohelper.work.task.entity;

import com.altavio.photostudiohelper.work.common.StaffBean;

import java.util.List;

/**
 * 事项/讨论详情（Approval/Even/event_detail），文字字段都是可直接显示的文字
 */
public class TaskItemsDetailsBean {
    private String title;
    private String create_at;
    private String status;
    private String content;
    private String urgency;
    private String thing_type;
    private List<StaffBean> join_users;
    private List<CommentBean> comment;

    public String getTitle() {
        return title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getUrgency() {
        return urgency;
    }

    public String getThing_type() {
        return thing_type;
    }

    public List<StaffBean> getJoin_users() {
        return join_users;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public static class CommentBean {
        private String id;
        private String uid;
        private String head;
        private String nickname;
        private String time;
        private String content;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getHead() {
            return head;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
