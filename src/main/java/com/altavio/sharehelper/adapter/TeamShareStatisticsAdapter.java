/*
 * Feeds a RecyclerView with one row per template share statistic, showing a rounded thumbnail, the
 * template name, a done-over-total count and the creation time. Rows are inflated once per holder
 * and filled on bind from dataList. updateView swaps in a whole new list and redraws. A tap
 * reports the row index through the optional OnRVItemClickListener.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TemplateShareStatisticsListEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;

import java.util.List;

/**
 * 团队贴图分享统计数据Adapter
 */
public class TeamShareStatisticsAdapter extends RecyclerView.Adapter<TeamShareStatisticsAdapter.ViewHolder> {
    private List<TemplateShareStatisticsListEntity> dataList; // 数据源
    /**
     * Captured from the parent in onCreateViewHolder and read by onBindViewHolder for image
     * loading; RecyclerView creates a holder before binding it, so this is set before any bind
     * uses it.
     */
    private Context context;

    OnRVItemClickListener onRVItemClickListener;

    public TeamShareStatisticsAdapter(List<TemplateShareStatisticsListEntity> dataList) {
        this.dataList = dataList;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener mOnItemClickListener) {
        this.onRVItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating with a null parent drops the root view's layout params, so the next line gives
        // each row full width and wrapped height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_team_share_statistics, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemplateShareStatisticsListEntity entity = dataList.get(position);
        GlideManager.loadRoundedImage(context, holder.iv_template, entity.getThumb());
        holder.tv_name.setText(entity.getTemplate_name());
        // Shows progress as done over total; for example done 3 and all 10 give "3/10".
        holder.tv_number.setText(String.format("%s/%s", entity.getDone(), entity.getAll()));
        holder.tv_date.setText(entity.getCreate_time());

        // The index is stored on the row itself, so the click handler reads the position from the
        // latest bind of this view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (onRVItemClickListener != null) {
                    // A tap with no listener set does nothing.
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so passing null to the constructor or to updateView shows
        // no rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Keeps the given list reference rather than copying it, then asks the RecyclerView to rebind
     * every row.
     */
    public void updateView(List<TemplateShareStatisticsListEntity> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_template; // 模板预览图
        TextView tv_name; // 模板名称
        TextView tv_date; // 日期
        TextView tv_number; // 分享次数

        public ViewHolder(View itemView) {
            super(itemView);
            iv_template = (ImageView) itemView.findViewById(R.id.iv_template);
            tv_name = (TextView) itemView.findViewById(R.id.tv_template_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_template_info);
            tv_number = (TextView) itemView.findViewById(R.id.arrow);
        }
    }
}
