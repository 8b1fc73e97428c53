/*
 * Shows the server's share push messages in a pull-to-refresh list and opens a template's detail
 * screen when a message is tapped. initData creates one list and its adapter, then posts the first
 * load so the spinner appears before the request starts. That first load and every later swipe go
 * through getList, which empties and refills the same pushMsgList and hands it to the adapter. The
 * click handler reads that list by position, so it always sees the result of the latest response.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.ShareMsgListAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.SharePushMsgEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息界面
 */

public class PushShareMsgListActivity extends ToolBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One instance, shared with the adapter and the click handler; getList clears and refills it
     * instead of replacing it.
     */
    private List<SharePushMsgEntity> pushMsgList;
    ShareMsgListAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_share_msg_list;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.share_push_msg_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A plain LinearLayoutManager stacks the messages as vertical rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        pushMsgList = new ArrayList<>();
        adapter = new ShareMsgListAdapter(this, pushMsgList);
        recyclerView.setAdapter(adapter);
        // Deferring with post lets the refresh indicator and first request start after the view is
        // attached; onFinished in getList turns the indicator off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getList();
            }
        });
    }

    @Override
    protected void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(this);

        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //item点击
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An out-of-range position or a failure to start the activity is caught and
                // dropped, so the tap does nothing.
                try {
                    String templateId = pushMsgList.get(position).getTid();
                    Intent mIntent = new Intent(PushShareMsgListActivity.this, TemplateDetailActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the template id is passed, under "templateId", whereas the search
                    // screen passes the whole entity.
                    mIntent.putExtra("templateId", templateId);
                    startActivity(mIntent);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getList();
    }

    private void getList() {
        // The request body comes from HttpRequest.shareMsgList with this user's getTid().
        HttpPost("http://app.example/index.php/Home/Forwar/forwarRemindList", HttpRequest.shareMsgList(getTid()), false, new HttpCallBack<ResponseModel<List<SharePushMsgEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<SharePushMsgEntity>> response) {
                // The list is cleared before the code is checked. With any code other than 1, the
                // list stays empty, the adapter shows no rows and the server message is toasted.
                pushMsgList.clear();
                if (1 == response.getCode()) {
                    pushMsgList.addAll(response.getResult());
                    adapter.updateView(pushMsgList);
                } else {
                    adapter.updateView(pushMsgList);
                    Toast(response.getMessage());
                }
            }

            @Override
            protected void onFinished() {
                // This stops the spinner for both the posted first load and a swipe refresh.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
