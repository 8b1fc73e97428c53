/*
 * Binds OrderBean items to order rows, showing trade ID, guest name, set, store and price, and
 * reports row taps to an OnRVItemClickListener along with the row's position. updateView replaces
 * the whole list reference and redraws every row.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriro.listener.OnRVItemClickListener;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.OrderBean;

import java.util.List;

public class CustomerOrderListAdapter extends RecyclerView.Adapter<CustomerOrderListAdapter.ViewHolder> {

    private Context context;
    private List<OrderBean> list;
    LayoutInflater inflater;
    OnRVItemClickListener onRVItemClickListener;

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public CustomerOrderListAdapter(Context context, List<OrderBean> list) {
        this.context = context;
        this.list = list;
        // Created once from the context and reused for every new holder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomerOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root's layout params are dropped, hence the explicit
        // full-width, wrap-height params set next.
        View itemView = inflater.inflate(R.layout.item_orderlist_listview_item, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderBean item = list.get(position);
        holder.tv_orderid.setText(item.getTradeID());
        holder.tv_name.setText(item.getGuestname());
        holder.tv_phone.setText(item.getSet());
        holder.tv_store.setText(item.getStore());
        holder.tv_money.setText(item.getPrice());

        // The position is stored on the row view at each bind, so after recycling the click
        // handler reads the row's current position; a new listener object is attached on every
        // bind.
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
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; for example, updateView(null) empties the view without
        // throwing.
        return list == null ? 0 : list.size();
    }

    public void updateView(List<OrderBean> orderList) {
        // The adapter now holds the caller's list itself, so later edits to that list show only
        // after another notify call.
        this.list = orderList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_orderid;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_store;
        TextView tv_money;
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_orderid = (TextView) itemView.findViewById(R.id.tv_orderid_allorder);
            tv_name = (TextView) itemView.findViewById(R.id.tv_ordername_allorder);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phonenumber_allorder);
            tv_store = (TextView) itemView.findViewById(R.id.tv_option_allorder);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money_allorder);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date_allorder);
        }
    }

}
