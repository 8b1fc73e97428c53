/*
 * Shows one day's attendance counts for a department from an AttendanceDepartmentBean passed in
 * the "data" extra, with no network call. Each inner list of getCount() becomes one grid cell: its
 * index is the state type, and its size is the count shown against the total staff. Tapping a cell
 * opens the state detail page with that cell's bean, its index as TYPE and the same date. The day
 * arrows are hidden, and their handler only relabels the date.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceStateAdapter;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseActivity;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 部门考勤统计
 */

public class AttendanceStatiscs_DepartmentActivity extends AttendanceBaseActivity implements View.OnClickListener {
    /**
     * Hidden in initView, but still wired to onClick in initEvent.
     */
    private ImageButton ib_last, ib_next;
    private TextView tv_date, due, actual;
    private GridView gridview;
    private AttendanceStateAdapter gridview_adapter;
    /**
     * The day of the counts, handed on by the team page (today if none). Both the label and the
     * date sent to the detail page come from this value.
     */
    private Date nowDate = Calendar.getInstance().getTime();
    List<AttendanceStateBean> stateBeanList;
    AttendanceDepartmentBean departmentBean;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    public final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public int getLayout() {
        return R.layout.ci_fragment_attendance_statiscs_department;
    }

    @Override
    public void initView() {
        initToolBar("考勤统计");
        ib_last = (ImageButton) findViewById(R.id.ib_lastday_attendance);
        ib_next = (ImageButton) findViewById(R.id.ib_nextday_attendance);
        ib_last.setVisibility(View.INVISIBLE);
        ib_next.setVisibility(View.INVISIBLE);
        tv_date = (TextView) findViewById(R.id.tv_date_attendance);
        due = (TextView) findViewById(R.id.due);
        actual = (TextView) findViewById(R.id.actual);
        gridview = (GridView) findViewById(R.id.gridview_attendance_statiscs);
        // The date extra is optional. Without it, nowDate keeps the time taken when the activity
        // object was created.
        if (getIntent().getSerializableExtra(KEYS.DATE) != null) {
            nowDate = (Date) getIntent().getSerializableExtra(KEYS.DATE);
        }
        // The label is the date as yyyy-MM-dd, then a space, then the Chinese weekday name from
        // DateToWeek.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(nowDate) + " " + DateToWeek(nowDate));
    }

    @Override
    public void initData() {
        // The adapter is created empty and filled by upDateView once the state list is built.
        gridview_adapter = new AttendanceStateAdapter(this, null);
        gridview.setAdapter(gridview_adapter);

        Intent intent = getIntent();
        if (intent != null) {
            stateBeanList = new ArrayList<>();
            departmentBean = (AttendanceDepartmentBean) intent.getSerializableExtra("data");
            //处理后台返回的类型和数量
            for (int type = 0; type < departmentBean.getCount().size(); type++) {
                //该状态下的员工列表
                List<AttendanceDepartmentBean.staff> staffs = departmentBean.getCount().get(type);
                //创建考勤状态对象
                AttendanceStateBean bean = new AttendanceStateBean(type, staffs.size(), departmentBean.getTotalstaff(), staffs);
                // Cells are added in index order, so a grid position equals the bean's type, which
                // the click handler relies on.
                stateBeanList.add(bean);
            }
            gridview_adapter.upDateView(stateBeanList);
            // The newline puts the label above the number in each text view.
            due.setText("应到\n" + departmentBean.getShould());
            actual.setText("实到\n" + departmentBean.getInfact());

        }
    }

    @Override
    public void initEvent() {

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_last.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AttendanceStatiscs_DepartmentActivity.this, AttendanceStatiscs_StateDetailActivity.class);
                intent.putExtra("data", stateBeanList.get(position));
                // The position is passed as TYPE; this works because position and type are the
                // same index.
                intent.putExtra("TYPE", position);
                intent.putExtra(KEYS.DATE, nowDate);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_lastday_attendance) {
            // Only nowDate and the label change here; the grid still shows the counts from the
            // "data" extra.
            nowDate = changeDate("cut");
            tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(nowDate) + " " + DateToWeek(nowDate));
        } else if (id == R.id.ib_nextday_attendance) {
            nowDate = changeDate("add");
            tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(nowDate) + " " + DateToWeek(nowDate));
        }
    }

    /**
     * 日期改变
     *
     * @param type "add" 加一天，否则减一天
     */
    private Date changeDate(String type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        // Calendar.add carries across month and year boundaries, so the first day of a month minus
        // one gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, type.equals("add") ? 1 : -1);
        return calendar.getTime();
    }

    public String DateToWeek(Date datetime) {
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK); // 获得星期几

        // DAY_OF_WEEK normally runs from 1 to 7, so this null return covers only a value outside
        // that range.
        if (dayIndex < 1 || dayIndex > 7) {
            return null;
        }

        return WEEK[dayIndex - 1];
    }
}
