/*
 * Shows a paged list of work-assistant push messages fetched from the server. It reloads page 1
 * when the screen opens, when a new intent arrives, or when a "com.workaid.push.message" broadcast
 * is received. Every fetch goes through getWordAidList, which merges the page into the shared
 * aidList, sorts it by id, saves the newest title and hands the list to the adapter. The page and
 * maxPage fields hold the paging state across calls. Pull-to-refresh moves forward one page
 * instead of reloading. On each resume, push records stored in the local database have their
 * notifications cleared and are deleted.
 */
package com.altavio.photostudiohelper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.adapter.WorkAidAdapter;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.netease.nim.uikit.entity.WorkAidBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/*
  工作助手消息记录 push
  * */
public class WorkAidActivity extends ToolBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerView;
    private WorkAidAdapter adapter;
    private List<WorkAidBean> aidList;
    /**
     * Page most recently requested; starts at 1 and is stepped back by one in onFinished if a
     * later page fails to load.
     */
    private int page=1;
    /**
     * Page count taken from the response's "page" field; onRefresh stops advancing once page
     * reaches it.
     */
    private int maxPage=1;

    @Override
    protected int getLayout() {
        return R.layout.activity_work_aid;
    }

    @Override
    protected void initView() {
        initToolBar("工作助手");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        registerPushReceiver();
    }

    @Override
    protected void initData() {
        aidList=new ArrayList<>();

        adapter=new WorkAidAdapter(this,aidList);
        recyclerView.setAdapter(adapter);

        // Posting to the layout delays setRefreshing until the view is attached, so the spinner
        // actually shows for the first load of page 1.
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swiperefreshlayout.setRefreshing(true);
                getWordAidList(page);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This reloads from page 1, so the list is cleared and rebuilt from the response.
        page=1;
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swiperefreshlayout.setRefreshing(true);
                getWordAidList(page);
            }
        });

    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swiperefreshlayout.setOnRefreshListener(this);

        adapter.setOnLookClickListener(new WorkAidAdapter.OnLookClickListener() {
            @Override
            public void onClick(WorkAidBean bean, int pos) {
                if(bean!=null&&bean.getUrl()!=null){
                    Intent intent=new Intent(WorkAidActivity.this, SecPushMessageActivity.class);
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("html",bean.getUrl());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * A matching broadcast reloads page 1 without turning the spinner on; onFinished still turns
     * it off.
     */
    private BroadcastReceiver pushReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger("有推送消息—--->更新列表了");

            page=1;
            getWordAidList(page);
        }
    };

    //注册消息接收广播
    private void registerPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workaid.push.message");
        // The receiver is registered in initView and unregistered in onDestroy, so the two calls
        // stay paired over the activity's life.
        registerReceiver(pushReceiver, filter);
    }

    private void unRegisterPushReceiver() {
        unregisterReceiver(pushReceiver);
    }

    @Override
    protected void onResume() {
        clearNotification();
        super.onResume();
    }

    //点击了,从系统通知栏消失
    private void clearNotification() {
        // For each stored record, the JPush notification is cleared by its pushId and the row is
        // deleted by id, so every record is handled once. A DbException ends the loop early, and
        // the remaining rows wait for the next resume.
        try {
            DbManager dbManager = DB.getDB();
            List<WorkAidBean> aidList = dbManager.findAll(WorkAidBean.class);
            if (aidList != null) {
                for (WorkAidBean bean : aidList) {
                    JPushInterface.clearNotificationById(this, bean.getPushId());
                    dbManager.deleteById(WorkAidBean.class, bean.getId());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPushReceiver();
    }

    @Override
    public void onRefresh() {
        // A swipe pages forward. With page 1 and maxPage 3, two swipes load pages 2 and 3, and a
        // third stops the spinner and shows the no-more-records toast.
        if(page<maxPage){
            page++;
            getWordAidList(page);
        }else{
            swiperefreshlayout.setRefreshing(false);
            Toast("无更多记录");
        }
    }


    /**
     * The parameter is final so the callback can compare it with the page field in onFinished.
     */
    private void getWordAidList(final int page) {
        HttpPost2("https://api.example/index.php/home/easemob/helper_list", HttpRequest.wordAid(page), false, new HttpCallBack<String>() {
            // Set only after a response has been fully parsed; onFinished reads it to undo the
            // page increment of a failed request.
            private boolean loaded;
            @Override
            protected void onSuccess(String response) {
                Logger("工作助手列表："+response);
                // Page 1 replaces the list and later pages append to it; the sort below then puts
                // every entry in ascending id order.
                if(1==page)aidList.clear();
                try {
                    JSONObject jobj=new JSONObject(response);
                    JSONArray array=jobj.getJSONArray("result");
                    // A response without "page" or "result" throws JSONException, which is caught
                    // below with a toast, and loaded stays false.
                    maxPage=jobj.getInt("page");
                    for(int i=0;i<array.length();i++){
                        WorkAidBean bean=new Gson().fromJson(array.getString(i),WorkAidBean.class);
                        aidList.add(bean);
                    }
                    if (aidList.size()>0) {
                        Collections.sort(aidList, new Comparator<WorkAidBean>() {
                            @Override
                            public int compare(WorkAidBean msg1, WorkAidBean msg2) {
                                if(msg1.getId()>msg2.getId()){
                                    return 1;
                                }else if(msg1.getId()<msg2.getId()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        });
                    }

                    //记录工作助手最后一条消息
                    if(aidList!=null&&aidList.size()>0) {
                        // After the ascending sort, the last entry has the highest id; its title
                        // is stored under "work_aid_last_msg".
                        WorkAidBean workAidBean = aidList.get(aidList.size() - 1);
                        Preference.create(WorkAidActivity.this).setPrefString("work_aid_last_msg", workAidBean.getTitle());
                    }

                    adapter.updateView(aidList);
                    // The target is this page's item count minus one, used as an index into the
                    // merged list. Ten new items scroll to position 9, and an empty page gives -1,
                    // which scrollToPosition ignores.
                    scrollToPosition(array.length()-1);
                    loaded=true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
            @Override
            protected void onFinished() {
                super.onFinished();
                // The page is stepped back only if the field still equals this request's page, so
                // a newer request is not disturbed. For example, if page 3 fails while the field
                // is 3, it becomes 2 and the next swipe asks for page 3 again. Page 1 is never
                // stepped back.
                if(!loaded&&page>1&&WorkAidActivity.this.page==page)WorkAidActivity.this.page--;
                swiperefreshlayout.setRefreshing(false);
            }
        });
    }

    private void scrollToPosition(int pos){
        // The cast relies on the LinearLayoutManager set in initView; negative positions are
        // skipped.
        if(recyclerView.getLayoutManager()!=null&&pos>=0){
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos,0);
        }
    }

}
