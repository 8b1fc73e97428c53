/*
 * Fills a RecyclerView with video template covers, one image per row, each loaded through
 * GlideManager from the template's cover url. A tap reports the index captured when the row was
 * bound to the optional OnRVItemClickListener. dataList and context are inherited from
 * MBaseAdapter.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.VideoTemplateEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 视频模板列表适配器
 */
public class VideoTemplateListAdapter extends MBaseAdapter<VideoTemplateEntity, VideoTemplateListAdapter.ViewHolder> {
    OnRVItemClickListener onRVItemClickListener;

    public VideoTemplateListAdapter(Context context, List<VideoTemplateEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView supplies default layout params for the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_template_list, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoTemplateEntity templateEntity = dataList.get(position);

        // The cover is reloaded on every bind so a recycled row shows its new template.
        GlideManager.loadImage(context, holder.iv_cover, templateEntity.getCover_url());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    // position is the bind-time index; a tap with no listener set is ignored.
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    class ViewHolder extends MViewHolder {
        ImageView iv_cover; // 模板预览图

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
