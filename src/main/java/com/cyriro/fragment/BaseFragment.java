/*
 * Base class for fragments hosted by a BaseActivity. It forwards status-bar height, logging,
 * toasts, HTTP posts and the date-picker dialogs to that host, which it captures in onAttach, and
 * it reads two stored strings from preferences. Every forwarding method depends on onAttach having
 * run first; before that the activity field is null.
 */
package com.cyriro.fragment;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.Constant;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.selvenor.fragment.BaseFragmentFrame;
import com.selvenor.http.HttpCallBack;

import java.text.SimpleDateFormat;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseFragment extends BaseFragmentFrame {
    /**
     * Assigned only in onAttach, so it is null until the fragment is attached and any forwarding
     * call made before then throws NullPointerException.
     */
    public BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is placed in an activity that does
        // not extend BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        return activity.getStatusBarHeight();
    }


    /**
     * 打印日志
     *
     * @param msg
     */
    public void Logger(Object msg) {
        activity.Logger(msg);
    }

    /**
     * 吐司
     *
     * @param txt
     */
    public Toast Toast(Object txt) {
        return activity.Toast(txt);
    }


    /**
     * Both post variants hand the request to the host activity and return its OkHttp Call, so the
     * caller can keep it and cancel the request.
     */
    @Override
    public Call HttpPost(String uri, Map<String, Object> map, boolean hasProgress, HttpCallBack httpCallback) {
        return activity.HttpPost(uri, map, hasProgress, httpCallback);
    }

    @Override
    public Call HttpPost2(String uri, Map<String, Object> map, boolean hasProgress, HttpCallBack httpCallback) {
        return activity.HttpPost2(uri, map, hasProgress, httpCallback);
    }

    /**
     * 选择年月
     *
     * @param format            格式化  yyyy-MM-dd HH:mm:ss/yyyy年MM月/yyyy-MM-dd
     * @param rememberLastYMD   滑动时间轮后 是否记住最后的年月日 return  true记住一起滑动
     */
    public void chooseYearMonth(TextView textView, SimpleDateFormat format, boolean rememberLastYMD) {
        // The picked value is shown in textView, formatted with the given SimpleDateFormat, by the
        // host activity.
        activity.chooseYearMonth(textView, format, rememberLastYMD);
    }
    /**
     * 选择年月日
     *
     * @param format            格式化  yyyy-MM-dd HH:mm:ss/yyyy年MM月/yyyy-MM-dd
     * @param rememberLastYMD   滑动时间轮后 是否记住最后的年月 return  true记住一起滑动
     */
    public void chooseYearMonthDay(TextView textView, SimpleDateFormat format, boolean rememberLastYMD) {
        activity.chooseYearMonthDay(textView, format, rememberLastYMD);
    }
    /**
     * 选择年月日时分
     *
     * @param format            格式化  yyyy-MM-dd HH:mm:ss/yyyy年MM月/yyyy-MM-dd
     * @param rememberLastYMD   滑动时间轮后 是否记住最后的年月 return  true记住一起滑动
     */
    public void chooseYearMonthDayHourMinute(TextView textView, SimpleDateFormat format, boolean rememberLastYMD) {
        activity.chooseYearMonthDayHourMinute(textView, format, rememberLastYMD);
    }



    /**
     * Reads through getActivity() rather than the cached field; returns an empty string when no
     * UID has been stored, and getSID behaves the same for the session id.
     */
    protected String getUID() {
        return Preference.create(getActivity()).getPrefString(Constant.UID, "");
    }

    protected String getSID() {
        return Preference.create(getActivity()).getPrefString(Constant.sid, "");
    }
}
