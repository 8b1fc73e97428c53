/*
 * Renders rows for finished tasks with title, manager nickname, a completion date and an urgency
 * label. The date comes from end_time as epoch seconds, scaled to milliseconds and shown as month
 * and day only.
 */
package com.altavio.photostudiohelper.work.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.task.entity.TaskBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class TaskListCompleteAdapter extends BaseAdapterFrame<TaskBean, TaskListCompleteAdapter.ViewHolder> {
    /**
     * Month-and-day pattern with no year, shared by every bind, in the device default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    public TaskListCompleteAdapter(Context context, List<TaskBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        TaskBean taskBean = dataList.get(position);
        holder.tv_title.setText(taskBean.getTitle());
        holder.tv_mamager.setText(taskBean.getNickname());
        // end_time is a string of seconds; for example "1700000000" becomes 1700000000000
        // milliseconds before formatting, and a null or non-numeric value throws
        // NumberFormatException.
        holder.tv_complete_date.setText(String.format("%s完成",
                dateFormat.format(Long.parseLong(taskBean.getEnd_time()) * 1000)));
        String label;
        // Urgency codes 0 to 3 map to labels. Any other value shows the same label as 0.
        switch (taskBean.getUrgency()) {
            case 0:
                label = "正常";
                break;
            case 1:
                label = "重要";
                break;
            case 2:
                label = "紧急";
                break;
            case 3:
                label = "重要且紧急";
                break;
            default:
                label = "正常";
                break;
        }
        // Every branch assigns label, so the view is always overwritten and never keeps text from
        // a previously bound row.
        holder.tv_label.setText(label);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_task_list_finished, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_title;
        TextView tv_mamager;
        TextView tv_complete_date;
        TextView tv_label;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_task_title);
            tv_mamager = (TextView) itemView.findViewById(R.id.tv_task_principal);
            tv_complete_date = (TextView) itemView.findViewById(R.id.tv_task_complete_date);
            tv_label = (TextView) itemView.findViewById(R.id.tv_task_complete_label);
        }
    }
}
