/*
 * Shows today's finance detail rows in a ListView with one layout, and the constructor's type
 * decides whether the labels read as expenses or as receipts. Rows reuse their views through a
 * ViewHolder kept in the row tag. upDateList swaps the list and triggers a redraw.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.TodayFinanceDetailBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class TodayFinanceDetailAdapter extends BaseAdapter {
    private Context context;
    private List<TodayFinanceDetailBean.ListBean> list;
    LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    /**
     * The constructor always overwrites this default. A value of 1 selects the expense labels and
     * any other value selects the receipt labels.
     */
    private int type = 2;

    public TodayFinanceDetailAdapter(Context context, int type, List<TodayFinanceDetailBean.ListBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Keeps the given list by reference and notifies the ListView. Passing null empties the
     * display, because getCount treats null as zero rows.
     */
    public void upDateList(List<TodayFinanceDetailBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its six text views are looked up only when no recycled view is
        // offered. A recycled row gets its holder back from the tag, so the setText calls below
        // must set every field on each call to avoid stale values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_todayfinance2_listview_item, null);
            holder.tv_client = (TextView) convertView.findViewById(R.id.tv_client_todayfin_detail);
            holder.tv_billingpeople = (TextView) convertView.findViewById(R.id.tv_billingpeople_todayfin_detail);
            holder.tv_momey = (TextView) convertView.findViewById(R.id.tv_money_todayfin_detail);
            holder.tv_option = (TextView) convertView.findViewById(R.id.tv_option_todayfin_detail);
            holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid_todayfin_detail);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_date_todayfin_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TodayFinanceDetailBean.ListBean info = list.get(i);
        // Both branches fill the same six views from the same bean fields, and only the prefixes
        // differ. For example, customer is labelled "expense item" for type 1 and "client"
        // otherwise, and time is labelled "expense time" or "receipt time".
        if (1 == type) {
            //pay
            holder.tv_client.setText("费用项目：" + info.getCustomer());
            holder.tv_billingpeople.setText("取款人：" + info.getDrawer());
            holder.tv_momey.setText("￥" + info.getMoney());
            holder.tv_option.setText("经手人：" + info.getPayee());
            holder.tv_orderid.setText(info.getOrder());
            holder.tv_time.setText("支出时间：" + info.getTime());
        } else {
            //receive
            holder.tv_client.setText("客户：" + info.getCustomer());
            holder.tv_billingpeople.setText("开单人：" + info.getDrawer());
            holder.tv_momey.setText("￥" + info.getMoney());
            holder.tv_option.setText("收款人：" + info.getPayee());
            holder.tv_orderid.setText(info.getOrder());
            holder.tv_time.setText("收款时间：" + info.getTime());
        }

        return convertView;
    }

    /**
     * Caches a row's views so the lookups run once per inflated row.
     */
    class ViewHolder {
        TextView tv_orderid, tv_client, tv_billingpeople, tv_option, tv_momey, tv_time;
    }
}
