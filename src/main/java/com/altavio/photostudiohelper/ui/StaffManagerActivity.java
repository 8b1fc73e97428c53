/*
 * Shows the studio's member list and lets the caller pick from it, call a member, or select
 * several members. The list is loaded from a JSON string cached in preferences. When that cache is
 * empty, or on pull-to-refresh, it is fetched by a POST request whose raw response replaces the
 * cache. The "ACTION" and "ACTION2" extras choose the mode: return the tapped member, return a
 * member other than the current user, keep a multi-selection with a running count, or (with
 * neither extra) offer to dial the tapped member. In the attendance modes, select_arr is indexed
 * in step with staffs and is rebuilt by jsonOption each time the list is parsed.
 */
package com.altavio.photostudiohelper.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.adapter.StaffAdapter;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.entity.StaffBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影楼成员
 */
public class StaffManagerActivity extends ToolBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private StaffAdapter adapter;
    private List<StaffBean> staffs;
    /**
     * Empty string means no mode was given; together with an empty action2, taps open the dial
     * prompt.
     */
    private String action = "";
    private String action2 = "";
    private LinearLayout ll_all_choose;
    private CheckBox cb_all_choose;
    private LinearLayout ll_search;
    private EditText et_search;
    /**
     * Created only when ACTION is SELECT_MUCH_MENBER_ATTENDANCE, so it stays null in every other
     * mode.
     */
    private List<StaffBean> select_arr_StaffBean;//选择的
    /**
     * Parallel to staffs: entry i flags staffs.get(i), and its length is set to staffs.size() in
     * jsonOption.
     */
    private Boolean[] select_arr;//选择的  布尔数组
    /**
     * UIDs from the "LastMember" extra, matched against each staff UId in jsonOption to preselect
     * rows.
     */
    private ArrayList<String> lastMember;//上次的人选中
    private TextView hint_number;// (10)

    /**
     * Puts the selected list in the result only when action2 is one of the two attendance values.
     * Otherwise the activity finishes without setting a result.
     */
    public void rightclick(View v) {
        Intent intent = new Intent();
        if ("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)) {
            intent.putExtra("data", (Serializable) select_arr_StaffBean);
            setResult(Activity.RESULT_OK, intent);
        }
        if ("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)) {
            intent.putExtra("data", (Serializable) select_arr_StaffBean);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_staffmanager;
    }

    @Override
    public void initView() {
        initToolBar("影楼成员");
        listview = findViewById(R.id.content_view);
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        ll_all_choose = findViewById(R.id.ll_all_choose);
        cb_all_choose = findViewById(R.id.cb_all_choose);
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        hint_number = findViewById(R.id.tv_hint_selected_num);

    }


    @Override
    public void initData() {
        staffs = new ArrayList<>();
        //SELECT_TASK_MANAGER 选择主管   SELECT 抄送人   SELECT_MUCH 选择 集合员工
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("ACTION");
            action2 = intent.getStringExtra("ACTION2");
            // Absent extras keep the "" defaults, so a plain start is the dial mode.
            if (action == null) action = "";
            if (action2 == null) action2 = "";
            // Attendance mode shows the finish button and the count; action2 then decides whether
            // a search box or a select-all row is shown.
            if (action.equals("SELECT_MUCH_MENBER_ATTENDANCE")) {
                select_arr_StaffBean = new ArrayList<>();
                lastMember = intent.getStringArrayListExtra("LastMember");
                // 显示完成按钮
                findViewById(R.id.right).setVisibility(View.VISIBLE);
                hint_number.setVisibility(View.VISIBLE);//"(0)"
                if ("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)) {
                    ll_search.setVisibility(View.GONE);
                    ll_all_choose.setVisibility(View.VISIBLE);
                }
                if ("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)) {
                    ll_search.setVisibility(View.VISIBLE);
                    ll_all_choose.setVisibility(View.GONE);
                }
            } else {
                ll_all_choose.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
            }

        }
        adapter = new StaffAdapter(StaffManagerActivity.this, staffs, action);
        listview.setAdapter(adapter);
        // An empty cached string counts as no cache and triggers a network fetch instead of
        // parsing.
        String staffjson = Preference.create(StaffManagerActivity.this).getPrefString(Constant.STAFF, "");

        if (!TextUtils.isEmpty(staffjson)) {
            jsonOption(staffjson);
        } else {
            getStaffs();
        }
    }

    @Override
    public void onRefresh() {
        getStaffs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row flips the checkbox itself, and the new state decides the branch.
            // With 3 members, checking clears the list and adds all 3, giving "(3)". Clearing
            // first keeps already selected beans from being added twice.
            case R.id.ll_all_choose: {
                cb_all_choose.setChecked(!cb_all_choose.isChecked());
                if (cb_all_choose.isChecked()) {
                    select_arr_StaffBean.clear();
                    for (int i = 0; i < staffs.size(); i++) {
                        select_arr[i] = true;
                        select_arr_StaffBean.add(staffs.get(i));
                    }
                } else {
                    // List.remove drops the first element equal to each bean, so unchecking
                    // empties the selection built above.
                    for (int i = 0; i < staffs.size(); i++) {
                        select_arr[i] = false;
                        select_arr_StaffBean.remove(staffs.get(i));
                    }
                }
                adapter.updateSelected(select_arr);
                hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
                break;
            }
            default:
                break;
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
        et_search.addTextChangedListener(textWatcher);
        ll_all_choose.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if ("SELECT_TASK_MANAGER".equals(action)) {
                    //选择主管
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) staffs.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                if ("SELECT".equals(action)) {
                    // The current user's UID is compared with the tapped member's UId, so the user
                    // cannot pick themselves.
                    String currentUID = getUID();
                    if (currentUID.equals(staffs.get(position).getUId())) {
                        Toast("不可以选择自己");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) staffs.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                // Tapping toggles the row's flag and adds or removes its bean. The select-all box
                // is checked only when the selection size reaches the list size: with 5 members, 4
                // selected leaves it unchecked, and the 5th checks it.
                if ("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)) {
                    if (select_arr[position]) {
                        select_arr[position] = false;
                        select_arr_StaffBean.remove(staffs.get(position));
                    } else {
                        select_arr[position] = true;
                        select_arr_StaffBean.add(staffs.get(position));
                    }
                    //不全选
                    if (select_arr_StaffBean.size() < staffs.size()) {
                        cb_all_choose.setChecked(false);
                    } else {
                        cb_all_choose.setChecked(true);
                    }
                    adapter.updateSelected(select_arr);
                    hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
                }

                //SELECT_MUCH_MENBER 选择多个员工
                if ("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)) {
                    if (select_arr[position]) {
                        select_arr[position] = false;
                        select_arr_StaffBean.remove(staffs.get(position));
                    } else {
                        select_arr[position] = true;
                        select_arr_StaffBean.add(staffs.get(position));
                    }
                    //不全选
                    if (select_arr_StaffBean.size() < staffs.size()) {
                        cb_all_choose.setChecked(false);
                    } else {
                        cb_all_choose.setChecked(true);
                    }
                    adapter.updateSelected(select_arr);
                    hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
                }
                // Dial mode applies only when both extras were absent or empty.
                if ("".equals(action) && "".equals(action2)) {
                    //如果没有ACTION

                    DialogUtil.create(StaffManagerActivity.this)
                            .showAlertDialog("现在呼叫" + staffs.get(position).getNickname() + ":" + staffs.get(position).getMobile(), "拨打",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in but does not place the call.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);

                                            // position is final so this later dialog callback can
                                            // still read the tapped row.
                                            Uri data = Uri.parse("tel:" + staffs.get(position).getMobile());

                                            intent.setData(data);

                                            startActivity(intent);
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }
        });
    }

    private void getStaffs() {

        // The request is sent with an empty parameter map; only the success callback is handled
        // here.
        HttpPost2("https://studio-api.example/index.php/home/contacts/query", new HashMap<>(), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                // Clearing first makes jsonOption replace the list instead of appending to it. The
                // raw response first overwrites the cache.
                staffs.clear();
                // Stops the pull-to-refresh spinner started by onRefresh.
                refreshLayout.setRefreshing(false);
                Logger("员工:" + o);
                // The raw response is cached before parsing. If parsing fails, jsonOption resets
                // this cache to empty.
                Preference.create(StaffManagerActivity.this).setPrefString(Constant.STAFF, o);
                jsonOption(o);
            }
        });
    }

    /**
     * Scrolls to members whose nickname contains the typed text. The loop never breaks, so the
     * last match wins: if "李" matches rows 2 and 7, the list ends at row 7.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                for (int i = 0; i < staffs.size(); i++) {
                    StaffBean staffBean = staffs.get(i);
                    if (staffBean.getNickname()!=null&&staffBean.getNickname().contains(s.toString())) {
                        listview.setSelection(i);
                    }
                }
            }
        }
    };


    /**
     * Expects an object with a "result" array and converts each element into a StaffBean through
     * Gson. Beans are appended to staffs, which is empty on first load and cleared by getStaffs
     * before a refresh.
     */
    private void jsonOption(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Gson gson = new Gson();
                StaffBean entity = gson.fromJson(object.toString(), StaffBean.class);
                staffs.add(entity);
            }
            //SELECT_MUCH 选择员工
            if (action.equals("SELECT_MUCH_MENBER_ATTENDANCE")) {
                // All flags start false and are recreated for the new list size. A UID in
                // lastMember marks every row with that UId.
                select_arr = new Boolean[staffs.size()];
                for (int i = 0; i < staffs.size(); i++) {
                    select_arr[i] = false;
                }
                // Clearing keeps a refresh from stacking old selections onto the rebuilt flags.
                select_arr_StaffBean.clear();
                if (lastMember != null && lastMember.size() > 0) {
                    for (String uid : lastMember) {
                        for (int i = 0; i < staffs.size(); i++) {
                            if (uid.equals(staffs.get(i).getUId())) {
                                select_arr[i] = true;
                                select_arr_StaffBean.add(staffs.get(i));
                            }
                        }
                    }
                }
                adapter.updateSelected(select_arr);
                hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
            }
            // Runs in every mode once parsing succeeds, after the selection state is ready.
            adapter.updateView(staffs);
        } catch (JSONException e) {
            e.printStackTrace();
            // Emptying the cache makes the next start fetch from the network. Beans appended
            // before the error stay in staffs, but the adapter is not refreshed with them.
            Preference.create(StaffManagerActivity.this).setPrefString(Constant.STAFF, "");
            Toast(getString(R.string.info_exception));
        }
    }
}
