/*
 * Builds a dialog of NumberPicker columns: year, month and day in one row, hour and minute in a
 * second row. On the positive button it turns the chosen values into a millisecond timestamp in
 * the default time zone for the listener. The day column is hidden when showDay is false, while
 * the time row stays until hideTimePicker is called. Only visible pickers count: a hidden day
 * becomes 1 and a hidden time becomes 00:00.
 */
package com.cyriro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月日（可选：日、时分）选择对话框，确定后回调所选时间的毫秒时间戳
 */
public class DateTimeSelectDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(long timeStamp);
    }

    private final OnDateSetListener listener;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Its visibility, not a separate flag, decides in onClick whether hour and minute are applied.
     */
    private final LinearLayout timeLayout;

    /**
     * @param month   0-11
     * @param showDay false 时只选年月
     */
    public DateTimeSelectDialog(Context context, int theme, OnDateSetListener listener, int year, int month,
                                int day, int hour, int minute, boolean showDay) {
        super(context, theme);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout dateLayout = new LinearLayout(context);
        yearPicker = picker(dateLayout, 1900, 2100, year);
        // The picker shows months as 1-12, so one is added here and taken off again in onClick.
        monthPicker = picker(dateLayout, 1, 12, month + 1);
        dayPicker = picker(dateLayout, 1, 31, day);
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
        timeLayout = new LinearLayout(context);
        hourPicker = picker(timeLayout, 0, 23, hour);
        minutePicker = picker(timeLayout, 0, 59, minute);
        root.addView(dateLayout);
        root.addView(timeLayout);
        setView(root);
        setButton(BUTTON_POSITIVE, "确定", this);
        // A null listener means cancel only dismisses, so onClick is reached only from the
        // positive button.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    private NumberPicker picker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The start value is clamped into the picker's range; for example, year 2150 shows as
        // 2100.
        picker.setValue(Math.max(min, Math.min(max, value)));
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void hideTimePicker() {
        timeLayout.setVisibility(View.GONE);
    }

    public void showTimePicker() {
        timeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param month 0-11
     */
    public void updateStartDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
        dayPicker.setValue(day);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so hour, minute, second and millisecond stay 0 unless they
        // are set below.
        c.clear();
        c.set(Calendar.YEAR, yearPicker.getValue());
        c.set(Calendar.MONTH, monthPicker.getValue() - 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps the day to the month's length: year 2023, month February, day 31 gives day 28.
        c.set(Calendar.DAY_OF_MONTH, dayPicker.getVisibility() == View.VISIBLE ? Math.min(dayPicker.getValue(), maxDay) : 1);
        if (timeLayout.getVisibility() == View.VISIBLE) {
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            c.set(Calendar.MINUTE, minutePicker.getValue());
        }
        if (listener != null) {
            listener.onDateSet(c.getTimeInMillis());
        }
    }
}
