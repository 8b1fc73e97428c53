/*
 * Binds a replaceable list of templates to a RecyclerView, one row each with thumbnail, name,
 * content and formatted creation time. Click and long-click on a row are forwarded by position to
 * optional listeners set by the caller; with no listener the gesture is ignored. updateView swaps
 * the whole list and redraws every row, and a null list shows no rows.
 */
package com.altavio.sharehelper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.impl.OnRVItemLongClickListener;
import com.altavio.sharehelper.utils.DateFormatUtils;

import java.util.List;

/**
 * 我的模板列表：点击查看，长按删除
 */
public class MineTemplateListAdapter extends RecyclerView.Adapter<MineTemplateListAdapter.ViewHolder> {

    private List<TemplateEntity> list;
    private OnRVItemClickListener onRVItemClickListener;
    private OnRVItemLongClickListener onRVItemLongClickListener;

    public MineTemplateListAdapter(List<TemplateEntity> list) {
        this.list = list;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public void setOnRVItemLongClickListener(OnRVItemLongClickListener onRVItemLongClickListener) {
        this.onRVItemLongClickListener = onRVItemLongClickListener;
    }

    /**
     * Keeps the passed reference without copying, so later edits to that list appear after the
     * next notify.
     */
    public void updateView(List<TemplateEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_template_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TemplateEntity template = list.get(position);
        GlideManager.loadTemplateImage(holder.itemView.getContext(), holder.iv_thumb, template.getThumb());
        holder.tv_name.setText(template.getTemplate_name());
        holder.tv_content.setText(template.getTemplate_content());
        // create_time holds seconds as a decimal string; it is parsed and multiplied by 1000 to
        // get milliseconds, e.g. "1500000000" becomes 1500000000000. Long.valueOf throws
        // NumberFormatException on a null or non-numeric value, which stops the bind.
        holder.tv_time.setText(DateFormatUtils.format(Long.valueOf(template.getCreate_time()) * 1000));
        // The position is captured when the row is bound, so the listener receives the index of
        // the item as of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onRVItemLongClickListener != null) {
                    onRVItemLongClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even when no listener is set, so no plain
                // click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the child views once per inflated row so each bind skips findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_name, tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            // tv_name is bound to the layout id tv_title.
            tv_name = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
