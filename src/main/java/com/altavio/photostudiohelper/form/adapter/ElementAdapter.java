/*
 * Shows a list of ElementItemEntity as rows, each with an icon and a label, through the
 * BaseAdapterFrame hooks. onCreateViewHolder inflates a row and caches its child views in a
 * ViewHolder. onBindViewHolder fills those views from dataList at the given position.
 */
package com.altavio.photostudiohelper.form.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.ElementItemEntity;

import java.util.List;

/**
 * <p>描述：添加表单填写组件item</p>
 */
public class ElementAdapter extends BaseAdapterFrame<ElementItemEntity, ElementAdapter.ViewHolder> {
    public ElementAdapter(Context context, List<ElementItemEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // Inflating with a null parent drops the layout_ attributes on the row's root view.
        return new ViewHolder(inflater.inflate(R.layout.item_element_item, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // getRes must return a drawable resource id, because setImageResource resolves it as one.
        holder.iv_image.setImageResource(dataList.get(position).getRes());
        holder.tv_text.setText(dataList.get(position).getText());
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_image;
        TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
