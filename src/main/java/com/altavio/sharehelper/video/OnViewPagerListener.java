package com.altavio.sharehelper.video;

/**
 * 滑动监听接口
 */

public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放布局
     *
     * @param isNext
     * @param position：当前布局位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中布局
     *
     * @param position：    当前布局位置
     * @param isBottom：是否滑动到底部
     */
    void onPageSelected(int position, boolean isBottom);
}
