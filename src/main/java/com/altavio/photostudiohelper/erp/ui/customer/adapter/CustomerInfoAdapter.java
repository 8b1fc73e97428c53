/*
 * Lists a customer's profile cards, one per CustomerInfoEntity, and passes taps on each card's
 * edit or delete button to an OnMoreOptionClickListener together with the card's position. Entries
 * tagged "user" are fixed profiles: at positions 0, 1 and 2 they get the groom/father,
 * bride/mother and baby titles, and their delete button and remark row are hidden. Entries with
 * any other tag show the layout's default title, the delete button and the remark row. The adapter
 * itself handles both buttons' clicks and reads the position from each button's tag.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerInfoEntity;

import java.util.List;

public class CustomerInfoAdapter extends RecyclerView.Adapter<CustomerInfoAdapter.ViewHolder> implements View.OnClickListener {

    Context context;
    List<CustomerInfoEntity> dataList;
    OnMoreOptionClickListener onMoreOptionClickListener;

    public void setOnMoreOptionClickListener(OnMoreOptionClickListener onMoreOptionClickListener) {
        this.onMoreOptionClickListener = onMoreOptionClickListener;
    }

    public CustomerInfoAdapter(Context context, List<CustomerInfoEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public CustomerInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root loses its XML layout params, so full width and
        // wrapped height are set explicitly.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_customer_info_layout, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomerInfoAdapter.ViewHolder holder, int position) {
        CustomerInfoEntity entity = dataList.get(position);
        if (TextUtils.equals("user", entity.getTag())) {
            // Titles come from the position, not from the entity, so the first three "user"
            // entries have to be in this order in dataList.
            if (position == 0) {
                holder.tv_title.setText("新郎/爸爸");
            } else if (position == 1) {
                holder.tv_title.setText("新娘/妈妈");
            } else if (position == 2) {
                holder.tv_title.setText("宝宝资料");
            }
            holder.ib_delete.setVisibility(View.GONE);
            holder.lin_remark.setVisibility(View.GONE);
        } else {
            // Restores the title captured when the holder was created, so a holder recycled from a
            // "user" row does not keep its special title.
            holder.tv_title.setText(holder.defaultTitle);
            holder.ib_delete.setVisibility(View.VISIBLE);
            holder.lin_remark.setVisibility(View.VISIBLE);
        }

        holder.tv_name.setText(entity.getName());
        holder.tv_mobile.setText(entity.getPhone());
        holder.tv_birthday.setText(entity.getBirthday());
        holder.tv_sex.setText(entity.getSex());
        // The remark line shows the relationship value, the same field the edit screen fills into
        // its remark input.
        holder.tv_remark.setText(entity.getRelationship());

        // Tags are refreshed on every bind, so a recycled button reports the position it currently
        // shows.
        holder.ib_delete.setTag(position);
        holder.ib_edit.setTag(position);
        holder.ib_delete.setOnClickListener(this);
        holder.ib_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Edit and delete share this handler; the clicked View is passed on so the listener can
        // tell which button it was.
        int position = (int) v.getTag();
        if (onMoreOptionClickListener != null) {
            onMoreOptionClickListener.onOptionClick(v, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;//新郎，新娘，宝宝资料
        /**
         * Read in the constructor, before any bind replaces the text, so it keeps the layout's
         * original title.
         */
        CharSequence defaultTitle;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_birthday;
        TextView tv_mobile;
        TextView tv_remark;

        ImageButton ib_edit;
        ImageButton ib_delete;
        LinearLayout lin_remark;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            defaultTitle = tv_title.getText();
            tv_name = (TextView) itemView.findViewById(R.id.tv_customer_info_name);
            tv_sex = (TextView) itemView.findViewById(R.id.tv_customer_info_sex);
            tv_birthday = (TextView) itemView.findViewById(R.id.tv_customer_info_birthday);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_customer_info_mobile);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_customer_info_remark);

            ib_edit = (ImageButton) itemView.findViewById(R.id.ib_edit_customer_info);
            ib_delete = (ImageButton) itemView.findViewById(R.id.ib_delete_customer_info);
            lin_remark= (LinearLayout) itemView.findViewById(R.id.lin_remark);
        }
    }


    public interface OnMoreOptionClickListener {
        void onOptionClick(View view, int position);
    }
}
