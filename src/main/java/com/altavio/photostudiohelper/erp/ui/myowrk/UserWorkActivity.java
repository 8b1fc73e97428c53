/*
 * Shows the signed-in user's work items for one chosen day, keyed by the date text in tv_date.
 * initView writes today's date into that label, and initData creates the shared list and adapter
 * and runs the first load. After that, any change to the label's text, or a pull-to-refresh,
 * clears the list and calls myWork again. myWork turns the displayed date into hyphenated form,
 * posts it, parses the "mywork" array into beans, appends them to the shared list and hands the
 * list to the adapter. Tapping a row opens a detail dialog for the bean at that position.
 */
package com.altavio.photostudiohelper.erp.ui.myowrk;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.MyWorkAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.dialog.MyWorkDetailDailog;
import com.altavio.photostudiohelper.erp.entity.MyWorkBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWorkActivity extends ToolBarBaseActivity implements View.OnClickListener, OnRefreshListener {
    private  ListView listview;
    private TextView tv_date;
    private LinearLayout lin_date;
    @Deprecated
    private LinearLayout lin_alert;
    @Deprecated
    private TextView tv_alert_num;
    /**
     * The same pattern is used to display the date and, through chooseYearMonthDay, to write a
     * newly picked one. myWork relies on this exact pattern, because it strips the 年, 月 and 日
     * markers to rebuild a year-month-day string.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * This one list is shared with the adapter and the request callbacks. It is cleared before
     * each fetch, so the new results replace the old day's items instead of being appended to
     * them.
     */
    private List<MyWorkBean> list;
    private SmartRefreshLayout refreshLayout;
    private MyWorkAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_mywork;
    }

    @Override
    public void initView() {
        initToolBar(R.string.mywork);
        tv_date = (TextView) findViewById(R.id.tv_date);
        lin_date = (LinearLayout) findViewById(R.id.lin_date);
         lin_alert = (LinearLayout) findViewById(R.id.lin_alert);
        tv_alert_num = (TextView) findViewById(R.id.tv_alert_num);
        listview = (ListView) findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        tv_date.setText(format.format(new Date()));
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this);
        lin_date.setOnClickListener(this);
        lin_alert.setOnClickListener(this);
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWorkActivity.this.finish();
            }
        });
        //Item的点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyWorkDetailDailog dialog = new MyWorkDetailDailog(UserWorkActivity.this);
                // The position indexes the shared list directly, so this relies on the adapter
                // showing the list in its own order.
                dialog.setBean(list.get(position));
                dialog.show();
            }
        });

        //改变时间的监听事件
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Clearing first matters because onSuccess only appends. Without it, items
                    // from the previous date would stay above the new date's items.
                    list.clear();
                    String ymd = tv_date.getText().toString().trim();
                    myWork(ymd);
                }

            }
        });
    }

    @Override
    public void initData() {
        list = new ArrayList<MyWorkBean>();
        adapter = new MyWorkAdapter(this, list);
        listview.setAdapter(adapter);
        String ymd = tv_date.getText().toString().trim();
        myWork(ymd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_date) {
            // The format is passed in so the picked date is written in the pattern that myWork can
            // convert.
            chooseYearMonthDay(tv_date,format,true);
        } else if (id == R.id.lin_alert) {
            startActivity(new Intent(this, AlertActivity.class));
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reloads the day that is currently shown, not today.
        list.clear();
        String ymd = tv_date.getText().toString().trim();
        myWork(ymd);
    }

    /**
     * 我的待办列表
     */
    private void myWork(String ymd){
        // In the displayed text, 年 and 月 become hyphens and 日 is removed. For example, the pattern
        // yyyy年MM月dd日 becomes yyyy-MM-dd before it is passed to HttpRequest.myWork.
        HttpPost2("https://studio-api.example/index.php/home/mywork/mywork", HttpRequest.myWork(ymd.replace("年", "-").replace("月","-").replace("日","").trim()), false, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONArray jarr = new JSONObject(result.toString()).getJSONArray("mywork");
                    // An empty array only adds the toast. The loop and the adapter update still
                    // run, so the cleared list is drawn as empty.
                    if (jarr.length()==0){
                        Toast("暂无工作安排");
                    }
                    for (int i=0;i<jarr.length();i++){
                        // Each array element is read back as a JSON string and mapped onto
                        // MyWorkBean by Gson.
                        MyWorkBean bean = new Gson().fromJson(jarr.getString(i),MyWorkBean.class);
                        list.add(bean);
                    }
                    adapter.upDateList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the refresh animation. It also marks load-more as finished, because each
                // request returns the whole day at once with no paging values.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }
}
