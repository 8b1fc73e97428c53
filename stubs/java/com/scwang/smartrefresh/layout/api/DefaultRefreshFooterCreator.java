// Stand-in for SmartRefreshLayout (pull-to-refresh library): makes the footer of every SmartRefreshLayout built after it is set.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
