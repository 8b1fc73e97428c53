package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;

import java.util.List;

/**
 * 考勤组列表：组名、应到、实到
 */
public class AttendanceDepartmentAdapter extends BaseAdapter {

    private Context context;
    private List<AttendanceDepartmentBean> list;
    LayoutInflater inflater;

    public AttendanceDepartmentAdapter(Context context, List<AttendanceDepartmentBean> list) {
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
            convertView = inflater.inflate(R.layout.ci_layout_attendance_department_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_department);
            holder.should = (TextView) convertView.findViewById(R.id.tv_should_department);
            holder.infact = (TextView) convertView.findViewById(R.id.tv_infact_department);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendanceDepartmentBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.should.setText("" + bean.getShould());
        holder.infact.setText("" + bean.getInfact());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView should;
        TextView infact;
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceDepartmentBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
