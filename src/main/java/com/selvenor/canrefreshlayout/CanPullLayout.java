/*
 * Adds load-more to SwipeRefreshLayout. After layout it finds AbsListView children and attaches a
 * scroll listener that calls loadMore once the last item is visible. loadMore fires the listener
 * only when load-more is enabled, no load is running and no refresh is in progress. It then marks
 * loading until setLoadMoreComplete is called.
 */
package com.selvenor.canrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新 + 上拉加载更多：列表（ListView/GridView）滚到底部时回调 OnLoadMoreListener
 */
public class CanPullLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean canLoadMore = true;
    /**
     * Set by loadMore and cleared only by setLoadMoreComplete; while it is true, further scrolls
     * to the end do nothing.
     */
    private boolean loadingMore;
    private AbsListView listView;

    public CanPullLayout(Context context) {
        super(context);
    }

    public CanPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnloadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 本次加载更多结束，可再次触发
     */
    public void setLoadMoreComplete() {
        loadingMore = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs on each layout until a list is found, and it replaces any scroll
        // listener that list already had.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof AbsListView) {
                    listView = (AbsListView) child;
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Example: first 15, visible 5 and total 20 give 20 >= 20, so loadMore
                            // is called; an empty list never triggers it.
                            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                                loadMore();
                            }
                        }
                    });
                }
            }
        }
    }

    private void loadMore() {
        if (canLoadMore && !loadingMore && !isRefreshing() && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
