package com.cyriro.listener;

import android.view.View;

/**
 * Long-press callback; the boolean result reports whether the press was handled.
 */
public interface OnRVItemLongClickListener {
    /**
     * RecyclerView长按事件
     * @param view  view
     * @param position  长按位置
     */
    boolean onItemLongClick(View view, int position);
}
