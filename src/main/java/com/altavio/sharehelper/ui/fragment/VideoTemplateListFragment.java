/*
 * Shows a paged two-column grid of video templates for one classification and opens the player on
 * a tap. setCurrentClassify must run before loading, because every request reads
 * currentClassify.getCid(). Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more raises the page and appends. After each request, the callback redraws the grid, closes
 * the refresh or load-more, undoes a failed page step and ends load-more once the page reaches the
 * server's page count.
 */
package com.altavio.sharehelper.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.VideoTemplateListAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.VideoClassifyEntity;
import com.altavio.sharehelper.entity.VideoTemplateEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.ui.VideoTemplatePlayActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplateListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    VideoTemplateListAdapter adapter;
    private List<VideoTemplateEntity> dataList;


    // 1.上级
    VideoClassifyEntity currentClassify;

    /**
     * Precondition for initData: getVideoList dereferences this value on every request.
     */
    public void setCurrentClassify(VideoClassifyEntity currentClassify) {
        this.currentClassify = currentClassify;
    }

    /**
     * currentPage is 1-based. maxPage is overwritten by each response's count.
     */
    private int currentPage = 1;
    private int maxPage = 1;


    @Override
    protected int getLayout() {
        return R.layout.fragment_video_template_list;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();

        adapter = new VideoTemplateListAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);

        getVideoList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), VideoTemplatePlayActivity.class);
                intent.putExtra("index", position);
                // The player gets the whole list plus the tapped index. The index matches dataList
                // because the adapter was built over that same list. The cast holds because
                // dataList is an ArrayList, which is Serializable.
                intent.putExtra("data", (Serializable) dataList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears the no-more-data state that an earlier last page left on, so paging works again
        // after a refresh.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        this.currentPage = 1;
        getVideoList();

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request. onFinished lowers it again if onSuccess never
        // ran.
        this.currentPage++;
        getVideoList();
    }


    // 1.获取当前列表
    private void getVideoList() {

        HttpPost("http://api.example/index.php/Home/Video/videoList", HttpRequest.videoListByClassify(currentClassify.getCid(), currentPage), false, new HttpCallBack<ResponseModel<List<VideoTemplateEntity>>>() {
            // Each request gets its own callback, so this flag only reflects that request.
            private boolean succeeded;
            @Override
            protected void onSuccess(ResponseModel<List<VideoTemplateEntity>> response) {

                Logger("視頻列表:" + response.getCode());
                succeeded = true;
                // Taken from every response, even one whose code is not 1.
                maxPage = response.getCount();// 最大页数

                // Only page 1 clears the list, so a refresh replaces the data while later pages
                // append to it.
                if (currentPage == 1) {
                    dataList.clear();
                }

                if (1 == response.getCode()) {
                    List<VideoTemplateEntity> result = response.getResult();
                    if (result != null) {
                        dataList.addAll(result);
                    }

                } else {
                    Toast(response.getMessage());
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                adapter.notifyDataSetChanged(dataList);
                if (currentPage == 1) {
                    refreshLayout.finishRefresh();
                }

                // Example: loading page 3 fails, so succeeded stays false and currentPage goes
                // back to 2, and the next load-more asks for page 3 again.
                if (currentPage > 1) {
                    refreshLayout.finishLoadMore();
                    if (!succeeded) {
                        currentPage--;
                    }
                }

                // Example: with maxPage 3, finishing page 3 gives 3 >= 3, so load-more stops. A
                // count of 0 also stops it on page 1.
                if (currentPage >= maxPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }


}
