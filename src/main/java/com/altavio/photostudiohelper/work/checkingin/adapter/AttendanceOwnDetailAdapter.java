package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceOwnDetailBean;

import java.util.List;

/**
 * 个人统计的明细：打卡时间和迟到/早退分钟数
 */
public class AttendanceOwnDetailAdapter extends BaseAdapter {

    private Context context;
    private List<AttendanceOwnDetailBean> list;
    LayoutInflater inflater;

    public AttendanceOwnDetailAdapter(Context context, List<AttendanceOwnDetailBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ci_item_attendance_own_detail, null);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date_own_detail);
            holder.minutes = (TextView) convertView.findViewById(R.id.tv_minutes_own_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendanceOwnDetailBean bean = list.get(position);
        holder.date.setText(bean.getDate());
        holder.minutes.setText(bean.getBelate_long() == null || bean.getBelate_long().isEmpty() ? "" : bean.getBelate_long() + "分钟");
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView minutes;
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceOwnDetailBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
