/*
 * Shows template categories in a RecyclerView, each row with the category name and content text,
 * and reports the tapped row's position to an optional click listener. List storage, the inflation
 * context and the item count come from MBaseAdapter; this class only creates and fills rows.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 选择模板分类（复用到团队分类、创建团队模板）
 */
public class SelectTemplateClassifyAdapter extends MBaseAdapter<TemplateClassifyEntity, SelectTemplateClassifyAdapter.ViewHolder> {

    private OnRVItemClickListener onRVItemClickListener;

    public SelectTemplateClassifyAdapter(Context context, List<TemplateClassifyEntity> dataList) {
        super(context, dataList);
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_template_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // dataList and context are fields inherited from MBaseAdapter.
        TemplateClassifyEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.getName());
        holder.tv_content.setText(entity.getContent());
        // A new listener is set on each bind, replacing the one from the row's previous item and
        // carrying this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Caches the two text views once per inflated row.
     */
    class ViewHolder extends MViewHolder {
        TextView tv_name, tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
