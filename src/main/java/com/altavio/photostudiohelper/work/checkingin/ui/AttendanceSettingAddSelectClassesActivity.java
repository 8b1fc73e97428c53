/*
 * Lets the user pick one shift (single mode) or several shifts (multi mode) from a list loaded
 * from the server, and returns the choice to the caller. initData reads the ACTION extra, builds
 * the adapter and starts the first load through getAllClasses. Item clicks either move the
 * adapter's single selected position or toggle select_arr and selected_class together. The OK
 * button checks the choice and returns it under KEYS.CLASSES with RESULT_OK. The create link and
 * the adapter's handler messages open the shift editor, and any RESULT_OK coming back reloads the
 * whole list.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceSettingAddSelectClassesAdapter;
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
 * 多个班次和单个班次选择，由 ACTION 区分多选和单选
 */
public class AttendanceSettingAddSelectClassesActivity extends ApproverBaseActivity {
    /**
     * onActivityResult does not check these codes, so a RESULT_OK from either the create or the
     * edit screen triggers the same reload.
     */
    private final int REQUEST_CODE_CREATE = 2;
    private final int REQUEST_CODE_EDIT = 3;
    private ListView listview;
    private TextView tv_create;
    private Button btn_ok;

    private AttendanceSettingAddSelectClassesAdapter adapter;
    // 适配器发来的消息携带要编辑的班次位置
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(AttendanceSettingAddSelectClassesActivity.this, AttendanceEditClassesActivity.class);
            intent.putExtra("action", "EDIT_CLASSES");
            intent.putExtra("BEAN", (Serializable) list.get((int) msg.obj));
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        }
    };
    /**
     * Compared against KEYS.SINGLE and KEYS.MULTI. With any other value, item clicks do nothing
     * and OK returns RESULT_OK with an intent that has no extras.
     */
    private String Action = "";
    private List<AttendanceClassesTimeBean> list;//所有班次
    private List<AttendanceClassesTimeBean> selected_class;//选中的班次
    /**
     * Runs parallel to list, with the same length and index, and is rebuilt with all false on
     * every load in multi mode only.
     */
    private Boolean[] select_arr;//区别选择的时间位置

    public void back(View view) {
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_setting_add_select_classes;
    }

    @Override
    public void initView() {
        initToolBar("设置班次");
        listview = (ListView) findViewById(R.id.listview_editclasses);
        tv_create = (TextView) findViewById(R.id.create_editclasses);
        btn_ok = (Button) findViewById(R.id.btn_ok_attendanceaddtime);
    }

    @Override
    public void initData() {
        // Both lists exist before the intent check, so getAllClasses can clear list and the click
        // handlers can use selected_class.
        selected_class = new ArrayList<>();
        list = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            Action = intent.getStringExtra("ACTION");//获取 type
            // The adapter starts with no data and gets rows through updateView once the request
            // returns. It also gets the handler, so it can post edit requests back here.
            adapter = new AttendanceSettingAddSelectClassesAdapter(this, null, handler, Action);
            listview.setAdapter(adapter);
            getAllClasses();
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode the adapter holds the selection, and the OK handler reads it back
                // with getSelectedPos.
                if (Action.equals(KEYS.SINGLE)) {
                    adapter.updateSelectedPos(position);//单选
                } else if (Action.equals(KEYS.MULTI)) {
                    // The flag and selected_class change together. selected_class keeps click
                    // order rather than list order, and remove(Object) drops the first element
                    // equal to the bean.
                    if (select_arr[position]) {//判断是选中还是取消
                        select_arr[position] = false;
                        selected_class.remove(list.get(position));//从选中列表中移除
                    } else {
                        select_arr[position] = true;
                        selected_class.add(list.get(position));//从选中列表中添加
                    }
                    adapter.updateSelected(select_arr);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (Action.equals(KEYS.SINGLE)) {
                    // A negative position means nothing is selected. A position past the end can
                    // remain after a reload has shortened the list.
                    if (adapter.getSelectedPos() < 0 || list.size() <= adapter.getSelectedPos()) {
                        Toast("请选择班次");
                        return;
                    }
                    intent.putExtra(KEYS.CLASSES, (Serializable) list.get(adapter.getSelectedPos()));
                } else if (Action.equals(KEYS.MULTI)) {
                    if (selected_class == null || selected_class.size() == 0) {
                        Toast("请选择班次");
                        return;
                    }
                    // The list is cast to Serializable so it can go into the intent; ArrayList
                    // implements Serializable.
                    intent.putExtra(KEYS.CLASSES, (Serializable) selected_class);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceSettingAddSelectClassesActivity.this, AttendanceEditClassesActivity.class);
                intent.putExtra("action", "CREATE_CLASSES");
                startActivityForResult(intent, REQUEST_CODE_CREATE);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned data is ignored; the list is fetched again from the server.
        if (resultCode == RESULT_OK) {
            getAllClasses();
        }

    }

    /**
     * 获取所有班次
     */
    private void getAllClasses() {
        // Clearing and notifying first empties the screen while the request is in flight.
        list.clear();
        adapter.notifyDataSetChanged();
        HttpPost2("https://studio-erp.example/index.php/home/attence/list_attence_class", new HashMap<String, Object>(), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger(response.toString());
                try {
                    JSONArray jarr = new JSONObject(response).getJSONArray("result");
                    for (int i = 0; i < jarr.length(); i++) {
                        // Each array element is taken as a JSON string and mapped by Gson onto
                        // AttendanceClassesTimeBean.
                        AttendanceClassesTimeBean bean = new Gson().fromJson(jarr.getString(i), AttendanceClassesTimeBean.class);
                        list.add(bean);
                    }
                    adapter.updateView(list);
                    // In multi mode a reload resets every flag to false and empties
                    // selected_class, so choices made before opening the editor are dropped. The
                    // single-mode branch leaves the adapter's position untouched.
                    if (Action.equals(KEYS.MULTI)) {
                        select_arr = new Boolean[list.size()];
                        selected_class.clear();
                        for (int i = 0; i < list.size(); i++) {
                            select_arr[i] = false;
                        }
                        adapter.updateSelected(select_arr);
                    } else if (Action.equals(KEYS.SINGLE)) {

                    }
                } catch (JSONException e) {
                    // Beans parsed before the failing element stay in list, but updateView is not
                    // called for them.
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));

                }
            }
        });
    }
}
