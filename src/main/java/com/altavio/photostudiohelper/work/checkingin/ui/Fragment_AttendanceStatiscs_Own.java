/*
 * Shows one month of the user's attendance: a count for each status, plus detail lists for late,
 * early-leave and field-work records. The month starts as the current one. Tapping the date row
 * opens a picker, whose result updates the year and month labels and sends a new request.
 * getAttendanceInfo posts the two-digit month, then walks the reply's count array by index, where
 * each index stands for one status. It fills the labels and rebuilds the shared lists behind the
 * adapters. The adapters are created empty in initData and get rows only when a reply arrives.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.dialog.DateTimeSelectDialog;
import com.cyriro.widget.ListViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceOwnDetailAdapter;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseFragment;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceOwnDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计：个人统计
 */
public class Fragment_AttendanceStatiscs_Own extends AttendanceBaseFragment implements View.OnClickListener {

    private ListViewInScroll listview_belate, listview_leaveearly, listview_out, listview_normal;//迟到，早退，外勤，正常
    private RelativeLayout rl_select_date;
    private TextView month, year, tv_normal_number, tv_belate_number, tv_leaveearly_number, tv_lack_number, tv_absenteeism_number;
    /**
     * These lists are reused across requests, and each response case clears its own list before
     * refilling it, so a new month replaces the old rows rather than adding to them.
     */
    private List<AttendanceOwnDetailBean> list_belate = new ArrayList<>();
    private List<AttendanceOwnDetailBean> list_leaveearly = new ArrayList<>();
    private List<AttendanceOwnDetailBean> list_out = new ArrayList<>();
    private List<AttendanceOwnDetailBean> list_normal = new ArrayList<>();
    private AttendanceOwnDetailAdapter adapter_belate, adapter_leaveearly, adapter_out, adapter_normal;
    /**
     * The pattern yields the four-digit year, 年, then the two-digit month, which is the year and
     * month labels joined into one string. It is used only to set selected_date.
     */
    SimpleDateFormat selectedDateFormat = new SimpleDateFormat("yyyy年MM");
    private String selected_date;


    @Override
    public int getLayout() {
        return R.layout.ci_fragment_own_attendance;
    }

