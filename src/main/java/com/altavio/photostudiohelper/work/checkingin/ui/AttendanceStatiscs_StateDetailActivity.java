/*
 * Lists the staff in one attendance state for one day. All its input comes from the extras the
 * department page sends: the AttendanceStateBean in "data", the date, and the state index in
 * "TYPE". initData writes into tv_date and listview, so it needs initView to have run first.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceStatiscsStateDetailAdapter;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseActivity;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;
import com.altavio.photostudiohelper.work.checkingin.utils.CheckInTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每天某一个考勤状态的人数（部门考勤）
 */

public class AttendanceStatiscs_StateDetailActivity extends AttendanceBaseActivity {
    private ListView listview;
    private TextView tv_date;
    private AttendanceStatiscsStateDetailAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.ci_fragment_attendancestatiscs_statedetail;
    }

    @Override
    public void initData() {
        adapter = new AttendanceStatiscsStateDetailAdapter(this, null);
        listview.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            AttendanceStateBean attendanceStateBean = (AttendanceStateBean) intent.getSerializableExtra("data");
            Date date = (Date) intent.getSerializableExtra(KEYS.DATE);
            // TYPE is the grid position from the department page. It falls back to -1 if the extra
            // is missing.
            int type = intent.getIntExtra("TYPE", -1);
            // The header shows the date as yyyy年MM月dd日, followed by the state name in brackets.
            tv_date.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date) + "(" + CheckInTypeUtil.getAttendanceTypeToStr(type) + ")");
            // The rows come straight from the staff list inside the passed bean; nothing is
            // fetched.
            adapter.UpDateView(attendanceStateBean.getStaffs());
        }
    }

    @Override
    protected void initView() {
        initToolBar("考勤统计");
        tv_date = (TextView) findViewById(R.id.tv_date_attendance_statedetail);
        listview = (ListView) findViewById(R.id.listview_statedetail);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
