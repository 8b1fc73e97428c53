/*
 * Shows a monthly list of staff who were late (status "2") or left early (status "5"), fetched
 * from the server. The current month is loaded on open. It is loaded again when the other radio
 * button becomes checked or a new month is picked in the date dialog. month and the checked radio
 * button are the shared state that every request reads. Each request first empties staffList, and
 * the adapter gets the list again on success or on a non-success code.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyriro.dialog.DateTimeSelectDialog;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceStatiscsStateDetailAdapter;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseActivity;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 迟到早退人数统计
 */

public class Attendancestatiscs_RankingListActivity extends AttendanceBaseActivity implements RadioButton.OnCheckedChangeListener, View.OnClickListener {
    private ListView listView;
    private RadioButton radioButton_late, radioButton_leaveearly;
    private TextView tv_date;
    private AttendanceStatiscsStateDetailAdapter adapter;
    List<AttendanceDepartmentBean.staff> staffList;
    String month = "";
    /**
     * Sent as strings with the month through HttpRequest.rankinglist; the late/early meaning
     * follows the radio buttons they pair with.
     */
    private String status_late = "2";
    private String status_leaveearly = "5";
    /**
     * dateFormat builds the header label. monthFormat keeps only the two-digit month, so a March
     * timestamp gives "03".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");//取月份

    /**
     * Starts the page with no extras; this class reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Attendancestatiscs_RankingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.ci_fragment_attendancestatiscs_rankinglist;
    }

    @Override
    protected void initView() {
        initToolBar("考勤统计");
        radioButton_late = (RadioButton) findViewById(R.id.rb1_attendancestatiscs_rankinglist);
        radioButton_leaveearly = (RadioButton) findViewById(R.id.rb2_attendancestatiscs_rankinglist);
        tv_date = (TextView) findViewById(R.id.tv_date_attendance_statedetail_rankinglist);
        listView = (ListView) findViewById(R.id.listview_statedetail_rankinglist);
    }

    @Override
    public void initData() {
        tv_date.setText(dateFormat.format(System.currentTimeMillis()));
        month = monthFormat.format(System.currentTimeMillis());
        staffList = new ArrayList<>();
        adapter = new AttendanceStatiscsStateDetailAdapter(this, null);
        listView.setAdapter(adapter);
        // Checking "late" here sets the default that later month picks read through
        // radioButton_late.isChecked().
        radioButton_late.setChecked(true);
        getRankingList(month, status_late);

    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_date.setOnClickListener(this);
        radioButton_late.setOnCheckedChangeListener(this);
        radioButton_leaveearly.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_date_attendance_statedetail_rankinglist) {
            selectYearAndMonth();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button becoming checked starts a request; an uncheck callback is ignored.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.rb1_attendancestatiscs_rankinglist) {
                getRankingList(month, status_late);
            } else if (id == R.id.rb2_attendancestatiscs_rankinglist) {
                getRankingList(month, status_leaveearly);
            }
        }
    }

    /**
     * 获取排名统计
     */
    private void getRankingList(String month, String status) {
        // Emptying the shared list first keeps rows from the previous status or month off the
        // screen during the request.
        staffList.clear();
        adapter.notifyDataSetChanged();
        HttpPost2("https://studio-erp.example/index.php/home/attence/group_month_records", HttpRequest.rankinglist(month, status), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger(response);
                try {
                    // The staff entries are read from the "count" array, and each element is
                    // mapped by Gson onto AttendanceDepartmentBean.staff.
                    JSONArray jarr = new JSONObject(response).getJSONArray("count");
                    for (int i = 0; i < jarr.length(); i++) {
                        AttendanceDepartmentBean.staff staff = new Gson().fromJson(jarr.getString(i), AttendanceDepartmentBean.staff.class);
                        staffList.add(staff);
                    }
                    adapter.UpDateView(staffList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

            // When the response code is not the success one, the adapter is handed the already
            // cleared list, so the screen shows no rows. The base handling then runs.
            @Override
            protected void codeNotFor1(String response) {
                adapter.UpDateView(staffList);
                super.codeNotFor1(response);
            }
        });


    }

    /**
     * 选择年月
     */
    public void selectYearAndMonth() {

        Calendar calendar = Calendar.getInstance();
        // The dialog opens at the current date and time. Its callback gives a timestamp from which
        // both the label and month are taken, and the status follows whichever radio button is
        // checked.
        DateTimeSelectDialog dateTimeSelectDialog = new DateTimeSelectDialog(this, 0,
                new DateTimeSelectDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(long timeStamp) {
                        tv_date.setText(dateFormat.format(timeStamp));
                        month = monthFormat.format(timeStamp);//取月份
                        getRankingList(month, radioButton_late.isChecked() ? status_late : status_leaveearly);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
        dateTimeSelectDialog.show();

    }
}
