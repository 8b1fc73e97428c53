/*
 * Shows one tool per row, with an icon loaded by Glide and the tool's name, and keeps the red
 * badge hidden. upTools replaces the whole list reference and redraws every row; a null list shows
 * no rows. A click is passed to the listener as an adapter position, and the listener can turn
 * that position back into a ToolsBean with getItem.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.ToolsBean;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @描述: 首页聚分享工具Adapter
 */
public class JuShareToolAdapter extends RecyclerView.Adapter<JuShareToolAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ToolsBean> list;
    private OnRVItemClickListener onRVItemClickListener;

    public JuShareToolAdapter(Context context, List<ToolsBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to that list appear only after
     * another notify.
     */
    public void upTools(List<ToolsBean> tools) {
        this.list = tools;
        notifyDataSetChanged();
    }

    /**
     * Throws if the list is null or the position is out of range. It is meant to be used with the
     * position the click listener receives.
     */
    public ToolsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_function, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ToolsBean tool = list.get(position);
        holder.tv.setText(tool.getName());
        // INVISIBLE, not GONE, so the badge keeps its space in the layout while hidden.
        holder.tv_red_point_num.setVisibility(View.INVISIBLE);
        // The default icon shows while the image loads and again if the ico address is null or
        // fails to load.
        Glide.with(context).load(tool.getIco()).placeholder(R.drawable.icon_default_jushare)
                .error(R.drawable.icon_default_jushare).into(holder.iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    // The position is read at click time, so it stays correct after rows move. It
                    // can be NO_POSITION (-1) while the row is being removed.
                    onRVItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        TextView tv_red_point_num;

        ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_function);
            tv = (TextView) itemView.findViewById(R.id.tv_function);
            // The badge TextView is found by the id iv_red_point in item_home_function.
            tv_red_point_num = (TextView) itemView.findViewById(R.id.iv_red_point);
        }
    }
}
