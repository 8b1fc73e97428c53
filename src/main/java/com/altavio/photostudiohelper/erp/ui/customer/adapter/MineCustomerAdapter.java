/*
 * Binds a list of customer entities into RecyclerView rows: a name, an avatar with a per-customer
 * tint, a staff line, up to four labels, a VIP mark and call/SMS buttons. onBindViewHolder stores
 * each row's label adapter in adapterMap by position, so that row's "more" control can later
 * expand it to the full label list. Row taps go to OnRVItemClickListener, while the call and SMS
 * buttons share one listener that reports the entity and an action type to OnContactClickListener.
 * Clicks read the position from view tags set during binding, and a listener that was never set
 * simply receives nothing.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.listener.OnRVItemClickListener;
import com.cyriro.widget.GridViewInScroll;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.ColorRandom;
import com.altavio.photostudiohelper.erp.ui.customer.CustomerUtils;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCustomerAdapter extends RecyclerView.Adapter<MineCustomerAdapter.ViewHolder> {

    /**
     * Label adapter for each bound position; it is replaced on every rebind of that position and
     * looked up when that row's "more" control is clicked.
     */
    Map<Integer, LabelAdapter> adapterMap = new HashMap<>();

    List<CustomerEntity> dataList;
    Context context;

    OnContactClickListener onContactClickListener;

    /**
     * Avatar tint per customer id, filled lazily in onBindViewHolder so a customer keeps the same
     * random color across rebinds and scrolling.
     */
    private Map<String, Integer> colorMap = new HashMap<>();
    public void setOnContactClickListener(OnContactClickListener onContactClickListener) {
        this.onContactClickListener = onContactClickListener;
    }

    OnRVItemClickListener onRVItemClickListener;

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }


    public MineCustomerAdapter(List<CustomerEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_list_layout,null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CustomerEntity customerEntity = dataList.get(position);
        String name = CustomerUtils.getClientName(customerEntity);
        holder.tv_customer_name.setText(name);

        // The avatar text is the last character of the name, so a three-character name shows only
        // its third character; an empty name clears the text so a recycled row shows nothing
        // stale.
        if(!TextUtils.isEmpty(name)) {
            holder.tv_head_text.setText(name.substring(name.length() - 1));
        }else{
            holder.tv_head_text.setText("");
        }

        // setBackgroundTintList needs API 21, so older devices keep the avatar background from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color;
            // The first bind of an id draws a random color and stores it; later binds reuse the
            // stored value.
            if(!colorMap.containsKey(customerEntity.getId())) {
                colorMap.put(customerEntity.getId(), Color.parseColor(ColorRandom.getColor()));
                color = colorMap.get(customerEntity.getId());
            } else {
                color=colorMap.get(customerEntity.getId());
            }
            holder.iv_head.setBackgroundTintList(ColorStateList.valueOf(color));
        }

        int type = customerEntity.getType();

        // Type 2 and type 1 each put their own prefix before the clerk name; any other type shows
        // the clerk name alone.
        if(2 == type){
            holder.tv_staff_name.setText(String.format("负责人:%s",customerEntity.getClerk()));
        }else if(1 == type){
            holder.tv_staff_name.setText(String.format("开单人:%s",customerEntity.getClerk()));
        }else {
            holder.tv_staff_name.setText(String.format("%s",customerEntity.getClerk()));
        }

        List<CustomerLabelEntity> labelList = customerEntity.getClienttype();
        // With more than four labels, only the first four go into the grid and the "more" control
        // is shown; four or fewer are shown in full with the control hidden.
        if(labelList.size()>4){
            holder.tv_more_label.setVisibility(View.VISIBLE);
        }else{
            holder.tv_more_label.setVisibility(View.GONE);
        }

        LabelAdapter labelAdapter = new LabelAdapter(context,labelList.size()>4?labelList.subList(0,4):labelList);
        adapterMap.put(position,labelAdapter);
        holder.gridView.setAdapter(labelAdapter);
        if(1 == customerEntity.getVip()){
            holder.iv_vip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_vip.setVisibility(View.GONE);
        }
        holder.tv_more_label.setTag(position);
        holder.tv_more_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding hides the control and swaps the full label list into the adapter
                // stored for this position.
                int position = (int)v.getTag();
                v.setVisibility(View.GONE);
                adapterMap.get(position).updateView(customerEntity.getClienttype());
            }
        });



        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(v, position);
                }
            }
        });

        // Both buttons share contactClickListener, which tells them apart by view id and finds the
        // entity through this tag.
        holder.iv_call_phone.setTag(position);
        holder.iv_send_sms.setTag(position);
        holder.iv_call_phone.setOnClickListener(contactClickListener);
        holder.iv_send_sms.setOnClickListener(contactClickListener);
    }

    /**
     * Returns the tint stored for the id in onBindViewHolder, or a fixed blue if that id has not
     * been bound yet, which is always the case below API 21.
     */
    public int getColor(String id){
        if(colorMap != null && colorMap.containsKey(id)){
            return colorMap.get(id);
        }else{
            return Color.parseColor("#05a2ea");
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Maps the clicked view to an action type, 1 for the call button and 2 for SMS, with 1 kept
     * for any other id, then passes the entity at the tagged position.
     */
    View.OnClickListener contactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 1：打电话  2：发短信
            int type = 1;
            if (v.getId() == R.id.iv_call_phone) {
                type = 1;
            } else if (v.getId() == R.id.iv_send_sms) {
                type = 2;
            }
            int position = (int) v.getTag();
            CustomerEntity customerEntity = dataList.get(position);
            if (onContactClickListener != null) {
                onContactClickListener.onClick(v, position, customerEntity, type);
            }
        }
    };

    public interface OnContactClickListener {
        void onClick(View view, int position, CustomerEntity customerEntity, int type);
    }

    /**
     * Looks up the row's child views once at creation, so binding does not search the hierarchy
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_head;
        TextView tv_head_text;
        TextView tv_customer_name;
        TextView tv_staff_name;
        ImageView iv_call_phone;
        ImageView iv_send_sms;
        GridViewInScroll gridView;
        LinearLayout tv_more_label;
        ImageView iv_vip;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_head = (ImageView)itemView.findViewById(R.id.iv_head);
            tv_customer_name = (TextView)itemView.findViewById(R.id.tv_customer_name);
            tv_staff_name = (TextView)itemView.findViewById(R.id.tv_staff_name);
            iv_call_phone = (ImageView) itemView.findViewById(R.id.iv_call_phone);
            iv_send_sms = (ImageView)itemView.findViewById(R.id.iv_send_sms);
            gridView = (GridViewInScroll)itemView.findViewById(R.id.gridview);
            tv_more_label = (LinearLayout)itemView.findViewById(R.id.tv_more_label);
            iv_vip = (ImageView)itemView.findViewById(R.id.iv_vip);
            tv_head_text = (TextView)itemView.findViewById(R.id.tv_head_text);
        }
    }
}
