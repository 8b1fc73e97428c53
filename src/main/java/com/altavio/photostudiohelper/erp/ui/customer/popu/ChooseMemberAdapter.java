/*
 * Adapts a list of ContactEntity items for a member picker: onCreateViewHolder inflates
 * item_choose_member_by_customer_layout into a ViewHolder, and onBindViewHolder writes the
 * nickname of the contact at that position into the row's only TextView.
 */
package com.altavio.photostudiohelper.erp.ui.customer.popu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;

import java.util.List;

/**
 * 选择会员适配器
 */
public class ChooseMemberAdapter extends BaseAdapterFrame<ContactEntity,ChooseMemberAdapter.ViewHolder> {


    public ChooseMemberAdapter(Context context, List<ContactEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        // dataList comes from the base class, and position must index into it; only the nickname
        // is shown.
        holder.tv_name.setText(dataList.get(position).getNickname());

    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // The row is inflated with a null parent, so its root layout params are not applied.
        return new ViewHolder(inflater.inflate(R.layout.item_choose_member_by_customer_layout,null));
    }

    class ViewHolder extends BaseViewHolder{
        TextView tv_name;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

}
