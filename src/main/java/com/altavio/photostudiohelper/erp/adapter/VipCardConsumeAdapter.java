/*
 * Lists VIP card consumption entries, each row showing a name, a value and a date.
 * BaseAdapterFrame supplies context and dataList. This class builds the row view in
 * onCreateViewHolder and fills it in onBindViewHolder.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.VipCardConsumeDetailBean;

import java.util.List;

public class VipCardConsumeAdapter extends BaseAdapterFrame<VipCardConsumeDetailBean, VipCardConsumeAdapter.ViewHolder> {
    public VipCardConsumeAdapter(Context context, List<VipCardConsumeDetailBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Every bind reads the bean at position from the inherited dataList and sets all three
        // text views.
        holder.tv_key.setText(dataList.get(position).getName());
        holder.tv_value.setText(dataList.get(position).getValues());
        holder.tv_date.setText(dataList.get(position).getDate());
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vipcard_consume_layout, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_key, tv_value, tv_date;

        /**
         * The three text views are looked up once, when the holder is built from
         * item_vipcard_consume_layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_key = (TextView) itemView.findViewById(R.id.tv_key);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);

        }
    }
}
