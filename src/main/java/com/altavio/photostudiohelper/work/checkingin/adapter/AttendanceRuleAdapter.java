/*
 * Fills a list with one row per attendance group, showing its name, member count, scheduling type,
 * classes and Wi-Fi router names. Row buttons do not act on their own: each click posts a message
 * to the Handler passed in, with what 1 for delete, 2 for change rule, 3 for change members and 4
 * for change classes, and the row position as obj. The list stays shared with the caller until
 * upDateView swaps it and redraws. The change-members label depends on the role stored in
 * preferences.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.altavio.photostudiohelper.work.KEYS;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceRuleBean;

import java.util.List;

public class AttendanceRuleAdapter extends BaseAdapter {
	private List<AttendanceRuleBean> list;
	private Context context;
	private Handler handler;

	public AttendanceRuleAdapter(Context context, List<AttendanceRuleBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ci_item_attendance_rule_listview_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name_attendancerule);
			holder.people_number = (TextView) convertView.findViewById(R.id.number_attendancerule);
			holder.type = (TextView) convertView.findViewById(R.id.type_attendancerule);
			holder.classes = (TextView) convertView.findViewById(R.id.classes_attendance);
			// Saved once per inflated row so that a row recycled after showing the red error text
			// can get its normal colors back.
			holder.classesColor = holder.classes.getTextColors();
			holder.wifi = (TextView) convertView.findViewById(R.id.wifiname_attendance);
			holder.change_rule = (TextView) convertView.findViewById(R.id.tv_change_rule);
			holder.change_member = (TextView) convertView.findViewById(R.id.tv_change_member);
			holder.change_classes = (TextView) convertView.findViewById(R.id.tv_change_classes);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_attendance);
			convertView.setTag(holder);
			// Tags hold the row position and are reset on every bind, so a recycled row's buttons
			// report the position now shown rather than the one they were inflated for.
			holder.delete.setTag(position);
			holder.change_rule.setTag(position);
			holder.change_member.setTag(position);
			holder.change_classes.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.delete.setTag(position);
			holder.change_rule.setTag(position);
			holder.change_member.setTag(position);
			holder.change_classes.setTag(position);
		}
		AttendanceRuleBean bean = list.get(position);
		holder.name.setText(bean.getName());
		// Shows the member count followed by 人 and a separator; for example, three users give "3人
		// |".
		holder.people_number.setText(bean.getGroup_users().size() + "人" + " |");
		// Type "1" hides the change-classes button and type "2" shows it; both clear the classes
		// text, which is filled again below when the group has classes.
		if (KEYS.FIX.equals(bean.getType())) {// type = 1：固定班次 type = 2：排班制
			holder.change_classes.setVisibility(View.GONE);
			holder.type.setText("固定班次");
			holder.classes.setText("");
		}
		if (KEYS.CUSTOM.equals(bean.getType())) {
			holder.change_classes.setVisibility(View.VISIBLE);
			holder.type.setText("排班制");
			holder.classes.setText("");
		}
		// Joins each class as its name, two spaces and start-end, or as 休息 when the id is "0" or
		// empty, with commas between; for example, a class A 09:00-18:00 followed by an id "0"
		// gives "A  09:00-18:00,休息".
		if (bean.getClasses() != null && bean.getClasses().size() > 0) {
			StringBuffer classes = new StringBuffer();
			try {
				for (AttendanceClassesTimeBean classesbean : bean.getClasses()) {
					// A null id fails the equals check and then throws on isEmpty, which lands in
					// the catch below and shows the red warning instead.
					if (TextUtils.equals("0", classesbean.getId()) || classesbean.getId().isEmpty()) {
						classes.append("休息,");
					} else {
						classes.append(classesbean.getName() + "  " + classesbean.getStart() + "-"
								+ classesbean.getEnd() + ",");
					}
				}
				// Restores the saved color because this view may be recycled from a row that
				// showed the red error text.
				holder.classes.setTextColor(holder.classesColor);
				// Drops the trailing comma; the length check keeps substring valid on an empty
				// buffer.
				holder.classes.setText(classes.substring(
						0,
						classes.length() > 0 ? classes.length() - 1 : 0));
			} catch (Exception e) {
				holder.classes.setText("该考勤组数据异常，建议删除后重新创建考勤组！");
				holder.classes.setTextColor(Color.RED);
			}

		}
		StringBuffer wifi = new StringBuffer();
		// Cleared first so that a recycled row without routers does not keep the previous row's
		// Wi-Fi names.
		holder.wifi.setText("");
		if (bean.getRouters() != null && bean.getRouters().size() > 0) {
			for (String string : bean.getRouters()) {
				wifi.append(string + ",");
			}
			holder.wifi.setText(wifi.subSequence(0,
					wifi.length() > 0 ? wifi.length() - 1 : 0));
		}

		// Listeners are reattached on every bind and read the position from the view tag at click
		// time rather than capturing it.
		holder.change_rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(2);
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});
		holder.change_member.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(3);
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});

		holder.change_classes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(4);
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});

		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});
		// The role comes from preferences with "0" as the default; roles other than admin and
		// common leave the label as the layout or an earlier bind set it.
		String role = Preference.create(context).getPrefString(Constant.type,
				"0");
		if (role.equals(Constant.Authority_admin)) {
			holder.change_member.setText("修改成员及负责人");
		}
		if (role.equals(Constant.Authority_common)) {
			holder.change_member.setText("查看成员");
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView people_number;
		TextView type;
		TextView classes;
		ColorStateList classesColor;
		TextView wifi;
		TextView change_rule;
		TextView change_member;
		TextView change_classes;
		ImageView delete;
	}

	/**
	 * 刷新View界面
	 */
	public void upDateView(List<AttendanceRuleBean> list) {
		// Keeps the caller's list reference rather than a copy, so the caller's later changes to
		// it show on the next redraw.
		this.list = list;
		this.notifyDataSetChanged();
	}

}
