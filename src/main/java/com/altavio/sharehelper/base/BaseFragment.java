/*
 * Fragment base that mirrors the BaseActivity helpers: it logs, shows short toasts, forwards the
 * user, team and VIP lookups to the host activity, and carries its own copy of the date chooser
 * flow. The lookups cast the activity field from BaseFragmentFrame to BaseActivity, so the host
 * has to be one. The choosers work as in BaseActivity but build the dialog on getActivity().
 */
package com.altavio.sharehelper.base;

import android.widget.TextView;
import android.widget.Toast;

import com.selvenor.fragment.BaseFragmentFrame;
import com.selvenor.log.L;
import com.cyriro.dialog.DateTimeSelectDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseFragment extends BaseFragmentFrame {

    public void Logger(Object obj) {
        L.i(obj);
    }

    public Toast Toast(Object obj) {
        // A null object shows the text "null" rather than failing on toString; the toast uses the
        // application context and is returned so the caller can cancel it.
        String text = obj == null ? "null" : obj.toString();
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public String getUid() {
        return ((BaseActivity) activity).getUid();
    }

    /**
     * 获取当前团队信息
     * <p>
     * 用户加入团队的id
     */
    public String getTid() {
        return ((BaseActivity) activity).getTid();
    }

    public boolean isVip() {
        return ((BaseActivity) activity).isVip();
    }

    public void chooseYearMonth(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        // True for hideDay is the only difference from chooseYearMonthDay, which passes false.
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, true);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        dialog.hideTimePicker();
        dialog.show();
    }

    public void chooseYearMonthDay(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, false);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        dialog.hideTimePicker();
        dialog.show();
    }

    public void chooseYearMonthDayHourMinute(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, false);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        dialog.showTimePicker();
        dialog.show();
    }


    private DateTimeSelectDialog showDateTimeDialog(Calendar c, final TextView textView, final SimpleDateFormat format, boolean hideDay) {
        // Built on getActivity(), so the fragment has to be attached when a chooser is called.
        return new DateTimeSelectDialog(getActivity(), 0, new DateTimeSelectDialog.OnDateSetListener() {
            @Override
            public void onDateSet(long timeStamp) {
                textView.setText(format.format(timeStamp));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), !hideDay);
    }

    private void rememberLastYmd(DateTimeSelectDialog dialog, Calendar c, TextView textView, SimpleDateFormat format) {
        try {
            // Text that fails to parse, e.g. an empty field, leaves c at the current time; only
            // year, month and day reach the dialog.
            Date parse = format.parse(textView.getText().toString());
            c.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.updateStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    }
}
