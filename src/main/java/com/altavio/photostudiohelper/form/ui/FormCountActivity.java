/*
 * Shows the signup, browse and share totals and a paged list of entries for one form, which is
 * passed as "data". initData loads the totals and then, posted to the pull layout, shows the
 * spinner and loads page 1. Refresh resets to page 1 and reloads both; load-more advances the page
 * and appends. page, maxPage and list are shared by the listeners and the response callbacks. Each
 * callback compares the page captured at request time with the current one to decide whether to
 * clear, drop or roll back. Tapping an entry opens FormCountDetailActivity with that entry's id.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenor.canrefreshlayout.CanPullLayout;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.adapter.FormCountListAdapter;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.FormCountEntity;
import com.altavio.photostudiohelper.form.entity.FormListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormCountActivity extends ToolBarBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CanPullLayout.OnLoadMoreListener {

    private CanPullLayout canPullLayout;
    private ListView listView;

    FormListEntity itemFormEntity;
    FormCountListAdapter adapter;
    private List<FormCountEntity> list;
    /**
     * 1-based page of the last list request; it is moved back when a load-more request fails.
     */
    private int page=1;
    /**
     * Page count reported by the server; load-more stays enabled only while page is below it.
     */
    private int maxPage=1;
    private TextView tv_apply_num;
    private TextView tv_browse_num;
    private TextView tv_share_num;

    @Override
    protected int getLayout() {
        return R.layout.activity_form_count;
    }

    @Override
    protected void initView() {
        initToolBar("微表单管理");
        canPullLayout= (CanPullLayout) findViewById(R.id.canpulllayout);
        listView= (ListView) findViewById(R.id.listview);
        tv_apply_num= (TextView) findViewById(R.id.tv_apply_num);
        tv_browse_num= (TextView) findViewById(R.id.tv_browse_num);
        tv_share_num= (TextView) findViewById(R.id.tv_share_num);
    }

    @Override
    protected void initData() {
        list=new ArrayList<>();
        adapter=new FormCountListAdapter(this,list);
        listView.setAdapter(adapter);
        Intent intent=getIntent();
        if(intent!=null){
            itemFormEntity= (FormListEntity) intent.getSerializableExtra("data");
            // Without a form there is nothing to query, so the activity closes and no request is
            // sent.
            if(itemFormEntity==null){
                finish();
            }else{
                getTotalNumber(itemFormEntity.getId());
                // Posting to the layout's message queue runs this after initialization returns,
                // then turns the spinner on for the page-1 load.
                canPullLayout.post(new Runnable() {
                    @Override
                    public void run() {


                        canPullLayout.setRefreshing(true);
                        getData(itemFormEntity.getId());
                    }
                });
            }
        }
    }

    @Override
    protected void initEvent() {
        canPullLayout.setOnRefreshListener(this);
        canPullLayout.setOnloadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startToCountDetail(adapter.getItem(position).getId());
            }
        });
    }

    private void startToCountDetail(String id) {
        Intent intent=new Intent(this,FormCountDetailActivity.class);
        intent.putExtra("data",id);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // Setting page to 1 first makes the response clear the list, and lets onFinished re-enable
        // load-more through page<maxPage.
        page=1;
        getData(itemFormEntity.getId());
        getTotalNumber(itemFormEntity.getId());
    }

    @Override
    public void onLoadMore() {
        // page moves forward before the request is sent; onFinished moves it back if this request
        // does not succeed.
        page++;
        getData(itemFormEntity.getId());

    }


    @Override
    public void onClick(View v) {

    }
    private void getData(String id) {
        // Snapshot of the page this request is for, because page may change before the response
        // arrives.
        final int requestPage=page;
        HttpPost("https://api.example/index.php/form/manage/enterList",HttpRequest.countList(id,page),false,
                new HttpCallBack<ResponseModel<List<FormCountEntity>>>() {
                    // Per-request flag, set only when the server returns code 1; onFinished reads
                    // it to decide on a rollback.
                    private boolean loaded;
                    @Override
                    protected void onSuccess(ResponseModel<List<FormCountEntity>> response) {
                        Logger("活动表单报名列表："+response.toString());
                        // A later-page response that arrives after a refresh no longer applies.
                        if(requestPage>page){
                            return;
                        }
                        // Clearing happens before the code check, so a failed page-1 response
                        // leaves the list empty.
                        if(1==requestPage){
                            list.clear();
                        }
                        if(1==response.getCode()){
                            loaded=true;
                            // Example: count 3 keeps load-more on while page is 1 or 2 and turns
                            // it off at page 3.
                            maxPage=response.getCount();
                            if(response.getResult()!=null){
                                list.addAll(response.getResult());
                            }
                        }else{
                            Toast(response.getMessage());
                        }
                        adapter.updateView(list);
                    }

                    @Override
                    protected void onFinished() {
                        // The requested page decides which indicator stops: the refresh spinner for
                        // page 1, the load-more footer otherwise.
                        if(requestPage==1){
                            canPullLayout.setRefreshing(false);
                        }else{
                            canPullLayout.setLoadMoreComplete();
                        }
                        // Example: page 2 fails, so page returns to 1 and the next load-more asks
                        // for page 2 again. requestPage==page keeps a refresh made in between from
                        // being undone, and page>1 keeps page from dropping below 1.
                        if(!loaded&&requestPage==page&&page>1){
                            page--;
                        }
                        // Load-more is off once page reaches maxPage, and on again after a refresh.
                        canPullLayout.setCanLoadMore(page<maxPage);
                    }
                });

    }
    /**
     * Reads enter, browse and share from the result object into the three counters. A non-1 code
     * shows the server message, and a parse error is only printed, so in both cases the counters
     * keep their previous text.
     */
    private void getTotalNumber(String id) {
        HttpPost("https://api.example/index.php/form/manage/activityCount",HttpRequest.countNumber(id),false,
                new HttpCallBack<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        Logger("活动表单报名统计："+response.toString());
                        try {
                            JSONObject baseJson=new JSONObject(response);
                            if(1==baseJson.getInt("code")){
                                JSONObject result=baseJson.getJSONObject("result");
                                String applyNum=result.getString("enter");
                                String browseNum=result.getString("browse");
                                String shareNum=result.getString("share");
                                tv_apply_num.setText(applyNum);
                                tv_browse_num.setText(browseNum);
                                tv_share_num.setText(shareNum);


                            }else {
                                //报名数量统计失败
                                Toast(baseJson.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

}
