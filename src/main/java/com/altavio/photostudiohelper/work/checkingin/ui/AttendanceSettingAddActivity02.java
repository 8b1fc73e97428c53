/*
 * Edits the settings of one attendance group, either a new one or an existing one: the schedule,
 * the Wi-Fi networks and locations used for check-in, and the valid range. initData reads the
 * intent extras, and in change mode it fills the fields and views from the passed rule. Clicks
 * open sub-screens with startActivityForResult, and onActivityResult writes their results back
 * into the shared fields. The schedule always ends up as a JSON string in rules, and an empty
 * rules means no schedule has been chosen yet. The next button checks action, type and rules, then
 * either opens the timetable screen or posts a create or update request built from all of these
 * fields.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnDismissListener;
import com.OnItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceRuleBean;
import com.altavio.photostudiohelper.work.checkingin.entity.LocationBean;
import com.altavio.photostudiohelper.work.checkingin.entity.StaffWorkRuleBean;
import com.altavio.photostudiohelper.work.checkingin.utils.WifiUtils;
import com.altavio.photostudiohelper.work.checkingin.widget.CanDeleteLinearlayout;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc   : 创建/修改  考勤组
 */

public class AttendanceSettingAddActivity02 extends ApproverBaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    /**
     * Its click handler reads action, type and rules to decide whether to open the timetable
     * screen or submit the group.
     */
    private Button next;                //创建按钮点击后变为下一步，选择时间后变成完成
    private TextView tv_hint;
    private RelativeLayout rl_set_time_quantum;      //考勤时间段,点击后进入设置时间段页面
    /**
     * Holds the shifts chosen on the multi-shift screen and is passed on to the timetable screen.
     * It starts as an empty list only when creating a multi-shift group.
     */
    private List<AttendanceClassesTimeBean> selected_classes_list;
    /**
     * Holds the fixed schedule entries. It is passed back to the time selector as "Last" so that
     * screen can show the earlier choice.
     */
    private List<AttendanceClassesTimeBean> fixClassesList;
    private TextView tv_time_quantum;      //显示选中时间段结果


    private LinearLayout ll_wifi_list, ll_wifi_add;          //无线WiFi
    /**
     * Holds network names with their surrounding quote characters removed. Duplicates are refused
     * when a name is added, and the list is sent as JSON on submit.
     */
    private List<String> wifiArr;                            //添加的wifi集合
    private LinearLayout ll_address_list, ll_address_add;    //wgs地址
    private LinearLayout ll_address_range;              //wgs地址范围
    /**
     * A delete matches entries here by address text and removes only the first match.
     */
    private List<LocationBean> LocationArr;                      //添加的地址集合
    private TextView tv_address_range;                  //地址范围结果

    /**
     * onActivityResult uses these request codes to tell which sub-screen returned.
     */
    private final int REQUEST_CODE_LOCATION = 2;
    private final int REQUEST_CODE_TIME = 3;            //请求码：设置时间段
    private final int REQUEST_CODE_CLASSAS = 4;          //请求码：多班制选择班次返回
    private final int REQUEST_CODE_TABLE = 5;            //请求码：排班表

    /**
     * Options for the range action sheet. onItemClick uses the chosen index to pick an entry, and
     * the text shown is sent as it is on submit.
     */
    private final String[] range = {"100", "200", "300", "500", "1000", "2000", "3000"};
    private String action = "";         //操作类型：CHANGE修改,CREATE新建
    private AttendanceRuleBean ruleBean;

    /**
     * In a fixed group this is the JSON of a list of AttendanceClassesTimeBean, set by setFixDate.
     * In a multi-shift group it is the JSON of a list of StaffWorkRuleBean, taken from the rule or
     * the timetable result.
     */
    private String rules = "";             //排班结果json String

    /**
     * Read only in create mode, where it is handed to the timetable screen.
     */
    private List<StaffBean> staffBeanList_staff;            //班员
    private List<StaffBean> staffBeanList_admin;
    private String name, admins, staffs, type;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_settingadd02;
    }

    @Override
    public void initView() {
        // initData writes into tv_hint, next and the list containers, so these lookups must run
        // before it does.
        initToolBar("考勤设置");

        tv_hint = findViewById(R.id.tv_hint_attendancesettingadd02);
        tv_time_quantum = findViewById(R.id.tv_time_quantum_attendancesettingadd02);
        rl_set_time_quantum = findViewById(R.id.rl_set_time_quantum_attendancesettingadd02);

        ll_wifi_list = findViewById(R.id.ll_wifi_list);
        ll_wifi_add = findViewById(R.id.ll_wifi_add);

        ll_address_list = findViewById(R.id.ll_address_list);
        ll_address_add = findViewById(R.id.ll_address_add);
        ll_address_range = findViewById(R.id.ll_address_range);
        tv_address_range = findViewById(R.id.tv_address_range);

        next = (Button) findViewById(R.id.next);
    }

    @Override
    public void initData() {
        // Start empty so that create mode can add Wi-Fi names and locations straight away.
        wifiArr = new ArrayList<>();                    //wifi
        LocationArr = new ArrayList<>();                //wgs

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("TYPE");    //1:固定班制 2:多班制
            name = intent.getStringExtra("NAME");
            tv_hint.setText("对 " + name + " 的设置");

            action = intent.getStringExtra("ACTION");    //操作类型：CHANGE修改CI,CREATE创建CI
            // Change mode reads the rule from the RULE extra without a null check, so the caller
            // must pass it.
            if (TextUtils.equals(action, KEYS.CHANGE)) {
                next.setText("完成");
                ruleBean = (AttendanceRuleBean) intent.getSerializableExtra("RULE");

                if (TextUtils.equals(type, KEYS.CUSTOM)) {
                    //旧：多班制
                    List<AttendanceClassesTimeBean> list = ruleBean.getClasses();
                    setCustomDate(list);

                    List<StaffWorkRuleBean> rules = ruleBean.getRules2();
                    // Kept as JSON so that a later shift choice can rebuild the StaffWorkRuleBean
                    // array for the timetable screen. If the shifts are not rearranged, submit
                    // sends it unchanged.
                    this.rules = new Gson().toJson(rules);
                }
                if (TextUtils.equals(type, KEYS.FIX)) {
                    //旧：固定班制
                    fixClassesList = ruleBean.getRules1();

                    // The list is copied because format2Str removes the entries it formats.
                    // Without the copy, fixClassesList would be emptied before it is sent back as
                    // "Last".
                    List<AttendanceClassesTimeBean> rules = new ArrayList<>();
                    if (fixClassesList != null) {
                        for (AttendanceClassesTimeBean entity : fixClassesList)
                            rules.add(entity);
                    }
                    setFixDate(rules);
                }

                // These replace the empty lists made above, so add and delete now act on the
                // rule's own lists. A rule with no routers or locations gets empty lists.
                wifiArr = ruleBean.getRouters();
                if (wifiArr == null) {
                    wifiArr = new ArrayList<>();
                } else {
                    for (String wifi : wifiArr) {
                        addWifiLayout(wifi);
                    }
                }

                LocationArr = ruleBean.getLocations();
                if (LocationArr == null) {
                    LocationArr = new ArrayList<>();
                } else {
                    for (LocationBean location : LocationArr) {
                        addAddressLayout(location);
                    }
                }

                // Shows the range stored in the rule, which is later sent back as this text.
                tv_address_range.setText(ruleBean.getPrivilege_meters());
            }
            if (TextUtils.equals(action, KEYS.CREATE)) {        //新：创建 CI
                if (TextUtils.equals(type, KEYS.CUSTOM)) {
                    next.setText("下一步");
                    // An empty list means the timetable screen gets no shifts rather than null if
                    // none are chosen first.
                    selected_classes_list = new ArrayList<>();
                }
                if (TextUtils.equals(type, KEYS.FIX)) {
                    next.setText("完成");
                }

                staffBeanList_staff = (List<StaffBean>) intent.getSerializableExtra(KEYS.staffs_list);
                staffBeanList_admin = (List<StaffBean>) intent.getSerializableExtra(KEYS.admin_list);
            }

            // Read in both modes and sent to the server unchanged.
            staffs = intent.getStringExtra(KEYS.staffs);
            admins = intent.getStringExtra(KEYS.admin);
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

        ll_wifi_add.setOnClickListener(this);
        ll_address_add.setOnClickListener(this);
        ll_address_range.setOnClickListener(this);

        rl_set_time_quantum.setOnClickListener(this);

        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_wifi_add) {
            // The substring drops the first and last character. For example, a name read with
            // surrounding quotes, "Office", becomes Office.
            String wifiname = WifiUtils.getWifiName(this);
            if (wifiname == null) {
                Toast("未发现新的可用Wifi");
            } else {
                wifiname = wifiname.substring(1, wifiname.length() - 1);
                // A name already in the list gets the same toast as a missing network.
                if (wifiname != null && !wifiArr.contains(wifiname)) {
                    wifiArr.add(wifiname);
                    addWifiLayout(wifiname);
                } else {
                    Toast("未发现新的可用Wifi");
                }
            }

        } else if (id == R.id.ll_address_add) {
            Intent intents = new Intent(AttendanceSettingAddActivity02.this, AttendanceAddSelectAddressActivity.class);
            // The picked address comes back under REQUEST_CODE_LOCATION.
            startActivityForResult(intents, REQUEST_CODE_LOCATION);
        } else if (id == R.id.ll_address_range) {
            // The chosen range arrives in onItemClick.
            shouButtomDialog("选择有效范围", range);
        } else if (id == R.id.rl_set_time_quantum_attendancesettingadd02) {
            //设置时间段页面
            if (type.equals(KEYS.FIX)) {
                //旧：固定班制
                Intent intent = new Intent(AttendanceSettingAddActivity02.this, AttendanceSettingAddSelectTimeActivity.class);
                // On the first visit there is no earlier choice to pass.
                if (fixClassesList != null)
                    intent.putExtra("Last", (Serializable) fixClassesList);
                startActivityForResult(intent, REQUEST_CODE_TIME);
            } else if (type.equals(KEYS.CUSTOM)) {
                //旧：多班制
                Intent intent = new Intent(AttendanceSettingAddActivity02.this, AttendanceSettingAddSelectClassesActivity.class);
                // The chosen shifts come back under REQUEST_CODE_CLASSAS. In change mode that
                // result opens the timetable screen at once.
                intent.putExtra("ACTION", KEYS.MULTI);
                startActivityForResult(intent, REQUEST_CODE_CLASSAS);
            }

        } else if (id == R.id.next) {//点击完成

            // At least one Wi-Fi name or one location is required before any submit.
            if ((wifiArr == null || wifiArr.size() == 0)
                    && (LocationArr == null || LocationArr.size() == 0)) {
                Toast("请至少选择一种考勤方式");
                return;
            }

            // Change mode submits for both schedule types and sends whatever rules last held.
            if (action.equals(KEYS.CHANGE)) {
                //修改 CI,已选择时间或排班表
                updateAttendanceGroup(ruleBean.getGid());
            }

            if (action.equals(KEYS.CREATE)) {
                //创建 CI,固定班制需先选时间段，多班制需先排班
                if (type.equals(KEYS.FIX)) {
                    // A fixed group is ready only after setFixDate has filled rules.
                    if (rules.equals(""))
                        Toast("请选择考勤时间");
                    else
                        Add_Attendance();
                } else if (type.equals(KEYS.CUSTOM)) {
                    // For a new multi-shift group, the first press opens the timetable. Once its
                    // result fills rules, the next press submits.
                    if (rules.equals("")) {
                        Intent intent = new Intent(AttendanceSettingAddActivity02.this, AttendanceArrangeTableActivity.class);
                        intent.putExtra("ACTION", KEYS.CREATE);
                        intent.putExtra(KEYS.CLASSES, (Serializable) selected_classes_list);
                        intent.putExtra(KEYS.staffs_list, (Serializable) staffBeanList_staff);
                        startActivityForResult(intent, REQUEST_CODE_TABLE);
                    } else
                        //完成排班
                        Add_Attendance();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result without data, even one marked OK, is ignored entirely.
        if (data != null) {

            if (requestCode == REQUEST_CODE_TIME && resultCode == Activity.RESULT_OK) {
                //旧：选择固定班制
                fixClassesList = (List<AttendanceClassesTimeBean>) data.getSerializableExtra(KEYS.CLASSES);

                // Copied for the same reason as in initData, because format2Str empties the list
                // it is given.
                List<AttendanceClassesTimeBean> rules = new ArrayList<>();
                for (AttendanceClassesTimeBean entity : fixClassesList)
                    rules.add(entity);
                setFixDate(rules);
            }

            if (requestCode == REQUEST_CODE_CLASSAS && resultCode == Activity.RESULT_OK) {
                //旧：选择多班制 返回
                selected_classes_list = (List<AttendanceClassesTimeBean>) data.getSerializableExtra(KEYS.CLASSES);

                setCustomDate(selected_classes_list);

                if (TextUtils.equals(action, KEYS.CHANGE)) {
                    //修改多班制:用选中的班次重新排班,完成时提交新的排班
                    Intent intent = new Intent(AttendanceSettingAddActivity02.this, AttendanceArrangeTableActivity.class);
                    intent.putExtra("ACTION", KEYS.CHANGE);
                    intent.putExtra("ID", ruleBean.getGid());
                    intent.putExtra(KEYS.CLASSES, (Serializable) selected_classes_list);
                    // The current rules JSON is decoded back into StaffWorkRuleBean objects. It is
                    // passed under the staff-list key so the timetable screen starts from the
                    // existing arrangement.
                    intent.putExtra(KEYS.staffs_list, (Serializable) new ArrayList<>(Arrays.asList(new Gson().fromJson(rules, StaffWorkRuleBean[].class))));
                    startActivityForResult(intent, REQUEST_CODE_TABLE);
                }
            }

            if (requestCode == REQUEST_CODE_LOCATION && resultCode == Activity.RESULT_OK) {
                LocationBean bean = (LocationBean) data.getSerializableExtra("ADDRESS");
                // Unlike Wi-Fi names, locations are added without a duplicate check.
                LocationArr.add(bean);
                addAddressLayout(bean);
            }

            if (requestCode == REQUEST_CODE_TABLE && resultCode == Activity.RESULT_OK) {
                //完成选择排班表
                List<StaffWorkRuleBean> list = (List<StaffWorkRuleBean>) data.getSerializableExtra("data");
                Logger("选择完成后:" + new Gson().toJson(list));
                // Replaces any earlier schedule, and the button now reads 完成 so the next press
                // submits.
                rules = new Gson().toJson(list);
                next.setText("完成");
            }

        }

    }

    /**
     * The activity serves as both the item listener and the dismiss listener.
     */
    private void shouButtomDialog(String title, String[] item) {
        //显示对话框
        AlertView alertView = new AlertView(title, null, "取消", null, item, this, AlertView.Style.ActionSheet, this);
        alertView.setCancelable(true).show();
    }

    //点击空白处的回调
    @Override
    public void onDismiss(Object o) {

    }

    //点击item选择的回调
    @Override
    public void onItemClick(Object o, int position) {
        // Only non-negative positions index into range. Any other value leaves the shown range
        // unchanged.
        if (position >= 0)
            tv_address_range.setText(range[position]);
    }


    /**
     * Shared by the recursive calls of format2Str, which only append, so setFixDate clears it
     * before each use.
     */
    private StringBuffer formatStr = new StringBuffer();

    /**
     * Groups entries by the id of the first entry and lists their weeks joined with 、, then adds
     * that entry's shift or 休息. It removes the grouped entries from the caller's list and recurses
     * on the rest. Example: weeks 一(id A), 二(id B), 三(id A) give "一、三" with A's shift, then "二"
     * with B's shift. It reads list.get(0), so it expects a non-empty list.
     */
    void format2Str(List<AttendanceClassesTimeBean> list) {
        //多排合1
        //ABABCD->     A,CD         B


        if (list != null) {
            List<AttendanceClassesTimeBean> sameIdList = new ArrayList<>();
            for (AttendanceClassesTimeBean bean : list) {
                // TextUtils.equals also groups entries whose ids are both null.
                if (TextUtils.equals(list.get(0).getId(), bean.getId())) {
                    sameIdList.add(bean);
                    formatStr.append(bean.getWeek() + "、");
                }
            }
            // Removes the trailing 、 left by the loop.
            formatStr.delete(formatStr.length() - 1, formatStr.length());


            AttendanceClassesTimeBean bean = list.get(0);

            // If any field is null, the group is shown as a rest day.
            if (bean.getId() == null || bean.getName() == null || bean.getStart() == null || bean.getEnd() == null || bean.getWeek() == null)
                formatStr.append("休息;\n");
            else {
                // An entry with an empty name, start and end is also a rest day.
                if (bean.getName().isEmpty() && bean.getStart().isEmpty() && bean.getEnd().isEmpty())
                    formatStr.append("休息;\n");
                else
                    formatStr.append(bean.getName() + "   " + bean.getStart() + "-" + bean.getEnd() + ";\n");
            }

            //移除已合并的条目，剩余的继续合并
            boolean removed = list.removeAll(sameIdList);
            // The recursion stops if nothing was removed, so it cannot repeat on the same first
            // entry.
            if (removed && list.size() > 0)
                format2Str(list);
        }
    }

    /**
     * rules must be serialized before format2Str runs, because format2Str empties the list.
     */
    private void setFixDate(List<AttendanceClassesTimeBean> list) {
        //显示固定班制时间段结果
        rules = new Gson().toJson(list);

        formatStr.delete(0, formatStr.length());
        format2Str(list);

        tv_time_quantum.setText(formatStr.toString());
    }

    /**
     * Shows one line per shift, with no week grouping, and leaves rules untouched.
     */
    private void setCustomDate(List<AttendanceClassesTimeBean> list) {
        //显示多班制时间段结果
        StringBuffer sb = new StringBuffer();
        for (AttendanceClassesTimeBean bean : list)
            sb.append(bean.getName() + "   " + bean.getStart() + "-" + bean.getEnd() + "\n");
        tv_time_quantum.setText(sb.toString());
    }

    private void addWifiLayout(String wifi) {
        //动态添加wifi布局
        CanDeleteLinearlayout wifilayout = new CanDeleteLinearlayout(AttendanceSettingAddActivity02.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so rows are separated by a one-pixel gap.
        params.bottomMargin = 1;
        wifilayout.setLayoutParams(params);
        wifilayout.setText(wifi);
        ll_wifi_list.addView(wifilayout);

        wifilayout.setDeleteButtonClickListener(new CanDeleteLinearlayout.DeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClick(CanDeleteLinearlayout view, String wifiName) {
                ll_wifi_list.removeView(view);
                // Removes the name passed by the row's callback from wifiArr as well as removing
                // the view.
                wifiArr.remove(wifiName);
            }
        });
    }

    private void addAddressLayout(LocationBean location) {
        //动态添加 地址 布局
        CanDeleteLinearlayout addresslayout = new CanDeleteLinearlayout(AttendanceSettingAddActivity02.this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        addresslayout.setLayoutParams(params);
        addresslayout.setText(location.getAddress());
        ll_address_list.addView(addresslayout);

        addresslayout.setDeleteButtonClickListener(new CanDeleteLinearlayout.DeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClick(CanDeleteLinearlayout view, String addressname) {
                ll_address_list.removeView(view);

                //删除条目
                for (int i = 0; i < LocationArr.size(); i++) {
                    // If two locations share the same address text, only the first one is removed.
                    if (addressname.equals(LocationArr.get(i).getAddress())) {
                        LocationArr.remove(i);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Posts a create request with the Wi-Fi names and locations as JSON, the range as shown, and
     * rules as it stands. On success it returns RESULT_OK to the caller and closes.
     */
    private void Add_Attendance() {
        //创建考勤组
        HttpPost2("https://erp.example/index.php/home/attence/new_attence_group",
                HttpRequest.add_attendance(name,
                        "" + type,
                        admins,
                        new Gson().toJson(wifiArr),
                        new Gson().toJson(LocationArr),
                        tv_address_range.getText().toString(),
                        staffs,
                        rules),
                true, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Logger(s);
                        Toast("创建成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Sends the same fields as the create request plus the group id from the rule. On success it
     * returns RESULT_OK to the caller and closes.
     */
    private void updateAttendanceGroup(String gid) {
        //修改考勤组
        HttpPost2("https://erp.example/index.php/home/attence/update_attence_group",
                HttpRequest.updateAttendanceGroup(
                        gid, name,
                        "" + type,
                        admins,
                        new Gson().toJson(wifiArr),
                        new Gson().toJson(LocationArr),
                        tv_address_range.getText().toString(),
                        staffs,
                        rules),
                true, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Logger(s);
                        Toast("修改成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

}
