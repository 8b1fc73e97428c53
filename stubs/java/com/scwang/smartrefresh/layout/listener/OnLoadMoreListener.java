// Stand-in for SmartRefreshLayout (pull-to-refresh library): called when a pull up or a scroll to the end of the content starts loading more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
