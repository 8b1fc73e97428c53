package com.cyriro.listener;

import android.view.View;

/**
 * Tap callback for a RecyclerView item, receiving the view and its position.
 */
public interface OnRVItemClickListener {
    /**
     * RecyclerView点击事件
     *
     * @param view  view
     * @param position  点击位置
     */
    void onItemClick(View view, int position);
}
