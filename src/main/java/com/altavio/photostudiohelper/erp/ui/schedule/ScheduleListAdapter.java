/*
 * Backs a list of ScheduleBean rows, each showing time, guest and set_name. upDateList swaps in a
 * new list and redraws; a null list shows nothing. Rows are reused through convertView, so every
 * field is rewritten on each call.
 */
package com.altavio.photostudiohelper.erp.ui.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;

import java.util.List;

/**
 * 摄控列表:时间、客人、套系
 */
public class ScheduleListAdapter extends BaseAdapter {
    private List<ScheduleBean> list;
    private LayoutInflater inflater;

    public ScheduleListAdapter(Context context, List<ScheduleBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null counts as empty, so the adapter can exist before the first query returns.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void upDateList(List<ScheduleBean> list) {
        // Keeps the caller's list rather than a copy, so that list's later contents are what the
        // next redraw shows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passes the parent for layout params but does not attach; the list attaches the row
            // itself.
            convertView = inflater.inflate(R.layout.item_schedule_list, parent, false);
        }
        ScheduleBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time_schedule)).setText(bean.getTime());
        ((TextView) convertView.findViewById(R.id.tv_client_schedule)).setText(bean.getGuest());
        ((TextView) convertView.findViewById(R.id.tv_tao_xi_schedule)).setText(bean.getSet_name());
        return convertView;
    }
}
