/*
 * Renders rows for the unfinished task list with title, manager nickname, due date, update time
 * and a status label. TaskBean holds its times as strings of epoch seconds, which onBindViewHolder
 * parses and multiplies by 1000 before formatting. Both SimpleDateFormat fields are shared by
 * every bind of this adapter.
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

public class TaskListAdapter extends BaseAdapterFrame<TaskBean, TaskListAdapter.ViewHolder> {
    /**
     * Date-only pattern for the due date; the pattern below adds hours and minutes for the update
     * time. Both use the device default time zone and locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TaskListAdapter(Context context, List<TaskBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        TaskBean taskBean = dataList.get(position);
        holder.tv_title.setText(taskBean.getTitle());
        holder.tv_mamager.setText(taskBean.getNickname());
        // Seconds become milliseconds: "1700000000" parses and becomes 1700000000000 before
        // formatting. A null or non-numeric string throws NumberFormatException.
        holder.tv_due_date.setText(String.format("完成期限：%s", dateFormat.format(Long.parseLong(taskBean.getEnd_time()) * 1000)));
        // The update-time text is taken from create_at.
        holder.tv_last_update_time.setText(String.format("更新于：%s", dateFormat2.format(Long.parseLong(taskBean.getCreate_at()) * 1000)));
        String state;
        // Codes 1 to 5 each have a label; any other code, such as 0 or 6, shows the same label as
        // 1.
        switch (taskBean.getStatus()) {
            case 1:
                state = "进行中";
                break;
            case 2:
                state = "审核中";
                break;
            case 3:
                state = "完成";
                break;
            case 4:
                state = "拒绝";
                break;
            case 5:
                state = "同意";
                break;
            default:
                state = "进行中";
                break;
        }
        holder.tv_state.setText(state);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_task_list_un_finished, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_title;
        TextView tv_mamager;
        TextView tv_due_date;
        TextView tv_last_update_time;
        TextView tv_state;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_task_title);
            tv_mamager = (TextView) itemView.findViewById(R.id.tv_task_principal);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_task_due_time);
            tv_last_update_time = (TextView) itemView.findViewById(R.id.tv_task_last_update_time);
            tv_state = (TextView) itemView.findViewById(R.id.tv_task_state);
        }
    }
}
