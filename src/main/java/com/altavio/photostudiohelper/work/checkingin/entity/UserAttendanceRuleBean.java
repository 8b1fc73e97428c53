/*
 * Holds the current user's rule for today: allowed locations and routers, today's shift, advanced
 * settings, and today's clock-in and clock-out records. checkin and both of its records start as
 * empty objects rather than null. An id of "" on a record therefore means no record, and callers
 * can read nested values without null checks.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.util.List;

/**
 * 当前用户今天的考勤规则和打卡记录（home/attence/get_user_rule）
 */
public class UserAttendanceRuleBean {

    private List<LocationBean> locations;
    private String privilege_meter;
    private List<String> routers;
    /**
     * A single shift, where an id of "0" or "" means today is a rest day.
     */
    private AttendanceClassesTimeBean rule;
    private AdvancedSettingBean whole;
    /**
     * Starts non-null, so getCheckin().getOn().getId() yields "" rather than failing while nothing
     * has replaced it.
     */
    private Checkin checkin = new Checkin();

    public List<LocationBean> getLocations() {
        return locations;
    }

    public String getPrivilege_meter() {
        return privilege_meter;
    }

    public List<String> getRouters() {
        return routers;
    }

    public AttendanceClassesTimeBean getRule() {
        return rule;
    }

    public AdvancedSettingBean getWhole() {
        return whole;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    /**
     * 今天的上班（on）和下班（off）打卡记录，没有记录时 id 为空
     */
    public static class Checkin {
        /**
         * Both records start empty so that getId().isEmpty() can tell whether a clock-in or
         * clock-out has happened.
         */
        private Record on = new Record();
        private Record off = new Record();

        public Record getOn() {
            return on;
        }

        public Record getOff() {
            return off;
        }
    }

    public static class Record {
        /**
         * An empty string, not null, marks a missing record. time, location, status and outside
         * stay null in that case.
         */
        private String id = "";
        private String time;
        private LocationBean location;
        private String status;
        private String outside;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public LocationBean getLocation() {
            return location;
        }

        public String getStatus() {
            return status;
        }

        public String getOutside() {
            return outside;
        }
    }
}
