/*
 * Shows one approval list in pages of 10, with pull to refresh and load more, and opens the detail
 * screen on tap. listType must be set before the fragment shows, and it picks both the list
 * requested and the identity passed to ApproveDetailsActivity. page, maxPage and approveList are
 * shared by onRefresh, onLoadMore and the getList callback. Refresh resets page to 1, load more
 * increments it, and the callback clears or appends rows and decides whether more pages can load.
 * onResume reloads so changes made on the detail screen appear.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyriro.fragment.BaseFragment;
import com.selvenor.canrefreshlayout.CanPullLayout;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproveEventListAdapter;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种审批列表：1 待我审批 2 我已审批 3 我发起的 4 抄送我的
 */
public class ApproveEventListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CanPullLayout.OnLoadMoreListener {

    private CanPullLayout canPullLayout;
    private ListView listView;
    ApproveEventListAdapter adapter;
    private List<ApproveBean> approveList;
    /**
     * Sent as the list type in every request. Values 1 to 4 also map to an identity in
     * getIdentity.
     */
    private int listType;
    /**
     * The page last requested, counted from 1.
     */
    private int page = 1;
    /**
     * The page count from the last successful response. Load more stays enabled only while page is
     * below it.
     */
    private int maxPage = 1;

    /**
     * 设置列表类型，需在显示前调用
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_approve_event_list;
    }

    @Override
    protected void initView() {
        canPullLayout = (CanPullLayout) findViewById(R.id.canpulllayout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        approveList = new ArrayList<>();
        adapter = new ApproveEventListAdapter(getActivity(), approveList);
        listView.setAdapter(adapter);
        // The first load runs as a refresh, so the refreshing indicator is on while it is in
        // flight.
        onRefresh();
    }

    @Override
    protected void initEvent() {
        canPullLayout.setOnRefreshListener(this);
        canPullLayout.setOnloadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match approveList because the adapter is given that same list.
                ApproveBean bean = approveList.get(position);
                ApproveDetailsActivity.start(getActivity(), bean.getId(), String.valueOf(bean.getType()), getIdentity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从详情回来时审批状态可能已变（首次加载仍在进行时不重复请求）
        if (adapter != null && !canPullLayout.isRefreshing()) {
            onRefresh();
        }
    }

    /**
     * List 1 opens the detail as approver, 3 as sponsor and 4 as copied. List 2 and any other
     * value open it with KEYS.identity_IS_HAVEBEEN, so no agree, refuse or revoke buttons show.
     */
    private int getIdentity() {
        switch (listType) {
            case 1:
                return KEYS.identity_IS_APPROVER;
            case 3:
                return KEYS.identity_IS_SPONSOR;
            case 4:
                return KEYS.identity_IS_COPYTO;
            default:
                return KEYS.identity_IS_HAVEBEEN;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the callback clear the old rows before adding the new ones.
        page = 1;
        canPullLayout.setRefreshing(true);
        getList();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. The callback steps it back if the page does not load.
        page++;
        getList();
    }

    private void getList() {
        // Requests 10 items per page for the current listType and page.
        HttpPost("https://erp.example/index.php/Approval/Approval/approval", HttpRequest.approveList(listType, page, 10), false, new HttpCallBack<ResponseModel<List<ApproveBean>>>() {
            // Set per request and only on code 1. onFinished reads it to tell whether a load-more
            // page arrived.
            private boolean loaded;

            @Override
            protected void onSuccess(ResponseModel<List<ApproveBean>> response) {
                Logger("审批列表：" + listType + "-->" + response.toString());
                // On page 1 the rows are cleared before the code check, so a refresh that returns
                // another code leaves the list empty.
                if (page == 1) {
                    approveList.clear();
                }
                if (1 == response.getCode()) {
                    // The response count becomes the page limit used in onFinished.
                    maxPage = response.getCount();
                    loaded = true;
                    if (response.getResult() != null) {
                        approveList.addAll(response.getResult());
                    }
                } else {
                    Toast(response.getMessage());
                }
                // The adapter is updated even on failure, so a cleared page 1 is reflected on
                // screen.
                adapter.updateView(approveList);
            }

            @Override
            protected void onFinished() {
                // A refresh stops the refreshing indicator, while a load more stops the load-more
                // indicator.
                if (page == 1) {
                    canPullLayout.setRefreshing(false);
                } else {
                    canPullLayout.setLoadMoreComplete();
                    // loaded stays false when the code was not 1 or onSuccess never ran. page then
                    // steps back so the same page is asked for again, for example a failed page 3
                    // returns page to 2.
                    if (!loaded) {
                        page--;
                    }
                }
                // With page 2 and maxPage 2, load more turns off. After a failed refresh, maxPage
                // keeps its previous value.
                canPullLayout.setCanLoadMore(page < maxPage);
            }
        });
    }
}
