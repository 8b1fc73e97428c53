// Stand-in for SmartRefreshLayout (pull-to-refresh library): marks the view shown below the content while loading more (implemented by views).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
