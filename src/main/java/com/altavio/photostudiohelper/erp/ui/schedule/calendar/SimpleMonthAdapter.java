/*
 * Lays out one month as a Sunday-first grid: blank cells before the first, then one cell per day.
 * setMonth fixes year, zero-based month, the selected day and the count of leading blanks; getView
 * builds plain TextViews from getItem, highlights the cell equal to the selected day and sends
 * taps within the controller's year limit to onDayOfMonthSelected. The selection is kept here as
 * well, so the highlight moves at once on a tap.
 */
package com.altavio.photostudiohelper.erp.ui.schedule.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 一个月的日期格子(周日开头),点击某天交给 DatePickerController
 */
public class SimpleMonthAdapter extends BaseAdapter {
    private final Context context;
    private final DatePickerController controller;
    private int year;
    private int month;
    /**
     * Blank cells before day 1: 0 when the month starts on Sunday, 6 when on Saturday.
     */
    private int firstDayOffset;
    /**
     * Compared by value through CalendarDay.equals, so a new instance for the same date still
     * highlights.
     */
    private CalendarDay selected;

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * month 从 0 开始,与 Calendar 相同
     */
    public void setMonth(int year, int month, CalendarDay selected) {
        this.year = year;
        this.month = month;
        this.selected = selected;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month starting on Wednesday (4)
        // gets 3 blanks.
        firstDayOffset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Blanks plus days, with no trailing blanks: 3 blanks and a 31-day month give 34 cells.
        return firstDayOffset + CalendarUtils.getDaysInMonth(month, year);
    }

    @Override
    public Object getItem(int position) {
        // With 3 blanks, positions 0 to 2 give null and position 3 gives day 1.
        int day = position - firstDayOffset + 1;
        return day < 1 ? null : new CalendarDay(year, month, day);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells may have shown another day, so every property below is reapplied.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp.
        view.setPadding(0, 16, 0, 16);
        final CalendarDay day = (CalendarDay) getItem(position);
        view.setText(day == null ? "" : String.valueOf(day.day));
        boolean isSelected = day != null && day.equals(selected);
        view.setBackgroundColor(isSelected ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        view.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        // Blank cells get a null listener, clearing any listener a reused view carried.
        view.setOnClickListener(day == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same year limit as the month arrows; taps beyond it do nothing.
                if (day.year <= controller.getMaxYear()) {
                    // Selection and redraw happen here before the controller is told, so the
                    // highlight moves whatever the controller does.
                    selected = day;
                    notifyDataSetChanged();
                    controller.onDayOfMonthSelected(day.year, day.month, day.day);
                }
            }
        });
        return view;
    }

    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public boolean equals(Object o) {
            // Value equality on all three fields; month is zero-based on both sides.
            return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
                    && ((CalendarDay) o).day == day;
        }

        @Override
        public int hashCode() {
            // Agrees with equals: year 1, month 0, day 1 gives (12 + 0) * 31 + 1 = 373.
            return (year * 12 + month) * 31 + day;
        }
    }

    /**
     * A first and last pair; ScheduleActivity reads only the first.
     */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