    @Override
    public void initView() {
        year = (TextView) findViewById(R.id.year);
        month = (TextView) findViewById(R.id.month);
        rl_select_date = (RelativeLayout) findViewById(R.id.date_own_attendance);
        tv_normal_number = (TextView) findViewById(R.id.normal_number);
        tv_belate_number = (TextView) findViewById(R.id.belate_number);
        tv_leaveearly_number = (TextView) findViewById(R.id.leaveearly_number);
        tv_lack_number = (TextView) findViewById(R.id.lack_number);
        tv_absenteeism_number = (TextView) findViewById(R.id.absenteeism_number);
        listview_belate = (ListViewInScroll) findViewById(R.id.listview_late_own);
        listview_leaveearly = (ListViewInScroll) findViewById(R.id.listview_leaveearly_own);
        listview_out = (ListViewInScroll) findViewById(R.id.listview_out_own);
        listview_normal = (ListViewInScroll) findViewById(R.id.listview_normal_own);
        // The labels and selected_date start at the current month. The year label carries the 年
        // suffix, while the month label holds only the two digits that refreshView later sends to
        // the server.
        year.setText(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()) + "年");
        month.setText(new SimpleDateFormat("MM").format(System.currentTimeMillis()));
        selected_date = selectedDateFormat.format(System.currentTimeMillis());
    }

    @Override
    public void initData() {
        super.initData();
        // The adapters start with null data and get their rows only through upDateView in the
        // response handler.
        adapter_belate = new AttendanceOwnDetailAdapter(getActivity(), null);
        adapter_leaveearly = new AttendanceOwnDetailAdapter(getActivity(), null);
        adapter_out = new AttendanceOwnDetailAdapter(getActivity(), null);
        adapter_normal = new AttendanceOwnDetailAdapter(getActivity(), null);
        listview_belate.setAdapter(adapter_belate);
        listview_leaveearly.setAdapter(adapter_leaveearly);
        listview_out.setAdapter(adapter_out);
        listview_normal.setAdapter(adapter_normal);
        getAttendanceInfo(new SimpleDateFormat("MM").format(System.currentTimeMillis()));
    }

    @Override
    protected void refreshView() {
        // Requests again using the month label's text, so a refresh keeps the month last picked
        // instead of resetting to the current one.
        getAttendanceInfo(month.getText().toString());
    }

    @Override
    public void initEvent() {
        rl_select_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_own_attendance) {
            selectYearAndMonth();
        }
    }

    public void selectYearAndMonth() {
        Calendar c = Calendar.getInstance();
        // The picker opens on the current date and time taken from c, not on the month already
        // shown.
        DateTimeSelectDialog dialog = new DateTimeSelectDialog(getActivity(), 0, new DateTimeSelectDialog.OnDateSetListener() {
            @Override
            public void onDateSet(long timeStamp) {
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                year.setText(yearFormat.format(timeStamp) + "年");
                month.setText(monthFormat.format(timeStamp));
                // The labels and selected_date all take the picked timestamp before the request is
                // sent, so they match each other even if the request fails.
                selected_date = selectedDateFormat.format(timeStamp);
                getAttendanceInfo(monthFormat.format(timeStamp));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false
        );
        dialog.show();
    }

    /**
     * 月份改变，调用接口，更新考勤情况
     *
     * @param month
     */
    private void getAttendanceInfo(String month) {
        // The reply is parsed only in onSuccess. On a JSON error, the code logs it and shows the
        // info_exception toast, and any index already processed keeps its updated label or list.
        HttpPost2("https://attendance.example/index.php/home/attence/user_count_checkin", HttpRequest.MyAttendance(month), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jobj = new JSONObject(str);
                    // Each element of count is itself an array of records for one status, chosen
                    // by its position. Positions without a case, such as 0, are read but ignored.
                    JSONArray jarr = jobj.getJSONArray("count");
                    JSONArray arr;
                    for (int i = 0; i < jarr.length(); i++) {
                        arr = jarr.getJSONArray(i);
                        switch (i) {
                            // The normal, absence and missing-punch labels show only the array's
                            // length; their records are not kept.
                            case 1://正常考勤
                                String normal_number = "正常考勤\n" + arr.length();
                                tv_normal_number.setText(normal_number);
                                break;
                            case 2://迟到
                                // Index 2 clears the late list and index 3 appends to it without
                                // clearing, so the late count shown in case 3 covers both. For
                                // example, 2 records at index 2 and 1 at index 3 produce the label
                                // 迟到 with 3.
                                list_belate.clear();
                                for (int j = 0; j < arr.length(); j++) {
                                    // Each record is taken as its JSON string and parsed by Gson
                                    // into an AttendanceOwnDetailBean.
                                    AttendanceOwnDetailBean bean = new Gson().fromJson(arr.getString(j), AttendanceOwnDetailBean.class);
                                    list_belate.add(bean);
                                }
                                adapter_belate.upDateView(list_belate);
                                break;
                            case 3://同样计入迟到列表
                                for (int j = 0; j < arr.length(); j++) {
                                    AttendanceOwnDetailBean bean = new Gson().fromJson(arr.getString(j), AttendanceOwnDetailBean.class);
                                    list_belate.add(bean);
                                }
                                adapter_belate.upDateView(list_belate);
                                String belate_number = "迟到\n" + list_belate.size();
                                tv_belate_number.setText(belate_number);
                                break;
                            case 4://旷工
                                String absenteeism_number = "旷工\n" + arr.length();
                                tv_absenteeism_number.setText(absenteeism_number);
                                break;
                            case 5://早退
                                list_leaveearly.clear();
                                for (int j = 0; j < arr.length(); j++) {
                                    AttendanceOwnDetailBean bean = new Gson().fromJson(arr.getString(j), AttendanceOwnDetailBean.class);
                                    list_leaveearly.add(bean);
                                }
                                adapter_leaveearly.upDateView(list_leaveearly);
                                String leaveearly_number = "早退\n" + list_leaveearly.size();
                                tv_leaveearly_number.setText(leaveearly_number);
                                break;
                            case 6://缺卡
                                String lack = "缺卡\n" + arr.length();
                                tv_lack_number.setText(lack);
                                break;
                            // Index 11 fills the field-work list; no count label is set for it.
                            case 11://外勤
                                list_out.clear();
                                for (int j = 0; j < arr.length(); j++) {
                                    AttendanceOwnDetailBean bean = new Gson().fromJson(arr.getString(j), AttendanceOwnDetailBean.class);
                                    list_out.add(bean);
                                }
                                adapter_out.upDateView(list_out);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });

    }

}
