/*
 * Lists staff entries, one row per AttendanceDepartmentBean.staff, showing avatar, nickname, mark
 * and department. Rows are recycled through a ViewHolder, every field is rebound on each getView,
 * and UpDateView replaces the list and redraws.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;

import java.util.List;

public class AttendanceStatiscsStateDetailAdapter extends BaseAdapter {

	private Context context;
	private List<AttendanceDepartmentBean.staff> list;
	LayoutInflater inflater;
	
	public AttendanceStatiscsStateDetailAdapter(Context context,List<AttendanceDepartmentBean.staff> list) {
		super();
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
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ci_layout_attendance_statedetail_listview_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_head_attendance_statedetail);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_attendance_statedetail);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_remark_attendance_statedetail);
			holder.department = (TextView) convertView.findViewById(R.id.tv_department_attendance_statedetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttendanceDepartmentBean.staff bean = list.get(position);
		// Avatar loading is handed to GlideUtils.loadHeader with the bean's head value and the
		// recycled ImageView.
		GlideUtils.loadHeader(context, holder.head, bean.getHead());
		holder.name.setText(bean.getNickname());
		// Concatenating with an empty string forces the String overload of setText, whatever type
		// getMark returns.
		holder.remark.setText("" + bean.getMark());
		// The department is wrapped in parentheses; for example, a dept of A shows as (A).
		holder.department.setText("(" + bean.getDept() + ")");
		return convertView;
	}
	
	/**
	 * 刷新View界面
	 */
	public void UpDateView(List<AttendanceDepartmentBean.staff> list) {
		// Replaces the held list reference and redraws every visible row.
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView remark;
		TextView department;
	}
	
}
