/*
 * Lists task items as single text rows, taking any TaskItemInterface implementation and printing
 * its type in brackets before its name.
 */
package com.altavio.photostudiohelper.work.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.task.entity.TaskItemInterface;

import java.util.List;

public class TaskItemsAdapter extends BaseAdapterFrame<TaskItemInterface, TaskItemsAdapter.ViewHolder> {
    /**
     * Every element must implement TaskItemInterface: the raw List is not checked here, and each
     * element is cast when its row binds.
     */
    public TaskItemsAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        TaskItemInterface item = dataList.get(position);
        // For example, type "photo" and name "Cover" give "[photo] Cover"; a null from either
        // getter prints as "null".
        holder.textview.setText(String.format("[%s] %s", item.getItemType(), item.getItemName()));
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_task_items_list, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView textview;

        public ViewHolder(View itemView) {
            super(itemView);
            textview = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
