// Stand-in for SmartRefreshLayout (pull-to-refresh library): marks the view shown above the content while refreshing (implemented by views).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
