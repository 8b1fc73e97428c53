/*
 * Base for RecyclerView adapters: subclasses bind the views, while this class holds the context
 * and the data list and does a bounds-checked item lookup.
 */
package com.altavio.sharehelper.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器基类：持有 context 与数据列表
 */
public abstract class MBaseAdapter<T, VH extends MViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> dataList;

    public MBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the data can be supplied later.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 越界时返回 null
     */
    public T getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * 替换数据并刷新
     */
    public void notifyDataSetChanged(List<T> dataList) {
        // Keeps the caller's list object itself, not a copy, so later changes to it show after the
        // next refresh.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
