/*
 * Tells calendar listeners whether a date change came from paging or a click.
 */
package com.necer.ncalendar.calendar;

public enum ActionFrom {

    PAGER_CHANGE,CLICK
}
