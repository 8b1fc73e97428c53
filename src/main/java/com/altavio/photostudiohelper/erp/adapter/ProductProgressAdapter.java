/*
 * Lists Goods production progress in a ListView with a cached view holder. Each row shows the
 * name, make status, sender and send time. When getMakeP returns a non-empty value, the maker-name
 * and make-time rows are shown as well. Both maker rows are shown or hidden together, decided by
 * getMakeP alone.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.Goods;

import java.util.List;

public class ProductProgressAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> list;
    LayoutInflater inflater;

    public ProductProgressAdapter(Context context, List<Goods> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        // Views are looked up once per inflated row and cached in the tag for recycling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_productprogress_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.state);
            holder.tv_sendperson = (TextView) convertView.findViewById(R.id.send_person);
            holder.tv_sendtime = (TextView) convertView.findViewById(R.id.send_time);
            holder.tv_makeperson = (TextView) convertView.findViewById(R.id.make_person);
            holder.tv_maketime = (TextView) convertView.findViewById(R.id.make_time);
            holder.rl_makep = (RelativeLayout) convertView.findViewById(R.id.rl_makeperson);
            holder.rl_maket = (RelativeLayout) convertView.findViewById(R.id.rl_maketime);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        Goods good = list.get(position);
        holder.tv_name.setText(good.getName());
        holder.tv_state.setText(good.getMakeStatus());
        holder.tv_sendperson.setText(good.getSendP());
        holder.tv_sendtime.setText(good.getSendT());
        // "".equals(null) is false, so the null test is what catches a missing maker; visibility
        // is set in both branches because recycled rows keep their last state.
        if ("".equals(good.getMakeP()) || good.getMakeP() == null) {
            holder.rl_makep.setVisibility(View.GONE);

        } else {
            holder.rl_makep.setVisibility(View.VISIBLE);
            holder.tv_makeperson.setText(good.getMakeP());
        }
        // Uses the same getMakeP test, so the make-time row shows exactly when the maker-name row
        // does; for example, a null maker hides both rows.
        if ("".equals(good.getMakeP()) || good.getMakeP() == null) {
            holder.rl_maket.setVisibility(View.GONE);

        } else {
            holder.rl_maket.setVisibility(View.VISIBLE);
            holder.tv_maketime.setText(good.getMakeT());
        }

        return convertView;
    }


    /**
     * Filled once when a row is inflated, then reused through the row's tag.
     */
    class ViewHolder {

        TextView tv_name, tv_state, tv_sendperson, tv_sendtime, tv_makeperson,
                tv_maketime;
        RelativeLayout rl_makep, rl_maket;
    }
}
