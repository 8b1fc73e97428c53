/*
 * Lets a user create or edit an attendance group by entering its name, picking members and
 * managers, and choosing a fixed or custom schedule type. The base activity calls getLayout,
 * initView, initData and initEvent; initData reads the ACTION extra and, in edit mode, fills the
 * form from the passed rule and locks the name and type. Members and managers are picked in
 * StaffManagerActivity, and onActivityResult turns the returned beans into user-id lists. In
 * create mode the "next" button hands everything to AttendanceSettingAddActivity02. In edit mode
 * it posts the updated member and manager lists to the server and closes.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceRuleBean;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks itself for the picker rows, the two schedule rows and the next button; the
 * toolbar back button and the two checkboxes get their own anonymous listeners.
 */
public class AttendanceSettingAddActivity01 extends ApproverBaseActivity implements View.OnClickListener{
    private LinearLayout ll_select_member, ll_select_manager, ll_fix, ll_custom;
    private CheckBox checkbox_classes_fix,checkbox_classes_custom;
    private TextView tv_member, tv_manager;
    private EditText et_name;
    /**
     * User ids taken from StaffBean.getUId, kept beside the bean lists below; the id lists are
     * sent as JSON, while the bean lists only travel as extras to the next step.
     */
    private List<String> staffs, admins;
    private List<StaffBean> staffBeanList_staff,staffBeanList_admin;
    private Button next;
    /**
     * Request codes that onActivityResult uses to tell the member picker, the manager picker and
     * the second creation step apart.
     */
    private final int REQUEST_CODE_MEMBER = 2, REQUEST_CODE_MANAGER = 3, REQUEST_CODE_CREATE = 4;
    /**
     * Stays empty unless the intent supplies ACTION; every check is written as
     * KEYS.X.equals(action), so a missing extra (null) only means neither mode matches.
     */
    private String action = "";
    private AttendanceRuleBean ruleBean;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_settingadd01;
    }

    @Override
    public void initView() {
        initToolBar("考勤设置");
        et_name = (EditText) findViewById(R.id.et_name_attendance);
        ll_select_member = (LinearLayout) findViewById(R.id.ll_select_member);
        ll_select_manager = (LinearLayout) findViewById(R.id.ll_select_manager);
        ll_fix = (LinearLayout) findViewById(R.id.ll_fix);
        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
        checkbox_classes_fix = (CheckBox) findViewById(R.id.checkbox_classes_fix);
        checkbox_classes_custom = (CheckBox) findViewById(R.id.checkbox_classes_custom);
        next = (Button) findViewById(R.id.next);
        tv_member = (TextView) findViewById(R.id.et_member_attendance);
        tv_manager = (TextView) findViewById(R.id.et_manager_attendance);
    }

    @Override
    public void initData() {
        // Starting with empty lists makes the create-mode checks in onClick ask for members and
        // managers until a picker returns.
        staffs = new ArrayList<>();
        admins = new ArrayList<>();

        staffBeanList_staff=new ArrayList<>();
        staffBeanList_admin=new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("ACTION");
            if (KEYS.CHANGE.equals(action)) {
                ruleBean = (AttendanceRuleBean) intent.getSerializableExtra("RULE");
                et_name.setText(ruleBean.getName());
                // In edit mode the name is read-only and the button becomes a save action, because
                // the update request below sends no name.
                et_name.setEnabled(false);
                next.setText("保存");
                if (ruleBean.getGroup_users() != null)
                    tv_member.setText(ruleBean.getGroup_users().size() + "人");
                if (ruleBean.getGroup_admin() != null)
                    tv_manager.setText(ruleBean.getGroup_admin().size() + "人");
                // The ids from the rule become the working lists, so the pickers open with the
                // current selection and a save with no picker used sends them back unchanged.
                staffs = ruleBean.getGroup_users();
                admins = ruleBean.getGroup_admin();
                // The other schedule option is hidden and the chosen one is disabled, so in edit
                // mode the type shows but can't change.
                if (ruleBean.getType().equals(KEYS.FIX)) {
                    ll_custom.setVisibility(View.GONE);
                    checkbox_classes_fix.setChecked(true);
                    ll_fix.setEnabled(false);
                    checkbox_classes_fix.setEnabled(false);
                }
                if (ruleBean.getType().equals(KEYS.CUSTOM)) {
                    ll_fix.setVisibility(View.GONE);
                    checkbox_classes_custom.setChecked(true);
                    ll_custom.setEnabled(false);
                    checkbox_classes_custom.setEnabled(false);
                }
            }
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
        ll_select_member.setOnClickListener(this);
        ll_select_manager.setOnClickListener(this);
        ll_fix.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        next.setOnClickListener(this);
        // The two checkboxes act as a radio pair: checking one unchecks the other. Unchecking does
        // nothing, so both can end up unchecked, which the create check catches.
        checkbox_classes_fix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkbox_classes_custom.setChecked(false);
                }
            }
        });
        checkbox_classes_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkbox_classes_fix.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_select_member) {
            Intent intent = new Intent(this, StaffManagerActivity.class);
            intent.putExtra("ACTION", "SELECT_MUCH_MENBER_ATTENDANCE");
            intent.putExtra("ACTION2", "SELECT_MUCH_MENBER_ATTENDANCE");
            // The cast assumes the list is an ArrayList, which holds for the lists made in
            // initData and onActivityResult.
            intent.putStringArrayListExtra("LastMember", (ArrayList<String>) staffs);
            startActivityForResult(intent, REQUEST_CODE_MEMBER);

        } else if (id == R.id.ll_select_manager) {
            Intent intent2 = new Intent(this, StaffManagerActivity.class);
            intent2.putExtra("ACTION", "SELECT_MUCH_MENBER_ATTENDANCE");
            // Both pickers use the same ACTION, and ACTION2 separates the member picker from the
            // manager picker.
            intent2.putExtra("ACTION2", "SELECT_ONE_MENBER_ATTENDANCE");
            intent2.putStringArrayListExtra("LastMember", (ArrayList<String>) admins);
            startActivityForResult(intent2, REQUEST_CODE_MANAGER);

        } else if (id == R.id.ll_fix) {
            // Tapping the row flips its checkbox; the checked-change listener above then clears
            // the other option.
            checkbox_classes_fix.setChecked(!checkbox_classes_fix.isChecked() ? true : false);

        } else if (id == R.id.ll_custom) {
            checkbox_classes_custom.setChecked(!checkbox_classes_custom.isChecked() ? true : false);

        } else if (id == R.id.next) {
            if (KEYS.CHANGE.equals(action)) {
                // Edit mode sends only the group id and the two JSON id lists, with no checks, so
                // even empty lists are saved.
                updateAttendanceGroup(ruleBean.getGid(), new Gson().toJson(admins), new Gson().toJson(staffs));
            }
            if (KEYS.CREATE.equals(action)) {
                // The checks run in order and stop at the first failure: name, then schedule type,
                // then members, then managers, each with its own toast.
                if (et_name.getText().toString().trim().isEmpty()) {
                    Toast("请输入名称");
                } else if (!checkbox_classes_fix.isChecked() && !checkbox_classes_custom.isChecked()) {
                    Toast("请选择班制");
                } else if (staffs == null || staffs.size() == 0) {
                    Toast("请选择成员");
                } else if (admins == null || admins.size() == 0) {
                    Toast("请选择负责人");
                } else {
                    Intent intent3 = new Intent(this, AttendanceSettingAddActivity02.class);
                    intent3.putExtra("NAME", et_name.getText().toString());
                    intent3.putExtra(KEYS.staffs, new Gson().toJson(staffs));
                    intent3.putExtra(KEYS.admin, new Gson().toJson(admins));

                    intent3.putExtra(KEYS.staffs_list, (Serializable) staffBeanList_staff);
                    intent3.putExtra(KEYS.admin_list, (Serializable) staffBeanList_admin);
                    // Only two states reach here, because the type check above already required
                    // one box to be checked.
                    intent3.putExtra("TYPE", checkbox_classes_fix.isChecked() ? KEYS.FIX : KEYS.CUSTOM);
                    intent3.putExtra("ACTION", KEYS.CREATE);
                    startActivityForResult(intent3, REQUEST_CODE_CREATE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When step two finishes with RESULT_OK, this screen passes RESULT_OK on and closes, so
        // the caller sees the whole flow as one result.
        if (requestCode == REQUEST_CODE_CREATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        // Cancelling a picker usually returns no data, and then the current selection is kept as
        // it was.
        if (data != null) {
            if (requestCode == REQUEST_CODE_MEMBER && resultCode == RESULT_OK) {
                if (staffs == null) staffs = new ArrayList<>();
                // The list is cleared and rebuilt from the returned beans, so the new selection
                // replaces the old one instead of adding to it. For example, picking three staff
                // gives three ids and the label "3人".
                staffs.clear();
                staffBeanList_staff= (List<StaffBean>) data.getSerializableExtra("data");
                for (StaffBean staffBean : staffBeanList_staff) {
                    staffs.add(staffBean.getUId());
                }
                if (staffs != null)
                    tv_member.setText(staffs.size() + "人");
            }

            if (requestCode == REQUEST_CODE_MANAGER && resultCode == RESULT_OK) {
                if (admins == null) admins = new ArrayList<>();
                admins.clear();
                staffBeanList_admin= (List<StaffBean>) data.getSerializableExtra("data");
                for (StaffBean staffBean : staffBeanList_admin) {
                    admins.add(staffBean.getUId());
                }
                if (admins != null)
                    tv_manager.setText(staffBeanList_admin.size() + "人");
            }
        }
    }

    private void updateAttendanceGroup(String gid, String group_admin, String group_users) {
        // The gid, the admin JSON and the user JSON go into fixed positions of
        // HttpRequest.updateAttendanceGroup, and the other fields are passed as null. Only the
        // success path is handled here: it logs, shows a toast, sets RESULT_OK and closes.
        HttpPost2("https://erp.example/index.php/home/attence/update_attence_group", HttpRequest.updateAttendanceGroup(
                gid,
                null,
                null,
                group_admin,
                null,
                null,
                null,
                group_users,
                null), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger(response);
                Toast("修改成功");
                setResult(RESULT_OK);
                finish();
            }

        });
    }

}
