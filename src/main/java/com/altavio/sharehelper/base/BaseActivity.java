/*
 * Extends the library activity base with helpers the app's screens share: a file-upload post
 * wrapper, readers for the stored user, team and VIP values, a VIP-expiry dialog and date pickers
 * that write the chosen date back into a TextView. Each value reader builds a Preference on this
 * activity and reads one key; getTid and getVipLevel turn an unset or "0" value into the empty
 * string so callers test one case. The three choose methods share showDateTimeDialog and
 * rememberLastYmd: each builds the dialog from the current time, optionally moves its start date
 * to the date already in the TextView, then sets the time picker and shows it.
 */
package com.altavio.sharehelper.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.cyriro.dialog.DateTimeSelectDialog;
import com.cyriro.utils.Preference;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseActivity extends com.cyriro.activity.BaseActivity {


    public Call HttpPostCarryFile(String uri,
                                  File file,
                                  Map<String, Object> params,
                                  boolean showDialog,
                                  HttpCallBack httpCallback) throws IOException {
        Call call;
        // A null file falls back to a plain post; otherwise the single file is wrapped in a
        // one-element list for the list overload, so both paths return the Call from the library
        // methods.
        if (file == null) {
            call = HttpPost(uri, params, showDialog, httpCallback);
        } else {
            List<File> files = new ArrayList<>();
            files.add(file);
            call = HttpPostCarryFile(uri, files, params, showDialog, httpCallback);
        }
        return call;
    }

    /**
     * 获取UID
     */
    public String getUid() {
        return Preference.create(BaseActivity.this).getPrefString("9gg_userID", "");
    }

    /**
     * 获取当前团队信息
     * <p>
     * 用户加入团队的id
     */
    public String getTid() {
        String tid = Preference.create(BaseActivity.this).getPrefString("9gg_teamID", "");
        if (tid.isEmpty() || TextUtils.equals("0", tid)) {
            tid = "";
        }
        return tid;
    }

    public String getVipLevel() {
        String vipLevel = Preference.create(BaseActivity.this).getPrefString("vip_level", "");
        if (vipLevel.isEmpty() || TextUtils.equals("0", vipLevel)) {
            vipLevel = "";
        }
        return vipLevel;
    }

    public boolean isVip() {
        return Preference.create(BaseActivity.this).getPrefBoolean("isvip", false);
    }

    public void showVIPEndDialog(int remnantDate) {
        String message;

        // Any positive count shows the days left, e.g. 5 puts 5 into the message; zero or a
        // negative value shows the expired message.
        if (remnantDate > 0) {
            message = String.format("您的会员还剩%d天，请联系相关人员进行续费！", remnantDate);
        } else {
            message = "您的会员已到期，请联系相关人员进行续费!";
        }

        DialogUtil.create(BaseActivity.this).showAlertDialog(
                message,
                "确定",
                new DialogInterface.OnClickListener() {
                    // The confirm listener has an empty body and the cancel listener is passed as
                    // null, so the dialog only informs the user.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                "取消", null);
    }

    @Override
    public void chooseYearMonth(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        // Passing true for hideDay is the only difference from chooseYearMonthDay, which passes
        // false; both hide the time picker before showing.
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, true);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        dialog.hideTimePicker();
        dialog.show();
    }

    @Override
    public void chooseYearMonthDay(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, false);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        dialog.hideTimePicker();
        dialog.show();
    }

    @Override
    public void chooseYearMonthDayHourMinute(final TextView textView, final SimpleDateFormat format, boolean rememberLastYMD) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog = showDateTimeDialog(c, textView, format, false);

        if (rememberLastYMD) {
            rememberLastYmd(dialog, c, textView, format);
        }

        // Only this chooser shows the time picker, after any start-date update and just before
        // show.
        dialog.showTimePicker();
        dialog.show();
    }

    private DateTimeSelectDialog showDateTimeDialog(Calendar c, final TextView textView, final SimpleDateFormat format, boolean hideDay) {
        // The start fields come from c as it is when the dialog is built; the listener formats the
        // picked timestamp with the caller's format and writes it into the TextView.
        return new DateTimeSelectDialog(BaseActivity.this, 0, new DateTimeSelectDialog.OnDateSetListener() {
            @Override
            public void onDateSet(long timeStamp) {
                textView.setText(format.format(timeStamp));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), !hideDay);
    }

    private void rememberLastYmd(DateTimeSelectDialog dialog, Calendar c, TextView textView, SimpleDateFormat format) {
        // If the TextView's text does not parse with format, e.g. it is empty, the exception is
        // printed and c keeps the current time, so the dialog still starts on today.
        try {
            Date parse = format.parse(textView.getText().toString());
            c.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only year, month and day are pushed to the dialog; hour and minute stay at the values
        // given when it was built.
        dialog.updateStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Dismisses only a dialog that is non-null and showing, and swallows any exception the dismiss
     * throws.
     */
    protected void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
        } catch (Exception ignored) {
        }
    }
}
