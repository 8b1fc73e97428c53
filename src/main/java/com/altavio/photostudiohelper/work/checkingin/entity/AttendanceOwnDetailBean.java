/*
 * Serializable pair of strings filled through the constructor. The date accessors read and write
 * the time field, and the Belate_long accessors read and write mark.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;

public class AttendanceOwnDetailBean implements Serializable {

    private String time;
    private String mark;

    public String getDate() {
        return time;
    }

    public void setDate(String date) {
        this.time = date;
    }

    public String getBelate_long() {
        return mark;
    }

    public void setBelate_long(String belate_long) {
        this.mark = belate_long;
    }

    public AttendanceOwnDetailBean(String date, String belate_long) {
        super();
        this.time = date;
        this.mark = belate_long;
    }
}
