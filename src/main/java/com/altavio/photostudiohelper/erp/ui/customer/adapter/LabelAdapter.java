/*
 * Fills a set of label items, each a single TextView showing a CustomerLabelEntity's label;
 * creating holders and handing out positions is left to the base adapter, which provides the
 * context and dataList fields used here.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;

import java.util.List;

public class LabelAdapter extends BaseAdapterFrame<CustomerLabelEntity, LabelAdapter.ViewHolder> {

    public LabelAdapter(Context context, List<CustomerLabelEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // The item layout's root has to be a TextView, or this cast fails.
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(dataList.get(position).getLabel());
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_label_layout, null));
    }

    class ViewHolder extends BaseViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
