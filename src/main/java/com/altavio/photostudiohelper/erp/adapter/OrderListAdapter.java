/*
 * Shows OrderListBean rows in a ListView with a cached view holder: trade id, guest name, set,
 * store and price. updateView swaps the backing list and redraws. getItem and getItemId return
 * null and 0, so callers look beans up by position in their own list.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.reservation.OrderListBean;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean> list;
    LayoutInflater inflater;

    public OrderListAdapter(Context context, List<OrderListBean> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null counts as zero rows, which keeps getView from indexing a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and caches its TextViews in the tag; later calls
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_orderlist_listview_item, null);
            holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid_allorder);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ordername_allorder);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phonenumber_allorder);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_option_allorder);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money_allorder);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_allorder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position comes from the ListView and lies in 0..getCount()-1.
        OrderListBean bean = list.get(position);
        holder.tv_orderid.setText(bean.getTradeID());
        holder.tv_name.setText(bean.getGuestname());
        holder.tv_phone.setText(bean.getSet());
        holder.tv_store.setText(bean.getStore());
        holder.tv_money.setText(bean.getPrice());

        return convertView;
    }

    /**
     * Stores the caller's list reference; later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void updateView(List<OrderListBean> dataList) {
        this.list = dataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_orderid, tv_name, tv_phone, tv_store, tv_money, tv_date;
    }
}
