/*
 * A serializable grid cell for one attendance state, holding the state code, how many members are
 * in it, the total it is measured against, and the members themselves. All values are set once in
 * the constructor and then only read.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 统计页的一个格子：某个考勤状态（type）的人数及成员
 */
public class AttendanceStateBean implements Serializable {

    private int type;
    private int number;
    /**
     * total is the denominator shown after number, for example "3/10" in AttendanceStateAdapter.
     */
    private int total;
    private List<AttendanceDepartmentBean.staff> staffs;

    public AttendanceStateBean(int type, int number, int total, List<AttendanceDepartmentBean.staff> staffs) {
        this.type = type;
        this.number = number;
        this.total = total;
        // The list reference is stored as passed, so later changes to that list show through
        // getStaffs.
        this.staffs = staffs;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public int getTotal() {
        return total;
    }

    public List<AttendanceDepartmentBean.staff> getStaffs() {
        return staffs;
    }
}
