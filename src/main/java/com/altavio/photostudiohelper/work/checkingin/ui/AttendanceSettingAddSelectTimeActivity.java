/*
 * Lets the user give each weekday, Monday through Sunday, a work shift (a "class") or mark it as
 * rest, and hands the seven choices back to the calling screen. The list defaultTime holds one
 * AttendanceClassesTimeBean per weekday at index 0 to 6, and each weekday row pairs a checkbox, a
 * name label and a time label with that index. The list is filled either from the "Last" intent
 * extra, which resetLastSetting replays onto the rows, or from a server list whose first class is
 * copied to all seven days. Picks from AttendanceSettingAddSelectClassesActivity come back through
 * onActivityResult into settingClasses. The OK button returns getSelectedTime's list under
 * KEYS.CLASSES, with unchecked days replaced by rest placeholders.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request code 99 asks the class picker for one class to apply to every day. Codes 1 to 7 ask for
 * a single day, where code n maps to defaultTime index n - 1, so code 3 is Wednesday at index 2.
 * The same n appears in the view ids ending 01 to 07.
 */
public class AttendanceSettingAddSelectTimeActivity extends ApproverBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * ll_1 to ll_7 are the tappable weekday rows, Monday first. ll_all is the row that picks one
     * class for all days at once.
     */
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7, ll_all;

    /**
     * Show the class most recently applied to all days, either by the server default or by a
     * request-99 pick.
     */
    private TextView tv_all_classes_name, tv_all_classes_time;
    /**
     * Per-day class names. They are set INVISIBLE, not GONE, when a day is rest, so the row layout
     * does not shift.
     */
    private TextView tv_1_classes_name, tv_2_classes_name, tv_3_classes_name, tv_4_classes_name,
            tv_5_classes_name, tv_6_classes_name, tv_7_classes_name;
    /**
     * Per-day time labels. Each shows "start-end" for a working day or the rest string for a rest
     * day.
     */
    private TextView tv_1_classes_time, tv_2_classes_time, tv_3_classes_time, tv_4_classes_time,
            tv_5_classes_time, tv_6_classes_time, tv_7_classes_time;

    /**
     * A checked box means the day works with its defaultTime entry; an unchecked box means rest.
     * getSelectedTime reads only these states, so they decide what is returned, not the labels.
     */
    private CheckBox cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7;

    /**
     * Edit icons always open the class picker for their day, even when that day already has a
     * class, so a set class can be replaced.
     */
    private ImageView iv_edit1;
    private ImageView iv_edit2;
    private ImageView iv_edit3;
    private ImageView iv_edit4;
    private ImageView iv_edit5;
    private ImageView iv_edit6;
    private ImageView iv_edit7;

    /**
     * Index 0 is Monday and index 6 is Sunday. Checkbox handling and the OK button act only when
     * the list has exactly 7 entries. An entry whose id is "0" or empty counts as not set, and its
     * row shows rest.
     */
    private List<AttendanceClassesTimeBean> defaultTime;
    /**
     * Receives every class parsed from the server response; only its first element is used, as the
     * default for all days.
     */
    private List<AttendanceClassesTimeBean> existClasses;

    private Button btn_ok;

    @Override
    public int getLayout() {
        // Layout id for the base class, which inflates it before the view lookups below run.
        return R.layout.ci_activity_attendance_setting_addselect_time;
    }

    @Override
    public void initView() {
        initToolBar("考勤时间");

        // Every weekday has a row, checkbox, name, time and edit icon. The ids differ only by the
        // 01 to 07 suffix, which matches that day's request code.
        ll_all = (LinearLayout) findViewById(R.id.ll_allclasses_attendancesettingname);
        tv_all_classes_name = (TextView) findViewById(R.id.classes_name_attendancesettingtime);
        tv_all_classes_time = (TextView) findViewById(R.id.classes_time_attendancesettingtime);
        ll_1 = (LinearLayout) findViewById(R.id.ll01_edit_attendancesettingtime);
        cb_1 = (CheckBox) findViewById(R.id.checkbox_edit01_attendancesettingtime);
        tv_1_classes_name = (TextView) findViewById(R.id.classes_name_edit01_attendancesettingtime);
        tv_1_classes_time = (TextView) findViewById(R.id.classes_time_edit01_attendancesettingtime);
        iv_edit1 = (ImageView) findViewById(R.id.edit01_classes_attendancesettingtime);


        ll_2 = (LinearLayout) findViewById(R.id.ll02_edit_attendancesettingtime);
        cb_2 = (CheckBox) findViewById(R.id.checkbox_edit02_attendancesettingtime);
        tv_2_classes_name = (TextView) findViewById(R.id.classes_name_edit02_attendancesettingtime);
        tv_2_classes_time = (TextView) findViewById(R.id.classes_time_edit02_attendancesettingtime);
        iv_edit2 = (ImageView) findViewById(R.id.edit02_classes_attendancesettingtime);


        ll_3 = (LinearLayout) findViewById(R.id.ll03_edit_attendancesettingtime);
        cb_3 = (CheckBox) findViewById(R.id.checkbox_edit03_attendancesettingtime);
        tv_3_classes_name = (TextView) findViewById(R.id.classes_name_edit03_attendancesettingtime);
        tv_3_classes_time = (TextView) findViewById(R.id.classes_time_edit03_attendancesettingtime);
        iv_edit3 = (ImageView) findViewById(R.id.edit03_classes_attendancesettingtime);

        ll_4 = (LinearLayout) findViewById(R.id.ll04_edit_attendancesettingtime);
        cb_4 = (CheckBox) findViewById(R.id.checkbox_edit04_attendancesettingtime);
        tv_4_classes_name = (TextView) findViewById(R.id.classes_name_edit04_attendancesettingtime);
        tv_4_classes_time = (TextView) findViewById(R.id.classes_time_edit04_attendancesettingtime);
        iv_edit4 = (ImageView) findViewById(R.id.edit04_classes_attendancesettingtime);


        ll_5 = (LinearLayout) findViewById(R.id.ll05_edit_attendancesettingtime);
        cb_5 = (CheckBox) findViewById(R.id.checkbox_edit05_attendancesettingtime);
        tv_5_classes_name = (TextView) findViewById(R.id.classes_name_edit05_attendancesettingtime);
        tv_5_classes_time = (TextView) findViewById(R.id.classes_time_edit05_attendancesettingtime);
        iv_edit5 = (ImageView) findViewById(R.id.edit05_classes_attendancesettingtime);


        ll_6 = (LinearLayout) findViewById(R.id.ll06_edit_attendancesettingtime);
        cb_6 = (CheckBox) findViewById(R.id.checkbox_edit06_attendancesettingtime);
        tv_6_classes_name = (TextView) findViewById(R.id.classes_name_edit06_attendancesettingtime);
        tv_6_classes_time = (TextView) findViewById(R.id.classes_time_edit06_attendancesettingtime);
        iv_edit6 = (ImageView) findViewById(R.id.edit06_classes_attendancesettingtime);


        ll_7 = (LinearLayout) findViewById(R.id.ll07_edit_attendancesettingtime);
        cb_7 = (CheckBox) findViewById(R.id.checkbox_edit07_attendancesettingtime);
        tv_7_classes_name = (TextView) findViewById(R.id.classes_name_edit07_attendancesettingtime);
        tv_7_classes_time = (TextView) findViewById(R.id.classes_time_edit07_attendancesettingtime);
        iv_edit7 = (ImageView) findViewById(R.id.edit07_classes_attendancesettingtime);

        btn_ok = (Button) findViewById(R.id.btn_ok_attendanceaddtime);
    }

    @Override
    public void initData() {
        // A list arriving under "Last" is kept only if it has exactly 7 entries. Any other size,
        // or no extra at all, is dropped, and the screen starts from an empty list that
        // getAllClasses fills asynchronously.
        Intent intent = getIntent();
        if (intent != null) {
            defaultTime = (List<AttendanceClassesTimeBean>) intent.getSerializableExtra("Last");
            if (defaultTime != null && defaultTime.size() == 7) {
                resetLastSetting();
            } else {
                // A fresh empty list is needed because both getAllClasses and
                // handInitDefaultTimeClass append seven entries to it by index.
                defaultTime = new ArrayList<>();
                getAllClasses();
            }
        }
    }

    @Override
    public void initEvent() {
        // Back navigation finishes without calling setResult, so the caller receives Android's
        // default RESULT_CANCELED and no data.
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every row, icon and button routes to this activity's onClick, and every checkbox routes
        // to onCheckedChanged; both dispatch by view id.
        ll_all.setOnClickListener(this);

        ll_1.setOnClickListener(this);
        cb_1.setOnCheckedChangeListener(this);
        iv_edit1.setOnClickListener(this);

        ll_2.setOnClickListener(this);
        cb_2.setOnCheckedChangeListener(this);
        iv_edit2.setOnClickListener(this);

        ll_3.setOnClickListener(this);
        cb_3.setOnCheckedChangeListener(this);
        iv_edit3.setOnClickListener(this);

        ll_4.setOnClickListener(this);
        cb_4.setOnCheckedChangeListener(this);
        iv_edit4.setOnClickListener(this);

        ll_5.setOnClickListener(this);
        cb_5.setOnCheckedChangeListener(this);
        iv_edit5.setOnClickListener(this);

        ll_6.setOnClickListener(this);
        cb_6.setOnCheckedChangeListener(this);
        iv_edit6.setOnClickListener(this);

        ll_7.setOnClickListener(this);
        cb_7.setOnCheckedChangeListener(this);
        iv_edit7.setOnClickListener(this);

        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each day uses the same three branches: row tap,
        // edit icon and, at the end, OK.
        int id = v.getId();
        if (id == R.id.ll_allclasses_attendancesettingname) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            // All-days mode. The single picked class comes back with request code 99 and is copied
            // to every weekday.
            startActivityForResult(intent, 99);
        } else if (id == R.id.ll01_edit_attendancesettingtime) {
            try {
                // A row tap opens the picker when Monday has no class yet (id "0" or empty) and
                // otherwise toggles between working and rest. If defaultTime holds no entry at
                // this index, for example before the server reply or after an empty class list,
                // get throws IndexOutOfBoundsException and a toast is shown instead.
                if ("0".equals(defaultTime.get(0).getId()) || "".equals(defaultTime.get(0).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 1);
                } else {
                    cb_1.setChecked(!cb_1.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit01_classes_attendancesettingtime) {
            // The edit icon skips the id check and always asks for a new Monday class with request
            // code 1.
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 1);
        } else if (id == R.id.ll02_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(1).getId()) || "".equals(defaultTime.get(1).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 2);
                } else {
                    cb_2.setChecked(!cb_2.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit02_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 2);
        } else if (id == R.id.ll03_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(2).getId()) || "".equals(defaultTime.get(2).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 3);
                } else {
                    cb_3.setChecked(!cb_3.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit03_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 3);
        } else if (id == R.id.ll04_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(3).getId()) || "".equals(defaultTime.get(3).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 4);
                } else {
                    cb_4.setChecked(!cb_4.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit04_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 4);
        } else if (id == R.id.ll05_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(4).getId()) || "".equals(defaultTime.get(4).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 5);
                } else {
                    cb_5.setChecked(!cb_5.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit05_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 5);
        } else if (id == R.id.ll06_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(5).getId()) || "".equals(defaultTime.get(5).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 6);
                } else {
                    cb_6.setChecked(!cb_6.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit06_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 6);
        } else if (id == R.id.ll07_edit_attendancesettingtime) {
            try {
                if ("0".equals(defaultTime.get(6).getId()) || "".equals(defaultTime.get(6).getId())) {
                    Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
                    intent.putExtra("ACTION", KEYS.SINGLE);
                    startActivityForResult(intent, 7);
                } else {
                    cb_7.setChecked(!cb_7.isChecked());
                }
            } catch (IndexOutOfBoundsException e) {
                Toast("您未选择或未设置班次");
            }
        } else if (id == R.id.edit07_classes_attendancesettingtime) {
            Intent intent = new Intent(this, AttendanceSettingAddSelectClassesActivity.class);
            intent.putExtra("ACTION", KEYS.SINGLE);
            startActivityForResult(intent, 7);
        } else if (id == R.id.btn_ok_attendanceaddtime) {
            // Logs the whole seven-day list as JSON before deciding whether to return it.
            Logger("OK:" + new Gson().toJson(defaultTime));
            // Returns only with a full seven-entry list; otherwise the user stays on the screen
            // and sees a toast.
            if (defaultTime != null && defaultTime.size() == 7) {
                Intent intent = new Intent();
                // The cast works because getSelectedTime builds an ArrayList, which is
                // Serializable, and every element is an AttendanceClassesTimeBean of the kind this
                // screen also reads back with getSerializableExtra.
                intent.putExtra(KEYS.CLASSES, (Serializable) getSelectedTime());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast("您未选择或未设置班次");
            }
        }
    }

    /**
     * Also runs when code calls setChecked, in settingClasses, resetLastSetting and
     * onActivityResult, once the listeners are set and the state actually changes. With fewer than
     * 7 entries it only shows a toast, and the box keeps its new state without any label change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (defaultTime == null || defaultTime.size() != 7) {
            Toast("您未选择或未设置班次");
            return;
        }
        int id = buttonView.getId();
        if (id == R.id.checkbox_edit01_attendancesettingtime) {
            if (isChecked) {
                // A checked day shows its stored class, for example start "09:00" and end "18:00"
                // are shown as "09:00-18:00", with the class name beside it.
                tv_1_classes_name.setVisibility(View.VISIBLE);
                tv_1_classes_time.setText(defaultTime.get(0).getStart() + "-" + defaultTime.get(0).getEnd());
                tv_1_classes_name.setText(defaultTime.get(0).getName());
            } else {
                // Unchecking only changes the display. The defaultTime entry stays in place, so
                // checking the box again brings back the same class.
                tv_1_classes_time.setText(R.string.rest);
                tv_1_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit02_attendancesettingtime) {
            if (isChecked) {
                tv_2_classes_name.setVisibility(View.VISIBLE);
                tv_2_classes_time.setText(defaultTime.get(1).getStart() + "-" + defaultTime.get(1).getEnd());
                tv_2_classes_name.setText(defaultTime.get(1).getName());
            } else {
                tv_2_classes_time.setText(R.string.rest);
                tv_2_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit03_attendancesettingtime) {
            if (isChecked) {
                tv_3_classes_name.setVisibility(View.VISIBLE);
                tv_3_classes_time.setText(defaultTime.get(2).getStart() + "-" + defaultTime.get(2).getEnd());
                tv_3_classes_name.setText(defaultTime.get(2).getName());
            } else {
                tv_3_classes_time.setText(R.string.rest);
                tv_3_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit04_attendancesettingtime) {
            if (isChecked) {
                tv_4_classes_name.setVisibility(View.VISIBLE);
                tv_4_classes_time.setText(defaultTime.get(3).getStart() + "-" + defaultTime.get(3).getEnd());
                tv_4_classes_name.setText(defaultTime.get(3).getName());
            } else {
                tv_4_classes_time.setText(R.string.rest);
                tv_4_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit05_attendancesettingtime) {
            if (isChecked) {
                tv_5_classes_name.setVisibility(View.VISIBLE);
                tv_5_classes_time.setText(defaultTime.get(4).getStart() + "-" + defaultTime.get(4).getEnd());
                tv_5_classes_name.setText(defaultTime.get(4).getName());
            } else {
                tv_5_classes_time.setText(R.string.rest);
                tv_5_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit06_attendancesettingtime) {
            if (isChecked) {
                tv_6_classes_name.setVisibility(View.VISIBLE);
                tv_6_classes_time.setText(defaultTime.get(5).getStart() + "-" + defaultTime.get(5).getEnd());
                tv_6_classes_name.setText(defaultTime.get(5).getName());
            } else {
                tv_6_classes_time.setText(R.string.rest);
                tv_6_classes_name.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.checkbox_edit07_attendancesettingtime) {
            if (isChecked) {
                tv_7_classes_name.setVisibility(View.VISIBLE);
                tv_7_classes_time.setText(defaultTime.get(6).getStart() + "-" + defaultTime.get(6).getEnd());
                tv_7_classes_name.setText(defaultTime.get(6).getName());
            } else {
                tv_7_classes_time.setText(R.string.rest);
                tv_7_classes_name.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without data are ignored, which leaves defaultTime and the
        // rows unchanged. The picker returns a single bean under KEYS.CLASSES.
        if (data != null && resultCode == RESULT_OK) {
            AttendanceClassesTimeBean time_quantum = (AttendanceClassesTimeBean) data.getSerializableExtra(KEYS.CLASSES);
            if (requestCode == 99) {
                // set all time
                if (defaultTime == null || defaultTime.size() == 0) {
                    handInitDefaultTimeClass();
                }
                // The boxes are also checked again inside settingClasses. Checking them here first
                // can briefly show the previous entries through onCheckedChanged, before
                // settingClasses overwrites both labels.
                cb_1.setChecked(true);
                cb_2.setChecked(true);
                cb_3.setChecked(true);
                cb_4.setChecked(true);
                cb_5.setChecked(true);
                cb_6.setChecked(true);
                cb_7.setChecked(true);
                tv_all_classes_name.setText(time_quantum.getName());
                tv_all_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                // Each day gets its own copy because settingClasses stamps the weekday onto the
                // bean it stores. If one instance were shared, all seven entries would end up
                // carrying Sunday, the last week set.
                for (int i = 0; i < 7; i++) {
                    AttendanceClassesTimeBean bean = new AttendanceClassesTimeBean(
                            time_quantum.getId(), time_quantum.getStart(),
                            time_quantum.getEnd(), time_quantum.getName()
                    );
                    settingClasses(i + 1, bean);
                }
            } else {
                // Single-day mode. A code from 1 to 7 replaces only that day; any other code
                // reaches settingClasses' default branch and changes nothing.
                if (defaultTime == null || defaultTime.size() == 0) {
                    handInitDefaultTimeClass();
                }
                settingClasses(requestCode, time_quantum);
            }
        }
    }

    /**
     * Builds the list returned by OK, always seven entries from Monday to Sunday. Example: with
     * only Monday and Friday checked, index 0 and 4 hold those days' stored beans, the same
     * objects as in defaultTime, and the other five are new placeholders. The caller must make
     * sure defaultTime has 7 entries, as the OK branch does.
     */
    private List<AttendanceClassesTimeBean> getSelectedTime() {
        List<AttendanceClassesTimeBean> list = new ArrayList<>();
        if (cb_1.isChecked()) {
            // Adding at an index equal to the current size appends, so each add here places the
            // day at its weekday index.
            list.add(0, defaultTime.get(0));
        } else {
            // A rest day is sent as id "0" with three empty strings and the weekday name, using
            // the five-argument constructor. This is the same id "0" that the rest checks in
            // onClick and resetLastSetting look for.
            list.add(0, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Monday)));
        }
        if (cb_2.isChecked()) {
            list.add(1, defaultTime.get(1));
        } else {
            list.add(1, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Tuesday)));
        }
        if (cb_3.isChecked()) {
            list.add(2, defaultTime.get(2));
        } else {
            list.add(2, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Wednesday)));
        }
        if (cb_4.isChecked()) {
            list.add(3, defaultTime.get(3));
        } else {
            list.add(3, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Thursday)));
        }
        if (cb_5.isChecked()) {
            list.add(4, defaultTime.get(4));
        } else {
            list.add(4, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Friday)));
        }
        if (cb_6.isChecked()) {
            list.add(5, defaultTime.get(5));
        } else {
            list.add(5, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Saturday)));
        }
        if (cb_7.isChecked()) {
            list.add(6, defaultTime.get(6));
        } else {
            list.add(6, new AttendanceClassesTimeBean("0", "", "", "", getString(R.string.Sunday)));
        }
        return list;
    }

    /**
     * Stores one picked class for a 1-based day: pos 1 is Monday at index 0, pos 7 is Sunday at
     * index 6. The passed bean itself is changed by setWeek and kept in the list, not copied.
     * remove throws IndexOutOfBoundsException when the list has no entry at that index, so callers
     * add placeholders first when the list is empty.
     */
    private void settingClasses(int pos, AttendanceClassesTimeBean time_quantum) {
        switch (pos) {
            case 1:
                time_quantum.setWeek(getString(R.string.Monday));
                // Removing and then adding at the same index replaces the entry and keeps the list
                // at 7 entries.
                defaultTime.remove(0);
                defaultTime.add(0, time_quantum);
                tv_1_classes_name.setVisibility(View.VISIBLE);
                tv_1_classes_name.setText(time_quantum.getName());
                tv_1_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                // If the box was unchecked, this fires onCheckedChanged, which writes the same
                // name and time from the entry just stored.
                cb_1.setChecked(true);
                break;
            case 2:
                time_quantum.setWeek(getString(R.string.Tuesday));
                defaultTime.remove(1);
                defaultTime.add(1, time_quantum);
                tv_2_classes_name.setVisibility(View.VISIBLE);
                tv_2_classes_name.setText(time_quantum.getName());
                tv_2_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_2.setChecked(true);
                break;
            case 3:
                time_quantum.setWeek(getString(R.string.Wednesday));
                defaultTime.remove(2);
                defaultTime.add(2, time_quantum);
                tv_3_classes_name.setVisibility(View.VISIBLE);
                tv_3_classes_name.setText(time_quantum.getName());
                tv_3_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_3.setChecked(true);
                break;
            case 4:
                time_quantum.setWeek(getString(R.string.Thursday));
                defaultTime.remove(3);
                defaultTime.add(3, time_quantum);
                tv_4_classes_name.setVisibility(View.VISIBLE);
                tv_4_classes_name.setText(time_quantum.getName());
                tv_4_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_4.setChecked(true);
                break;
            case 5:
                time_quantum.setWeek(getString(R.string.Friday));
                defaultTime.remove(4);
                defaultTime.add(4, time_quantum);
                tv_5_classes_name.setVisibility(View.VISIBLE);
                tv_5_classes_name.setText(time_quantum.getName());
                tv_5_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_5.setChecked(true);
                break;
            case 6:
                time_quantum.setWeek(getString(R.string.Saturday));
                defaultTime.remove(5);
                defaultTime.add(5, time_quantum);
                tv_6_classes_name.setVisibility(View.VISIBLE);
                tv_6_classes_name.setText(time_quantum.getName());
                tv_6_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_6.setChecked(true);
                break;
            case 7:
                time_quantum.setWeek(getString(R.string.Sunday));
                defaultTime.remove(6);
                defaultTime.add(6, time_quantum);
                tv_7_classes_name.setVisibility(View.VISIBLE);
                tv_7_classes_name.setText(time_quantum.getName());
                tv_7_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                cb_7.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Replays a seven-day list received under "Last": a day with id "0" or empty becomes rest (box
     * unchecked, rest text, name hidden), and any other day is checked with its name and
     * "start-end". Only indexes 0 to 6 are handled, which matches the size check in initData.
     */
    private void resetLastSetting() {
        for (int i = 0; i < defaultTime.size(); i++) {
            AttendanceClassesTimeBean classesTimeBean = defaultTime.get(i);
            switch (i) {
                case 0:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_1.setChecked(false);
                        tv_1_classes_time.setText(R.string.rest);
                        tv_1_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_1.setChecked(true);
                        tv_1_classes_name.setText(classesTimeBean.getName());
                        tv_1_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_1_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_2.setChecked(false);
                        tv_2_classes_time.setText(R.string.rest);
                        tv_2_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_2.setChecked(true);
                        tv_2_classes_name.setText(classesTimeBean.getName());
                        tv_2_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_2_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_3.setChecked(false);
                        tv_3_classes_time.setText(R.string.rest);
                        tv_3_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_3.setChecked(true);
                        tv_3_classes_name.setText(classesTimeBean.getName());
                        tv_3_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_3_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_4.setChecked(false);
                        tv_4_classes_time.setText(R.string.rest);
                        tv_4_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_4.setChecked(true);
                        tv_4_classes_name.setText(classesTimeBean.getName());
                        tv_4_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_4_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_5.setChecked(false);
                        tv_5_classes_time.setText(R.string.rest);
                        tv_5_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_5.setChecked(true);
                        tv_5_classes_name.setText(classesTimeBean.getName());
                        tv_5_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_5_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_6.setChecked(false);
                        tv_6_classes_time.setText(R.string.rest);
                        tv_6_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_6.setChecked(true);
                        tv_6_classes_name.setText(classesTimeBean.getName());
                        tv_6_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_6_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    if ("0".equals(classesTimeBean.getId()) || "".equals(classesTimeBean.getId())) {
                        cb_7.setChecked(false);
                        tv_7_classes_time.setText(R.string.rest);
                        tv_7_classes_name.setVisibility(View.INVISIBLE);
                    } else {
                        cb_7.setChecked(true);
                        tv_7_classes_name.setText(classesTimeBean.getName());
                        tv_7_classes_time.setText(classesTimeBean.getStart() + "-" + classesTimeBean.getEnd());
                        tv_7_classes_name.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getAllClasses() {
        existClasses = new ArrayList<>();
        // Posts with an empty parameter map. The reply is JSON with a numeric "code"; code 1
        // carries the class list in the "result" array.
        HttpPost("https://studio-erp.example/index.php/home/attence/list_attence_class", new HashMap<>(), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger(response.toString());
                JSONObject jobj;
                try {
                    jobj = new JSONObject(response.toString());
                    if (1 == jobj.getInt("code")) {
                        JSONArray jarr = jobj.getJSONArray("result");
                        for (int i = 0; i < jarr.length(); i++) {
                            // Each array element is read back as a JSON string and mapped to a
                            // bean by Gson field names.
                            AttendanceClassesTimeBean time_quantum = new Gson().fromJson(jarr.getString(i), AttendanceClassesTimeBean.class);
                            existClasses.add(time_quantum);
                        }
                        // With no classes, all seven weekday rows are hidden and the all-days
                        // labels are cleared. defaultTime stays empty, so checkbox changes and OK
                        // only show the toast.
                        if (existClasses.size() == 0) {
                            ll_1.setVisibility(View.INVISIBLE);
                            ll_2.setVisibility(View.INVISIBLE);
                            ll_3.setVisibility(View.INVISIBLE);
                            ll_4.setVisibility(View.INVISIBLE);
                            ll_5.setVisibility(View.INVISIBLE);
                            ll_6.setVisibility(View.INVISIBLE);
                            ll_7.setVisibility(View.INVISIBLE);
                            tv_all_classes_name.setText("");
                            tv_all_classes_time.setText("");
                        } else {
                            // The first class becomes the default for every day. Only the all-days
                            // labels are set here; the per-day entries go into defaultTime.
                            AttendanceClassesTimeBean time_quantum = existClasses.get(0);
                            ll_1.setVisibility(View.VISIBLE);
                            ll_2.setVisibility(View.VISIBLE);
                            ll_3.setVisibility(View.VISIBLE);
                            ll_4.setVisibility(View.VISIBLE);
                            ll_5.setVisibility(View.VISIBLE);
                            ll_6.setVisibility(View.VISIBLE);
                            ll_7.setVisibility(View.VISIBLE);
                            tv_all_classes_name.setText(time_quantum.getName());
                            tv_all_classes_time.setText(time_quantum.getStart() + "-" + time_quantum.getEnd());
                            for (int i = 0; i < 7; i++) {
                                AttendanceClassesTimeBean bean = new AttendanceClassesTimeBean(
                                        time_quantum.getId(), time_quantum.getStart(),
                                        time_quantum.getEnd(), time_quantum.getName()
                                );
                                // The weekday mapping, 0 Monday to 6 Sunday, matches the mapping
                                // in settingClasses, getSelectedTime and handInitDefaultTimeClass.
                                if (i == 0) {
                                    bean.setWeek(getString(R.string.Monday));
                                }
                                if (i == 1) {
                                    bean.setWeek(getString(R.string.Tuesday));
                                }
                                if (i == 2) {
                                    bean.setWeek(getString(R.string.Wednesday));
                                }
                                if (i == 3) {
                                    bean.setWeek(getString(R.string.Thursday));
                                }
                                if (i == 4) {
                                    bean.setWeek(getString(R.string.Friday));
                                }
                                if (i == 5) {
                                    bean.setWeek(getString(R.string.Saturday));
                                }
                                if (i == 6) {
                                    bean.setWeek(getString(R.string.Sunday));
                                }
                                // defaultTime was emptied in initData, so these adds append the
                                // seven copies in weekday order.
                                defaultTime.add(i, bean);
                            }
                        }
                    } else if (jobj.getInt("code") == 0) {
                        // Code 0 opens the picker in all-days mode. Its result arrives with
                        // request 99 while defaultTime is still empty, so placeholders are added
                        // before the pick is copied to all days.
                        Intent intent = new Intent(AttendanceSettingAddSelectTimeActivity.this,
                                AttendanceSettingAddSelectClassesActivity.class
                        );
                        intent.putExtra("ACTION", KEYS.SINGLE);
                        startActivityForResult(intent, 99);
                    } else {
                        // Any other code shows the server's "message" text unchanged.
                        Toast(jobj.getString("message"));
                    }
                } catch (JSONException e) {
                    // A parse failure leaves defaultTime untouched, because it is filled only
                    // after the whole array has been read; existClasses may already hold some
                    // entries.
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    /**
     * Appends seven rest placeholders, id "0" with blank start, end and name, each stamped with
     * its weekday. It is called only when defaultTime is empty. Days that are not picked
     * afterwards keep id "0", so tapping their rows opens the picker.
     */
    private void handInitDefaultTimeClass() {
        for (int i = 0; i < 7; i++) {
            AttendanceClassesTimeBean bean = new AttendanceClassesTimeBean(
                    "0", "", "", ""
            );
            if (i == 0) {
                bean.setWeek(getString(R.string.Monday));
            }
            if (i == 1) {
                bean.setWeek(getString(R.string.Tuesday));
            }
            if (i == 2) {
                bean.setWeek(getString(R.string.Wednesday));
            }
            if (i == 3) {
                bean.setWeek(getString(R.string.Thursday));
            }
            if (i == 4) {
                bean.setWeek(getString(R.string.Friday));
            }
            if (i == 5) {
                bean.setWeek(getString(R.string.Saturday));
            }
            if (i == 6) {
                bean.setWeek(getString(R.string.Sunday));
            }
            // The list starts empty, so adding at index i appends and leaves entry i as the i-th
            // weekday.
            defaultTime.add(i, bean);
        }
    }
}
