/*
 * Pages the templates of one classification into a two-column staggered grid. setClassify must
 * supply the classification before loading, because requests are built from it. initData creates
 * the list and adapter and starts a refresh: onRefresh loads page 1, and onLoadMore asks for the
 * next page. The response callback either replaces or appends rows, closes the refresh or
 * load-more indicator, rolls the page back when a load fails, and stops paging once currentPage
 * reaches the count the server sent. Tapping a template opens one of two detail screens chosen by
 * its style.
 */
package com.altavio.sharehelper.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TemplateListAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.ui.MarkTemplateDetailActivity;
import com.altavio.sharehelper.ui.TemplateDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：模板列表
 * 文件名：TemplateListFragment
 */
public class TemplateListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,ConfigKey {

    /**
     * Must be called before the first refresh; with a null classification getTemplateByClassifyId
     * sends nothing.
     */
    public void setClassify(TemplateClassifyEntity classify) {
        this.classify = classify;
    }

    TemplateClassifyEntity classify;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TemplateListAdapter templateAdapter;
    List<TemplateEntity> templateList;
    /**
     * currentPage is the page being requested or last requested, starting at 1. maxPage is taken
     * from the response count and compared with currentPage to end paging.
     */
    int currentPage = 1;
    int maxPage = 1;
    //空列表提示
    LinearLayout lin_empty;

    @Override
    protected int getLayout() {
        return R.layout.fragment_template_list;
    }

    @Override
    protected void initView() {
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        templateList = new ArrayList<>();
        templateAdapter = new TemplateListAdapter(getActivity(), templateList);
        recyclerView.setAdapter(templateAdapter);

        // autoRefresh goes through onRefresh, so the first load is page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // templateAdapter is created in initData, so initData has to run before this.
        templateAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TemplateEntity template = templateAdapter.getItem(position);
                String style = template.getStyle();
                // Style "2" opens the marked-template detail and "1" the normal detail, each
                // passing the template as the extra "template"; any other style does nothing.
                if (TextUtils.equals("2", style)) {
                    //跳转到标注模板详情
                    Intent intent = new Intent(getActivity(), MarkTemplateDetailActivity.class);
                    intent.putExtra("template", template);
                    startActivity(intent);
                } else if (TextUtils.equals("1", style)) {
                    //跳转到正常模板详情
                    Intent intent = new Intent(getActivity(), TemplateDetailActivity.class);
                    intent.putExtra("template", template);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Clears any earlier no-more-data state and advances the page before sending the request;
        // a failed load is rolled back in onFinished.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        currentPage++;
        getTemplateByClassifyId(classify);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        getTemplateByClassifyId(classify);
    }

    public void notifyDataChanged() {
        // Reloads from page 1 through onRefresh.
        refreshLayout.autoRefresh();
    }

    private void getTemplateByClassifyId(TemplateClassifyEntity classify) {
        if (null != classify) {
            // Each request asks for 10 templates of currentPage, filtered by the classification's
            // cid and style and by getTid().
            HttpPost("http://app.example/index.php/Home/Template/cateTemp", HttpRequest.templateList(classify.getCid(), classify.getStyle()
                    , currentPage, 10, getTid()), false, new HttpCallBack<ResponseModel<List<TemplateEntity>>>() {
                // A new callback is made for each request, so this starts false; it is set only
                // when the server answers with code 1.
                boolean loaded;

                @Override
                protected void onSuccess(ResponseModel<List<TemplateEntity>> response) {
                    Logger("模板列表：" + response.toString());
                    maxPage = response.getCount();
                    // Page 1 clears the list before the code is checked, so a refresh answered
                    // with an error leaves the grid empty.
                    if (currentPage == 1) {
                        templateList.clear();
                    }
                    if (1 == response.getCode()) {
                        loaded = true;
                        List<TemplateEntity> result = response.getResult();
                        if (result != null) {
                            templateList.addAll(response.getResult());
                        }
                    } else {
                        Toast(response.getMessage());
                    }
                    templateAdapter.notifyDataSetChanged(templateList);
                }

                @Override
                protected void onFinished() {
                    // Example: with a count of 3, if loading page 2 fails, loaded stays false and
                    // currentPage drops back to 1, so the next load-more asks for page 2 again.
                    // Once page 3 has loaded, currentPage >= maxPage and load-more is closed with
                    // no more data.
                    if (currentPage == 1) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    }
                    if (currentPage > 1) {
                        refreshLayout.finishLoadMore();
                        if (!loaded) {
                            currentPage--;
                        }
                    }
                    if (currentPage >= maxPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The placeholder follows the list after every request, whether it succeeded
                    // or failed.
                    if (null != templateList && !templateList.isEmpty()) {
                        lin_empty.setVisibility(View.GONE);
                    } else {
                        lin_empty.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }
}
