/*
 * Shows the attendance groups in a pull-to-refresh list and routes per-group actions to editor
 * activities. getAllAttendanceGroup posts to the list endpoint, parses the "result" array into
 * list with Gson, and hands it to the adapter; onFinished then stops the spinner. The handler,
 * given to the adapter, expects messages whose what picks an action and whose obj is an Integer
 * index into list. The role stored in Preference under Constant.type gates each action. Child
 * activities started with request code 1 or 3 cause a reload when they return RESULT_OK.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceRuleAdapter;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceRuleBean;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceSettingAddActivity extends ApproverBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton ib_add_attendance;
    private ListView listview;
    private AttendanceRuleAdapter adapter;
    /**
     * Shared by the fetch callback and the handler. Each load clears and refills it, so the
     * indexes arriving in handler messages refer to the most recent successful load.
     */
    private List<AttendanceRuleBean> list;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_settingadd;
    }

    @Override
    public void initView() {
        initToolBar("考勤设置");
        // The add button lives in this header, so it scrolls with the rows. The header is added
        // here in initView, before initData calls setAdapter, which older ListView versions
        // require.
        View headerview = LayoutInflater.from(this).inflate(R.layout.layout_attendance_add_headerview, null);
        ib_add_attendance = (ImageButton) headerview.findViewById(R.id.ib_add_attendance);
        listview = (ListView) findViewById(R.id.listview_attendance);
        listview.addHeaderView(headerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // Created with null data; rows appear only after the first upDateView call from a load.
        adapter = new AttendanceRuleAdapter(AttendanceSettingAddActivity.this, null, handler);
        listview.setAdapter(adapter);
        // Posting defers showing the spinner and starting the first load until the layout is
        // attached, so the refresh indicator is actually visible during that load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getAllAttendanceGroup();
            }
        });
    }

    @Override
    public void onRefresh() {
        getAllAttendanceGroup();
    }


    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_add_attendance.setOnClickListener(this);
        // The listener is registered in initEvent; the initial load in initData starts the spinner
        // itself instead of going through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_high_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_high_setting) {
            // The role defaults to "0" when nothing is stored, and only Constant.Authority_admin
            // may open the high settings screen.
            String userType = Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0");
            if (userType.equals(Constant.Authority_admin)) {
                Intent intent = new Intent(this, AttendanceHighSettingActivity.class);
                startActivity(intent);
            } else {
                Toast("没有权限！");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_add_attendance) {
            String userType = Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0");
            if (userType.equals(Constant.Authority_admin)) {
                // Uses request code 1, so a RESULT_OK from the create flow reloads the list
                // through onActivityResult.
                Intent intent = new Intent(this, AttendanceSettingAddActivity01.class);
                intent.putExtra("ACTION", KEYS.CREATE);
                startActivityForResult(intent, 1);
            } else {
                Toast("没有权限！");
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 (create, members, rota) and 3 (rule editor) reload the list on RESULT_OK.
        if ((1 == requestCode || 3 == requestCode) && resultCode == Activity.RESULT_OK) {
            getAllAttendanceGroup();
        }
    }

    private void getAllAttendanceGroup() {
        // The list is fetched with an empty parameter map. Both success and failure paths end in
        // onFinished, which clears the spinner.
        HttpPost2("https://erp.example/index.php/home/attence/list_attence_group", new HashMap<String, Object>(), false,
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        // Clearing first makes each load replace the rows rather than append to
                        // them.
                        list.clear();
                        Logger(o);
                        JSONObject obj;
                        JSONArray jarr;
                        try {
                            obj = new JSONObject(o);
                            jarr = obj.getJSONArray("result");
                            for (int i = 0; i < jarr.length(); i++) {
                                // Each array element is read back as a JSON string and mapped onto
                                // AttendanceRuleBean by Gson field names.
                                AttendanceRuleBean bean = new Gson().fromJson(jarr.getString(i), AttendanceRuleBean.class);
                                list.add(bean);
                            }
                            adapter.upDateView(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast(getString(R.string.info_exception));
                        }
                    }

                    @Override
                    protected void codeNotFor1(String message) {
                        super.codeNotFor1(message);
                        list.clear();
                        adapter.upDateView(list);
                    }

                    @Override
                    protected void onFinished() {
                        super.onFinished();
                        // Runs after both the initial load and a pull refresh, so the spinner
                        // stops whatever the result.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


    }

    private void deleteAttendanceGroup(String id) {
        // On success the list is reloaded, so the deleted group's row disappears and later indexes
        // shift.
        HttpPost2("https://erp.example/index.php/home/attence/del_attence_group", HttpRequest.deleteAttendanceGroup(id),
                true,
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Toast("删除成功");
                        getAllAttendanceGroup();
                    }
                });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is unboxed as an index into list. The bean is final because the delete
            // dialog's listener uses it later.
            final AttendanceRuleBean bean = list.get((int) msg.obj);
            switch (msg.what) {
                case 4://排班表
                    // Schedule (4) and rule (2) editing also allow group leaders; delete (1) and
                    // member editing (3) are admin-only.
                    if (!Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_groupleader)
                            && !Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_admin)) {
                        Toast("没有权限");
                    } else {
                        Intent intent2 = new Intent(AttendanceSettingAddActivity.this, AttendanceArrangeTableActivity.class);
                        intent2.putExtra("ACTION", KEYS.CHANGE);
                        intent2.putExtra("ID", bean.getGid());
                        // The classes and rules2 lists are cast to Serializable to travel as
                        // intent extras.
                        intent2.putExtra(KEYS.CLASSES, (Serializable) bean.getClasses());
                        intent2.putExtra(KEYS.staffs_list, (Serializable) bean.getRules2());
                        startActivityForResult(intent2, 1);
                    }
                    break;

                case 1://删除
                    if (Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_admin)) {
                        // Deletion runs only after the user confirms in the dialog; the cancel
                        // button has no listener and simply closes it.
                        DialogUtil.create(AttendanceSettingAddActivity.this).showAlertDialog("确定删除该考勤组？", "删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAttendanceGroup(bean.getGid());
                            }
                        }, "取消", null);
                    } else {
                        Toast("没有权限");
                    }
                    break;
                case 3://修改考勤人员
                    if (Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_admin)) {
                        Intent intent1 = new Intent(AttendanceSettingAddActivity.this, AttendanceSettingAddActivity01.class);
                        intent1.putExtra("ACTION", KEYS.CHANGE);
                        // The whole bean is passed as RULE. Request code 1 means a RESULT_OK
                        // return reloads the list.
                        intent1.putExtra("RULE", bean);
                        startActivityForResult(intent1, 1);
                    } else {
                        Toast("没有权限");
                    }
                    break;
                case 2://修改考勤规则
                    if ((!Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_groupleader)) && (!Preference.create(AttendanceSettingAddActivity.this).getPrefString(Constant.type, "0").equals
                            (Constant.Authority_admin))) {
                        Toast("没有权限");
                    } else {
                        Intent intent = new Intent(AttendanceSettingAddActivity.this, AttendanceSettingAddActivity02.class);
                        intent.putExtra("NAME", bean.getName());
                        // Staff and admin lists are sent as Gson JSON strings, alongside the full
                        // bean. Request code 3 triggers the same reload on RESULT_OK.
                        intent.putExtra(KEYS.staffs, new Gson().toJson(bean.getGroup_users()));
                        intent.putExtra(KEYS.admin, new Gson().toJson(bean.getGroup_admin()));
                        intent.putExtra("TYPE", bean.getType());
                        intent.putExtra("ACTION", KEYS.CHANGE);
                        intent.putExtra("RULE", bean);
                        startActivityForResult(intent, 3);
                    }
                    break;
            }
        }
    };


}
