/*
 * Holds two lists of AlertEntity, one for events and one for birthdays. The accessors store and
 * return the caller's list reference without copying, and serializing the object also writes each
 * list and its elements.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;
import java.util.List;

public class AlertResult implements Serializable {
    private List<AlertEntity> event_list;
    private List<AlertEntity> birthday_list;

    public List<AlertEntity> getEvent_list() {
        return event_list;
    }

    public void setEvent_list(List<AlertEntity> event_list) {
        this.event_list = event_list;
    }

    public List<AlertEntity> getBirthday_list() {
        return birthday_list;
    }

    public void setBirthday_list(List<AlertEntity> birthday_list) {
        this.birthday_list = birthday_list;
    }
}
