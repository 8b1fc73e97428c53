// Stand-in for SmartRefreshLayout (pull-to-refresh library): makes the header of every SmartRefreshLayout built after it is set.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
