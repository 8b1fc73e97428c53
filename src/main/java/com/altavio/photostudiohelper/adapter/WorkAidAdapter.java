/*
 * Lists work-assistant messages: each WorkAidBean's creation time, title and content fill one row.
 * The row's look button sends the bean and its position to an OnLookClickListener. updateView
 * swaps in a new list and redraws every row; a null list gives zero rows.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.netease.nim.uikit.entity.WorkAidBean;

import java.util.List;

/**
 * @描述: 工作助手消息Adapter
 */
public class WorkAidAdapter extends RecyclerView.Adapter<WorkAidAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<WorkAidBean> list;
    private OnLookClickListener onLookClickListener;

    public WorkAidAdapter(Context context, List<WorkAidBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnLookClickListener(OnLookClickListener onLookClickListener) {
        this.onLookClickListener = onLookClickListener;
    }

    public void updateView(List<WorkAidBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_work_aid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WorkAidBean bean = list.get(position);
        // pos is the position at bind time. updateView always calls notifyDataSetChanged, so every
        // row is bound again with a fresh position whenever the list is replaced.
        final int pos = position;
        holder.time.setText(bean.getCreate_time());
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // Only the look text gets a listener; the rest of the row has no click handling here.
        holder.look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setOnLookClickListener is called are ignored.
                if (onLookClickListener != null) {
                    onLookClickListener.onClick(bean, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        TextView content;
        TextView look;

        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time_work_aid);
            title = (TextView) itemView.findViewById(R.id.tv_title_work_aid);
            content = (TextView) itemView.findViewById(R.id.tv_content_work_aid);
            look = (TextView) itemView.findViewById(R.id.tv_look_work_aid);
        }
    }

    /**
     * The listener receives the bound bean directly, so it does not need to index into the list.
     */
    public interface OnLookClickListener {
        void onClick(WorkAidBean bean, int pos);
    }
}
