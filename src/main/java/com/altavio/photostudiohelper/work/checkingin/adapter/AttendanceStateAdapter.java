package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;
import com.altavio.photostudiohelper.work.checkingin.utils.CheckInTypeUtil;

import java.util.List;

/**
 * 考勤状态格子：状态名和人数
 */
public class AttendanceStateAdapter extends BaseAdapter {

    private Context context;
    private List<AttendanceStateBean> list;
    LayoutInflater inflater;

    public AttendanceStateAdapter(Context context, List<AttendanceStateBean> list) {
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
            convertView = inflater.inflate(R.layout.ci_item_attendance_state_gridview_item, null);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number_attendance_state);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_attendance_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendanceStateBean bean = list.get(position);
        holder.number.setText(bean.getNumber() + "/" + bean.getTotal());
        holder.name.setText(CheckInTypeUtil.getAttendanceTypeToStr(bean.getType()));
        return convertView;
    }

    class ViewHolder {
        TextView number;
        TextView name;
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceStateBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
