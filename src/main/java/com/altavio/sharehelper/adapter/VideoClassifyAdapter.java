/*
 * Drives the category column beside the video template list, reusing the same row layout as the
 * picture categories. The row at currentPosition shows the shade and theme color, and the others
 * get black text. Tapping a row makes it current, rebinds every row so only that row is
 * highlighted, then passes the index to the optional listener. dataList and context are inherited
 * from MBaseAdapter.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.VideoClassifyEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 视频模板列表左侧分类列表适配器
 */
public class VideoClassifyAdapter extends MBaseAdapter<VideoClassifyEntity, VideoClassifyAdapter.ViewHolder> {
    /**
     * Index of the highlighted row, starting at the first category; setCurrentPosition only stores
     * the value, so an outside caller must refresh the list itself.
     */
    private int currentPosition = 0;// 当前选中分类

    private OnRVItemClickListener onRVItemClickListener;

    public VideoClassifyAdapter(Context context, List<VideoClassifyEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a parent the root has no layout params, so full width and wrapped height are set
        // explicitly on the next line.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_classify_item, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoClassifyEntity classifyEntity = dataList.get(position);
        holder.tv_classify_name.setText(classifyEntity.getName());

        // 设置选中样式
        if (position == currentPosition) {
            // Both branches set visibility and color so a recycled holder never keeps a stale
            // highlight.
            holder.lin_shade.setVisibility(View.VISIBLE);
            holder.tv_classify_name.setTextColor(context.getResources().getColor(R.color.color_team_top));
        } else {
            holder.lin_shade.setVisibility(View.GONE);
            holder.tv_classify_name.setTextColor(Color.BLACK);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the redraw so the repaint already reflects it,
                // and the listener is told afterwards; position is the bind-time index.
                setCurrentPosition(position);
                notifyDataSetChanged();
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    class ViewHolder extends MViewHolder {
        LinearLayout lin_shade; // 选中的样式
        TextView tv_classify_name; // 分类名称

        public ViewHolder(View itemView) {
            super(itemView);
            lin_shade = (LinearLayout) itemView.findViewById(R.id.lin_selected_shade);
            tv_classify_name = (TextView) itemView.findViewById(R.id.tv_classify_name);
        }
    }
}
