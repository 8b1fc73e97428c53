/*
 * Shows a form submission's entries as rows pairing each field's name with the value that was
 * entered. The base adapter calls onCreateViewHolder to inflate a row and cache its two TextViews.
 * onBindViewHolder then fills them from the FormInputInfoEntity at the position.
 */
package com.altavio.photostudiohelper.form.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.FormInputInfoEntity;

import java.util.List;

/**
 * Each FormInputInfoEntity yields one row: its name goes into tv_title and its value into
 * tv_value.
 */
public class FormDetailItemAdapter extends BaseAdapterFrame<FormInputInfoEntity, FormDetailItemAdapter.ViewHolder> {
    public FormDetailItemAdapter(Context context, List<FormInputInfoEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // A null parent means the row root's layout_ attributes are not applied.
        return new ViewHolder(inflater.inflate(R.layout.item_form_input_info_detail_item, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title.setText(dataList.get(position).getName());
        holder.tv_value.setText(dataList.get(position).getValue());
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_title;
        TextView tv_value;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
