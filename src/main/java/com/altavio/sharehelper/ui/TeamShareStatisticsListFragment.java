/*
 * Shows a team's share statistics as a paged list under a SmartRefreshLayout. pager holds the page
 * last requested: a refresh resets it to 1 and load-more increments it, and doGetList requests
 * that page with a page size of "10". The callback replaces the list for page 1 and appends for
 * later pages. onFinished closes the matching indicator, steps pager back after a failed
 * load-more, and disables further loading once pager reaches maxPage. Tapping a row opens
 * TemplateShareStaticsActivity with the row's tid and create time.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TeamShareStatisticsAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.TemplateShareStatisticsListEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeamShareStatisticsListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    RecyclerView recycleView;
    SmartRefreshLayout refreshLayout;
    /**
     * One-based page number of the request in flight or last loaded.
     */
    int pager = 1;
    /**
     * Taken from the response count and compared with pager as the total number of pages.
     */
    int maxPage = 1;
    TeamShareStatisticsAdapter adapter;
    private List<TemplateShareStatisticsListEntity> dataList;

    @Override
    protected int getLayout() {
        return R.layout.activity_team_share_statistics;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        recycleView = (RecyclerView) findViewById(R.id.recyclerview);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {

        dataList = new ArrayList<>();
        adapter = new TeamShareStatisticsAdapter(dataList);
        recycleView.setAdapter(adapter);

        refreshLayout.autoRefresh();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onItemClick(int position) {
                TemplateShareStatisticsListEntity entity = dataList.get(position);
                if (entity != null) {
                    Intent intent = new Intent(getActivity(), TemplateShareStaticsActivity.class);
                    intent.putExtra("DATA", entity.getTid());
                    intent.putExtra("DATE", entity.getCreate_time());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pager++;
        doGetList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pager = 1;
        doGetList();
    }

    private void doGetList() {
        HttpPost("http://share.example/index.php/Home/Count/forwardList", HttpRequest.teamShareList(getTid(), pager, "10"), false, new HttpCallBack<ResponseModel<List<TemplateShareStatisticsListEntity>>>() {
            // Per-request flag, set only when the server returns code 1; onFinished uses it to
            // roll back a failed page.
            boolean loaded;

            @Override
            protected void onSuccess(ResponseModel<List<TemplateShareStatisticsListEntity>> model) {
                Logger("团队分享列表：" + model.toString());
                // Updated even for a failed code, so the no-more-data check uses whatever count
                // the server sent.
                maxPage = model.getCount();

                // Page 1 replaces the old rows; later pages are appended after them.
                if (pager == 1) {
                    dataList.clear();
                }
                if (1 == model.getCode()) {
                    loaded = true;
                    if (model.getResult() != null) {
                        dataList.addAll(model.getResult());
                    }
                    adapter.updateView(dataList);
                } else {
                    adapter.updateView(dataList);
                    Toast(model.getMessage());
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                if (pager == 1) {
                    refreshLayout.finishRefresh();
                }
                if (pager > 1) {
                    refreshLayout.finishLoadMore();
                    // If loading page 3 fails, pager drops back to 2, so the next load-more asks
                    // for page 3 again.
                    if (!loaded) {
                        pager--;
                    }
                }

                // With maxPage 3, reaching page 3 disables load-more; a single-page result
                // disables it right after the refresh.
                if (pager >= maxPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }
}
