/*
 * A serializable attendance group holding its members, admins, allowed routers and locations, and
 * its schedule. The type decides which schedule list applies: rules1 for fixed weekly shifts, or
 * rules2 together with classes for per-member scheduling. All fields are read-only through
 * getters.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤组（home/attence/list_attence_group 的一项）。type "1" 固定班制：rules1 为周一到周日 7 个班次；
 * type "2" 排班制：rules2 为每位成员的排班，classes 为排班用到的班次
 */
public class AttendanceRuleBean implements Serializable {

    private String gid;
    private String name;
    /**
     * Kept as text and compared as "1" or "2", not as an int.
     */
    private String type;
    private List<String> group_users;
    private List<String> group_admin;
    /**
     * Used with rules2. Each shift here can be one of the shifts referenced in members' daily
     * plans.
     */
    private List<AttendanceClassesTimeBean> classes;
    private List<String> routers;
    private List<LocationBean> locations;
    private String privilege_meter;
    /**
     * Each entry is an AttendanceClassesTimeBean, so an id of "0" or "" marks a rest day in that
     * slot.
     */
    private List<AttendanceClassesTimeBean> rules1;
    /**
     * Meaningful only when type is "2". Each entry carries one member's per-day shifts.
     */
    private List<StaffWorkRuleBean> rules2;

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<String> getGroup_users() {
        return group_users;
    }

    public List<String> getGroup_admin() {
        return group_admin;
    }

    public List<AttendanceClassesTimeBean> getClasses() {
        return classes;
    }

    public List<String> getRouters() {
        return routers;
    }

    public List<LocationBean> getLocations() {
        return locations;
    }

    /**
     * The getter name ends in "s" while the field is privilege_meter. Callers must use this getter
     * name.
     */
    public String getPrivilege_meters() {
        return privilege_meter;
    }

    public List<AttendanceClassesTimeBean> getRules1() {
        return rules1;
    }

    public List<StaffWorkRuleBean> getRules2() {
        return rules2;
    }
}
