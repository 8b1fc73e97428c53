/*
 * Shows VIP card search results in a ListView, with customer, card number, phone, card type,
 * points and balance in each row. Rows reuse views through a ViewHolder stored in the row tag.
 * getItem hands out the bean at a position, and upDateView replaces the list and redraws.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.VipcardBean;

import java.util.List;

public class VipcardSearchAdapter extends BaseAdapter {
    private Context context;
    private List<VipcardBean> list;
    private LayoutInflater inflater;

    public VipcardSearchAdapter(Context context, List<VipcardBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public VipcardBean getItem(int i) {
        // getItemId returns 0 for every row while this returns the real bean, so callers must
        // identify a row by its position.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only the first time; recycled rows
        // take their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_vipcard_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.vip_name);
            holder.cardnumber = (TextView) convertView.findViewById(R.id.vip_number);
            holder.phone = (TextView) convertView.findViewById(R.id.vip_phone);
            holder.type = (TextView) convertView.findViewById(R.id.vip_type);
            holder.point = (TextView) convertView.findViewById(R.id.vip_point);
            holder.balance = (TextView) convertView.findViewById(R.id.vip_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VipcardBean info = list.get(i);
        holder.name.setText(info.getCustomer());
        holder.cardnumber.setText(info.getNumber());
        holder.phone.setText(info.getPhone());
        holder.type.setText(info.getType());
        // Points and balance are shown as fixed prefixes joined with the bean values.
        holder.point.setText("积分：" + info.getCredit());
        holder.balance.setText("余额：" + info.getBalance());
        return convertView;
    }

    /**
     * Keeps the list by reference. A null argument shows zero rows.
     */
    public void upDateView(List<VipcardBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name, cardnumber, phone, type, point, balance;
    }
}
