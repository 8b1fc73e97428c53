/*
 * Week-calendar callback given a Joda LocalDate and the ActionFrom cause of the change.
 */
package com.necer.ncalendar.listener;

import com.necer.ncalendar.calendar.ActionFrom;

import org.joda.time.LocalDate;

public interface OnWeekCalendarChangedListener {

    void onWeekCalendarChanged(LocalDate date, ActionFrom actionFrom);
}
