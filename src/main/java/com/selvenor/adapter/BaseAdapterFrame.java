/*
 * Base adapter whose subclasses create a holder wrapping an item view and bind data into it by
 * position. getView creates a holder only when no view is being recycled and stores it in the
 * view's tag. Otherwise it takes the holder back from the tag before binding.
 */
package com.selvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 的 adapter 基类，ViewHolder 存在 item view 的 tag 中
 */
public abstract class BaseAdapterFrame<T, VH extends BaseViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;
    protected LayoutInflater inflater;

    public BaseAdapterFrame(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes an empty one so getCount never sees null; a non-null list is kept as
        // given, not copied.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateViewHolder();

    protected abstract void onBindViewHolder(VH holder, int position);

    public void updateView(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // Subclasses must not replace itemView's tag, or this cast fails.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }
}
