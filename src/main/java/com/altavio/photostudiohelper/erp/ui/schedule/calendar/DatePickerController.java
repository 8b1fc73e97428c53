/*
 * Callbacks through which a calendar picker reports a chosen day or date range and asks for its
 * maximum year.
 */
package com.altavio.photostudiohelper.erp.ui.schedule.calendar;

public interface DatePickerController {

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(final SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

    public int getMaxYear();
}
