/*
 * Shows the studio's staff list and lets the caller use it in one of several modes, chosen by the
 * ACTION and ACTION2 intent extras: pick one member as a result, tick several members and return
 * them, or, with both extras empty, dial a member's phone. initData reads the extras, sets up the
 * adapter over the shared staffs list, then fills the list from a cached JSON response or a
 * network request. Both paths end in jsonOption, which parses the members, rebuilds the tick array
 * and refreshes the adapter. Row taps, the select-all row and the search box then act on staffs by
 * position, and rightclick hands the ticked members back.
 */
package com.altavio.photostudiohelper.work.common;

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
import com.altavio.photostudiohelper.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManagerActivity extends ToolBarBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
{
    /**
     * This is the same list object the adapter holds, so clearing or appending here changes what
     * the ListView shows once the adapter is notified.
     */
    private List<StaffBean> staffs;
    private StaffAdapter adapter;
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private String action = "";
    private String action2 = "";
    private LinearLayout ll_all_choose;
    private CheckBox cb_all_choose;
    private LinearLayout ll_search;
    private EditText et_search;
    private TextView hint_number;
    /**
     * Holds the tick state for each position in staffs and is created in jsonOption only for the
     * multi-select action. It stays null until the first parse, and jsonOption uses that to tell a
     * first load from a reload.
     */
    private Boolean[] select_arr;
    /**
     * Holds the ticked members and is kept in step with select_arr; its size is the count shown as
     * "(n)" in hint_number.
     */
    private List<StaffBean> select_arr_StaffBean;
    /**
     * Holds the UIds from the LastMember extra, which pre-tick members on the first parse only.
     */
    private ArrayList<String> lastMember;

    /*
       点击确认
     */
    public void rightclick(View view){
        // In either attendance mode the ticked-member list goes back under the "data" extra; for
        // any other action2 this method sets no result before finishing.
        Intent data = new Intent();
        if("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)) {
            data.putExtra("data", (Serializable) select_arr_StaffBean);
            setResult(RESULT_OK, data);
        }
        if("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)) {
            data.putExtra("data", (Serializable) select_arr_StaffBean);
            setResult(RESULT_OK, data);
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
        listview = (ListView) findViewById(R.id.content_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        ll_all_choose = (LinearLayout) findViewById(R.id.ll_all_choose);
        cb_all_choose = (CheckBox) findViewById(R.id.cb_all_choose);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        et_search = (EditText) findViewById(R.id.et_search);
        hint_number = (TextView) findViewById(R.id.tv_hint_selected_num);
    }

    @Override
    public void initData() {
        staffs = new ArrayList<>();
        Intent intent = getIntent();
        if(intent != null){
            // getStringExtra returns null for an absent extra, and action is compared with equals
            // right below, so callers must always pass ACTION.
            action = intent.getStringExtra("ACTION");
            action2 = intent.getStringExtra("ACTION2");
            if(action.equals("SELECT_MUCH_MENBER_ATTENDANCE")){
                select_arr_StaffBean = new ArrayList<>();
                lastMember = intent.getStringArrayListExtra("LastMember");

                // Only the multi-select action reveals the view with id right and the
                // selected-count hint.
                findViewById(R.id.right).setVisibility(View.VISIBLE);
                hint_number.setVisibility(View.VISIBLE);

                // ACTION2 decides which bar is shown: the select-all row for the many-member mode,
                // or the search box for the one-member mode.
                if("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)) {
                    ll_search.setVisibility(View.GONE);
                    ll_all_choose.setVisibility(View.VISIBLE);
                }
                if("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)) {
                    ll_search.setVisibility(View.VISIBLE);
                    ll_all_choose.setVisibility(View.GONE);
                }
            }else{
                ll_all_choose.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
            }
        }

        adapter = new StaffAdapter(this,staffs,action);
        listview.setAdapter(adapter);
        // A non-empty cached response is parsed without a network request; in that case
        // pull-to-refresh is the path that fetches fresh data.
        String staffjson = Preference.create(this).getPrefString(Constant.STAFF, "");
        if(!TextUtils.isEmpty(staffjson))
            jsonOption(staffjson);
        else
            getStaffs();

    }

    @Override
    public void onRefresh() {
        getStaffs();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_all_choose:
                // The whole row acts as the toggle, so the checkbox is flipped in code and its new
                // state decides what follows.
                cb_all_choose.setChecked(!cb_all_choose.isChecked());

                if(cb_all_choose.isChecked()){
                    // Clearing first keeps the selection free of duplicates when everyone is added
                    // back; with 5 members of which 2 were ticked, the list ends at 5 entries and
                    // the hint reads "(5)".
                    select_arr_StaffBean.clear();
                    for (int i=0;i<staffs.size();i++){
                        select_arr[i] = true;
                        select_arr_StaffBean.add(staffs.get(i));
                    }
                }else{
                    // Unticking removes each member in turn, which leaves the selection empty and
                    // the hint at "(0)".
                    for (int i=0;i<staffs.size();i++){
                        select_arr[i] = false;
                        select_arr_StaffBean.remove(staffs.get(i));
                    }
                }
                adapter.updateSelected(select_arr);
                hint_number.setText(String.format("(%d)",select_arr_StaffBean.size()));
                break;
        }
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search.addTextChangedListener(textWatcher);
        ll_all_choose.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The checks below are separate ifs rather than a chain, so the action and action2 values
        // together decide which of them run for one tap.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if("SELECT_TASK_MANAGER".equals(action)){
                    Intent data = new Intent();
                    data.putExtra("data",(Serializable)staffs.get(position));
                    setResult(RESULT_OK,data);
                    finish();
                }
                if ("SELECT".equals(action)) {
                    // When the tapped member's UId equals the id from getUID(), a toast is shown
                    // and the method returns without setting a result.
                    String UID = getUID();
                    if(UID.equals(staffs.get(position).getUId())){
                        Toast("不可以选择自己");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("data",(Serializable)staffs.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                // Both attendance modes toggle the tapped row the same way; they differ only in
                // which bar initData showed.
                if("SELECT_ONE_MENBER_ATTENDANCE".equals(action2)){
                    if(select_arr[position]){
                        select_arr[position] = false;
                        select_arr_StaffBean.remove(staffs.get(position));
                    }else{
                        select_arr[position] = true;
                        select_arr_StaffBean.add(staffs.get(position));
                    }
                    // The select-all box follows the count: with 3 members, ticking the third
                    // makes the sizes equal and checks the box, while any untick clears it.
                    if(select_arr_StaffBean.size() < staffs.size()){
                        cb_all_choose.setChecked(false);
                    }else{
                        cb_all_choose.setChecked(true);
                    }
                    adapter.updateSelected(select_arr);
                    hint_number.setText(String.format("(%d)",select_arr_StaffBean.size()));
                }

                if("SELECT_MUCH_MENBER_ATTENDANCE".equals(action2)){
                    if(select_arr[position]){
                        select_arr[position] = false;
                        select_arr_StaffBean.remove(staffs.get(position));
                    }else{
                        select_arr[position] = true;
                        select_arr_StaffBean.add(staffs.get(position));
                    }
                    if(select_arr_StaffBean.size() < staffs.size()){
                        cb_all_choose.setChecked(false);
                    }else{
                        cb_all_choose.setChecked(true);
                    }
                    adapter.updateSelected(select_arr);
                    hint_number.setText(String.format("(%d)",select_arr_StaffBean.size()));
                }

                // The call dialog appears only when both extras were passed as empty strings.
                // Confirming opens the dialer with the member's number filled in through
                // ACTION_DIAL, and cancelling does nothing.
                if("".equals(action) && "".equals(action2)){
                    DialogUtil.create(StaffManagerActivity.this).showAlertDialog("现在呼叫"
                            + staffs.get(position).getNickname() + ":" + staffs.get(position).getMobile(), "拨打",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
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

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 滚动到昵称包含输入内容的成员
            if(null != s){
                if(s.length()>0){
                    // Every match calls setSelection and the loop keeps going, so the list scrolls
                    // to the last matching member; with "Ann" and "Joanna" and the input "nn", it
                    // lands on Joanna. Matching is case-sensitive, and members with no nickname
                    // are skipped.
                    for(int i=0;i<staffs.size();i++){
                        StaffBean staffBean = staffs.get(i);
                        if(staffBean.getNickname() == null){
                            continue;
                        }
                        if(staffBean.getNickname().contains(s.toString())){
                            listview.setSelection(i);
                        }
                    }
                }
            }
        }
    };

    /*
      获取影楼成员
     */
    private void getStaffs(){
        Map<String, Object> params = new HashMap<>();
        HttpPost2("https://erp.example/index.php/home/contacts/query", params,true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // jsonOption only appends, so clearing first stops a refresh from adding a second
                // copy of every member.
                staffs.clear();

                Logger("员工:" + result);
                jsonOption(result);
                // The raw response is cached under Constant.STAFF so that initData can parse it on
                // the next visit without a request.
                Preference.create(StaffManagerActivity.this).setPrefString(Constant.STAFF,result);
            }

            @Override
            protected void onFinished() {
                // Stops the pull-to-refresh spinner once the request ends.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /*
          解析员工信息
         */
    private void jsonOption(String result) {
        try {
            // Expects a JSON object whose "result" array holds one member per element; Gson maps
            // each element to a StaffBean, which is appended to staffs.
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("result");

            for (int i = 0; i < array.length(); i++) {
                StaffBean data = new Gson().fromJson(array.getJSONObject(i).toString(), StaffBean.class);
                staffs.add(data);
            }

                if(action.equals("SELECT_MUCH_MENBER_ATTENDANCE")){
                    List<String> picked = new ArrayList<>();
                    // A non-null select_arr means a list was parsed before, so the current
                    // selection is carried over by UId; on the first parse the LastMember extra
                    // supplies the ids instead. The ids are saved before the array and list are
                    // rebuilt, so the ticks follow members whose positions changed after a
                    // refresh.
                    if(select_arr != null){
                        for (StaffBean b : select_arr_StaffBean){
                            picked.add(b.getUId());
                        }
                    }else if(lastMember != null){
                        picked.addAll(lastMember);
                    }
                    // The array is resized to the new member count and every slot is reset, then
                    // only members whose UId is in picked are ticked.
                    select_arr = new Boolean[staffs.size()];
                    select_arr_StaffBean.clear();

                    for (int i =0;i<staffs.size();i++){
                        select_arr[i] = false;
                    }


                    if(picked.size() > 0){
                        for (String s:picked){
                            for (int i=0;i<staffs.size();i++){
                                // Every kept UId is compared with every staff member, so
                                // each match is ticked and added to the selection.
                                if(s.equals(staffs.get(i).getUId())){
                                    select_arr[i] = true;
                                    select_arr_StaffBean.add(staffs.get(i));
                                }
                            }
                        }

                    }
                    // The new array is handed over before updateView, so no row of a longer list
                    // is drawn against the old, shorter array.
                    adapter.updateSelected(select_arr);
                }
                adapter.updateView(staffs);
        } catch (JSONException e) {
            // On malformed JSON the error is logged and a toast shown; members appended before the
            // failure stay in staffs, but the adapter is not notified here.
            e.printStackTrace();
            Toast(getString(R.string.info_exception));
        }
    }


}
