/*
 * Callback for a long press on a RecyclerView item, given its adapter position.
 */
package com.altavio.sharehelper.impl;

/**
 * RecyclerView 条目长按
 */
public interface OnRVItemLongClickListener {
    void onItemLongClick(int position);
}
