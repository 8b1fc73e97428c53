/*
 * Callback passing a clicked list item's position to its listener.
 */
package com.altavio.sharehelper.impl;

public interface OnRVItemClickListener {
    void onItemClick(int position);
}
