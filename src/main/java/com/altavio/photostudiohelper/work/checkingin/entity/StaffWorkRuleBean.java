/*
 * A serializable schedule for one member in a scheduled group: identity fields plus a list of day
 * entries, each naming the shift for one date. Day entries are built through setters, while the
 * member object is built whole by its constructor.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 排班制考勤组中一位成员的排班：每天一个班次
 */
public class StaffWorkRuleBean implements Serializable {

    private String uid;
    private String username;
    private String nickname;
    /**
     * One entry per day, each identified by its date string.
     */
    private List<ClassesOfDay> detail;

    public StaffWorkRuleBean(String uid, String username, String nickname, List<ClassesOfDay> detail) {
        this.uid = uid;
        this.username = username;
        this.nickname = nickname;
        this.detail = detail;
    }

    public String getNickname() {
        return nickname;
    }

    public List<ClassesOfDay> getDetail() {
        return detail;
    }

    /**
     * 某一天（yyyy-MM-dd）的班次
     */
    public static class ClassesOfDay implements Serializable {
        private String classid;
        private String className;
        private String start;
        private String end;
        private String date;

        /**
         * ClassesOfDay declares no constructor with arguments, so it is filled field by field
         * through these setters.
         */
        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * The date is in yyyy-MM-dd text, used to match an entry to a calendar day.
         */
        public String getDate() {
            return date;
        }

        public String getClassName() {
            return className;
        }
    }
}
