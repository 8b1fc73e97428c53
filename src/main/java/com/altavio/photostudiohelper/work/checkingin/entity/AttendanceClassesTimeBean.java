/*
 * A serializable shift, holding its id, name, start and end text and, for fixed schedules, the
 * week it belongs to. The two constructors differ only in whether week is set. Only week can be
 * changed after construction.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;

/**
 * 班次：id 为 "0" 或 "" 时表示休息；week 为该班次所在的星期（固定班制）
 */
public class AttendanceClassesTimeBean implements Serializable {

    private String id;
    private String name;
    private String start;
    private String end;
    private String week;

    /**
     * Argument order is id, start, end, name, with name last, unlike the field order. This
     * constructor leaves week null.
     */
    public AttendanceClassesTimeBean(String id, String start, String end, String name) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.name = name;
    }

    /**
     * Delegates to the four-argument constructor, so week is the only extra field it sets.
     */
    public AttendanceClassesTimeBean(String id, String start, String end, String name, String week) {
        this(id, start, end, name);
        this.week = week;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
