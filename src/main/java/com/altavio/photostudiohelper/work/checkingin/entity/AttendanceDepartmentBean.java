/*
 * A serializable daily statistic for one attendance group, giving its name, staff totals and, per
 * state, the members in that state. It has no constructors or setters, so its values come only
 * from the data it is built from. The nested staff type describes one member inside count.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个考勤组某天的统计（home/attence/group_count_checkin 的 count 一项，第一项为全体）。
 * count 的下标为考勤状态（见 CheckInTypeUtil），每项为该状态的成员
 */
public class AttendanceDepartmentBean implements Serializable {

    private String name;
    /**
     * The outer index is the attendance state and each inner list holds that state's members. For
     * example, count.get(2).size() is the headcount for state 2.
     */
    private List<List<staff>> count;
    private int totalstaff;
    private int should;
    private int infact;

    public String getName() {
        return name;
    }

    public List<List<staff>> getCount() {
        return count;
    }

    public int getTotalstaff() {
        return totalstaff;
    }

    /**
     * should and infact are the figures that AttendanceDepartmentAdapter shows beside the group
     * name.
     */
    public int getShould() {
        return should;
    }

    public int getInfact() {
        return infact;
    }

    /**
     * The uid field is declared but has no getter, so only head, nickname, mark and dept can be
     * read.
     */
    public static class staff implements Serializable {
        private String uid;
        private String head;
        private String nickname;
        private String mark;
        private String dept;

        public String getHead() {
            return head;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMark() {
            return mark;
        }

        public String getDept() {
            return dept;
        }
    }
}
