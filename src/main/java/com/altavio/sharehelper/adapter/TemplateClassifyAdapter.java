/*
 * Drives the category column beside the template list: each row shows a category name. The row at
 * currentPosition is highlighted with a visible shade and the theme color, while the others get
 * black text. Tapping a row makes it current, rebinds all rows so only that row stays highlighted,
 * then passes the index to the optional listener. dataList and context are inherited from
 * MBaseAdapter.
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
import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 模板列表左侧分类列表适配器
 */
public class TemplateClassifyAdapter extends MBaseAdapter<TemplateClassifyEntity, TemplateClassifyAdapter.ViewHolder> {
    /**
     * Index of the highlighted row, starting at the first category; setCurrentPosition changes it
     * without redrawing, so an outside caller must trigger a refresh itself.
     */
    private int currentPosition = 0;// 当前选中分类

    private OnRVItemClickListener onRVItemClickListener;

    public TemplateClassifyAdapter(Context context, List<TemplateClassifyEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent gives no layout params, so the next line sets full width and wrapped
        // height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_classify_item, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TemplateClassifyEntity classifyEntity = dataList.get(position);
        holder.tv_classify_name.setText(classifyEntity.getName());

        // 设置选中样式
        if (position == currentPosition) {
            // Both branches set visibility and color because a recycled holder may still carry the
            // other state from an earlier bind.
            holder.lin_shade.setVisibility(View.VISIBLE);
            holder.tv_classify_name.setTextColor(context.getResources().getColor(R.color.color_team_top));
        } else {
            holder.lin_shade.setVisibility(View.GONE);
            holder.tv_classify_name.setTextColor(Color.BLACK);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged so the repaint already uses the
                // new selection, and the listener runs afterwards; position is the value captured
                // when this row was bound.
                setCurrentPosition(position);
                notifyDataSetChanged();
                if (onRVItemClickListener != null) {
                    // Only called when a listener has been set.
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
