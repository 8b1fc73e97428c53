/*
 * Hosts the attendance screen. A radio group switches the container R.id.fragment_attendance
 * between a check-in fragment and a statistics fragment, and a settings menu item opens
 * AttendanceSettingAddActivity only for admin users. The inherited hooks divide the setup:
 * initView builds the toolbar and finds views, initData creates fragments and shows the first one,
 * and initEvent attaches listeners. The public addOrShowFragment taking an Intent lets other code
 * put any attendance fragment into the same container.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseActivity;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseFragment;

/**
 * 考勤页面
 */
public class AttendanceActivity extends AttendanceBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private RadioGroup radiogroup;
    private RadioButton radiobutton_attendance, radiobutton_attendancestatiscs;

    /**
     * Each fragment is created once in initData and kept, so switching tabs passes the same
     * instance back to addOrShowFragment instead of a new one.
     */
    public Fragment_Attendance fragment_attendance;
    public Fragment_AttendanceStatiscs fragment_attendanceStatiscs;
    public Fragment_AttendanceStatiscs_Own fragment_attendanceStatiscs_own;
    public Fragment_AttendanceStatiscs_Team fragment_attendanceStatiscs_team;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance;
    }

    @Override
    public void initView() {
        initToolBar("考勤");
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup_attendance);
        radiobutton_attendance = (RadioButton) findViewById(R.id.rb1_attentance);
        radiobutton_attendancestatiscs = (RadioButton) findViewById(R.id.rb2_attentance);
    }

    @Override
    public void initData() {
        fragment_attendance = new Fragment_Attendance();
        fragment_attendanceStatiscs = new Fragment_AttendanceStatiscs();
        fragment_attendanceStatiscs_own = new Fragment_AttendanceStatiscs_Own();
        fragment_attendanceStatiscs_team = new Fragment_AttendanceStatiscs_Team();

        // The explicit addOrShowFragment call below shows the first fragment whether or not the
        // check listener from initEvent is attached yet.
        radiobutton_attendance.setChecked(true);//默认选中第一个

        this.addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                fragment_attendance, R.id.fragment_attendance);
    }

    /**
     * Shows the given fragment in the same container the tabs use, handing the Intent to the
     * inherited overload.
     */
    public void addOrShowFragment(AttendanceBaseFragment fragment, Intent intent) {
        this.addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                fragment, intent, R.id.fragment_attendance);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceActivity.this.finish();
            }
        });
        radiobutton_attendance.setOnCheckedChangeListener(this);
        radiobutton_attendancestatiscs.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_setting) {
            // The user type comes from Preference and defaults to "0" when nothing is stored. Only
            // a value equal to Constant.Authority_admin opens settings; anything else shows a
            // no-permission toast.
            String userType = Preference.create(this).getPrefString(Constant.type, "0");
            if (userType.equals(Constant.Authority_admin)) {
                Intent i = new Intent(this, AttendanceSettingAddActivity.class);
                startActivity(i);
            } else {
                Toast("没有权限！");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both the button being unchecked and the one being checked report here, so only the newly
        // checked one switches the fragment.
        if (isChecked) {
            int i = buttonView.getId();
            if (i == R.id.rb1_attentance) {
                this.addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                        fragment_attendance, R.id.fragment_attendance);
            } else if (i == R.id.rb2_attentance) {
                this.addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                        fragment_attendanceStatiscs, R.id.fragment_attendance);
            }
        }
    }
}
