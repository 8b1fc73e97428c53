/*
 * Callback given a Joda LocalDate and the ActionFrom cause of a calendar change.
 */
package com.necer.ncalendar.listener;

import com.necer.ncalendar.calendar.ActionFrom;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {

    void onCalendarChanged(LocalDate date, ActionFrom actionFrom);

}
