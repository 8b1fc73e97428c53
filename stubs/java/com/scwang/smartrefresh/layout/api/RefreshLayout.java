// Stand-in for SmartRefreshLayout (pull-to-refresh library): the layout as its listeners and creators see it; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colour resource ids: the first is the header/footer background, the second their text colour. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    /** Header height in dp; a pull further than this starts a refresh. */
    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** While true, pulling up or scrolling to the end does not load more. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
