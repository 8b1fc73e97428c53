/*
 * Base for the app's screens. onCreate sets the orientation, registers the activity with
 * BaseApplication, and subscribes to NetEase IM online status so a kick from another device shows
 * a blocking dialog. onDestroy reverses the registration and the subscription. The HTTP overrides
 * add the stored uid to outgoing form maps. Shared helpers open a date/time picker that writes the
 * chosen value back into a TextView through a given SimpleDateFormat, and read uid and sid from
 * preferences.
 */
package com.cyriro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.dialog.DateTimeSelectDialog;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.activity.BaseActivityFrame;
import com.selvenor.dialog.AutoAlertDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.log.L;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseActivity extends BaseActivityFrame {

    /**
     * Fires on IM status changes. When the status will not auto-login again, it shows a
     * non-cancelable dialog whose only button hands control to Config.onLoginLoseEfficacy(-1).
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                new AutoAlertDialog(BaseActivity.this)
                        .AutoShow()
                        .setAutoTitle("提示")
                        .setAutoMessage("该账号已在另一台设备登录！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Config.onLoginLoseEfficacy(-1);
                            }
                        }).setAutoCancelable(false);
            }
        }
    };

    /**
     * Subclasses return false to skip subscribing. onDestroy still calls the unsubscribe in every
     * case.
     */
    protected boolean needObserveOnlineStatus(){
        return true;
    }

    /**
     * Subclasses override this to change the orientation that onCreate requests.
     */
    protected int getScreenOrientation(){
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getScreenOrientation());
        BaseApplication.getInstance().addActivity(this);
        if (needObserveOnlineStatus()){
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        }
        // If the activity is not the task root and was started from the launcher entry (MAIN
        // action with LAUNCHER category), it finishes at once. Tapping the launcher icon then
        // brings back the existing task instead of adding a second copy on top.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    @Override
    public Call HttpPost(String url, Map<String, Object> posts, boolean hasProgress, HttpCallBack httpCallback) {
        // Puts "uid" into the caller's own map, overwriting any value already under that key.
        // Login and partner-service URLs are skipped, and a null map is passed on untouched.
        // HttpPost2 below follows the same rule.
        if(posts!=null&&!url.contains("login/login")&&!url.contains("partner-service.example")) {
            posts.put("uid", getUID());
        }
        return super.HttpPost(url, posts, hasProgress, httpCallback);
    }

    @Override
    public Call HttpPost2(String url, Map<String, Object> posts, boolean hasProgress, HttpCallBack httpCallback) {
        if(posts!=null&&!url.contains("login/login")&&!url.contains("partner-service.example")) {
            posts.put("uid", getUID());
        }
        return super.HttpPost2(url, posts, hasProgress, httpCallback);

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * A null argument shows the text "null" instead of failing. The toast is returned so the
     * caller can cancel it early.
     */
    public Toast Toast(Object txt) {
        String msg;
        if (txt == null) {
            msg = "null";
        } else {
            msg = txt.toString();
        }
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public void Logger(Object txt) {
        L.d(txt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the application's list and stops the online-status
        // subscription. The unsubscribe pairs with the subscribe in onCreate.
        BaseApplication.getInstance().deleteActivity(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng onResume/onPause pair marks when the page is visible for analytics sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Passing true as hideDay turns the dialog's last constructor flag off. With isRetionLastYmd, the
     * dialog opens at the date already in textView.
     */
    public void chooseYearMonth(final TextView textView, final SimpleDateFormat format, boolean isRetionLastYmd) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog = createDateTimeDialog(c, textView, format, true);
        if (isRetionLastYmd)
            rememberLastYmd(dialog, c, textView, format);

        dialog.hideTimePicker();
        dialog.show();
    }

    /**
     * Same flow as chooseYearMonth, but the dialog's last constructor flag stays on, and only the
     * time picker is hidden.
     */
    public void chooseYearMonthDay(final TextView textView, final SimpleDateFormat format, boolean isRetionLastYmd) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog =
                createDateTimeDialog(c, textView, format, false);

        if (isRetionLastYmd)
            rememberLastYmd(dialog, c, textView, format);
        dialog.hideTimePicker();
        dialog.show();
    }

    /**
     * Like chooseYearMonthDay, but the time picker is shown too. The format should include hour
     * and minute, or the picked time is lost when the text is written.
     */
    public void chooseYearMonthDayHourMinute(final TextView textView, final SimpleDateFormat format, boolean isRetionLastYmd) {
        Calendar c = Calendar.getInstance();
        DateTimeSelectDialog dialog =
                createDateTimeDialog(c, textView, format, false);

        if (isRetionLastYmd)
            rememberLastYmd(dialog, c, textView, format);

        dialog.showTimePicker();
        dialog.show();
    }

    /**
     * Seeds the dialog from c, which is the current time unless rememberLastYmd changed it later.
     * Calendar.MONTH is zero-based, so the first month is passed as 0. When the user confirms, the
     * chosen timestamp is formatted with the same format and written into textView.
     */
    private DateTimeSelectDialog createDateTimeDialog(Calendar c, final TextView textView, final SimpleDateFormat format, boolean hideDay) {
        return new DateTimeSelectDialog(BaseActivity.this,
                0,
                new DateTimeSelectDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(long timeStamp) {
                        textView.setText(format.format(timeStamp));
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                !hideDay);
    }

    /**
     * Parses the TextView's text with the same format so the dialog reopens on the date already
     * shown. If parsing fails, for example on empty text, the trace is printed and c keeps the
     * current time. With a year-month pattern the parsed day is the 1st. Only year, month and day
     * are pushed into the dialog; hour and minute stay as set at creation.
     */
    private void rememberLastYmd(DateTimeSelectDialog dialog, Calendar c, final TextView textView, final SimpleDateFormat format) {
        Date date;
        try {
            date = format.parse(textView.getText().toString());
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.updateStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
    }
    /**
     * The uid stored in preferences, or "" if none was saved. HttpPost adds this value to
     * requests.
     */
    protected String getUID(){
        return (Preference.create(this).getPrefString(Constant.UID, ""));
   }
   /**
    * Logs the stored sid, then returns it, or "" when absent.
    */
   protected String getSid(){
        Logger("sid:"+(Preference.create(this).getPrefString(Constant.sid, "")));
       return (Preference.create(this).getPrefString(Constant.sid, ""));
   }

}
