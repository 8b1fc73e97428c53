/*
 * Lists classes with a checkbox and an edit icon, in single- or multi-select mode chosen by the
 * action string. In single mode only the row at selectedPos is checked; in multi mode each row
 * follows selected_arr. The adapter only displays the selection: the caller sets it through
 * updateSelectedPos or updateSelected and reads it back with getSelectedPos. A tap on the edit
 * icon posts message 1 with the row position to the Handler.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;

import java.util.List;

public class AttendanceSettingAddSelectClassesAdapter extends BaseAdapter {

	private List<AttendanceClassesTimeBean> list;
	private Context context;
	/**
	 * Holds one flag per row for multi mode, indexed by position, so it must be at least as long
	 * as the list; it stays null when the constructor receives a null list.
	 */
	private Boolean[] selected_arr;
	private Handler handler;
	LayoutInflater inflater;
	/**
	 * Defaults to 0, so in single mode the first row shows as checked until updateSelectedPos is called.
	 */
	private int selectedPos;

	// 单选或多选
	private String action = "";

	public AttendanceSettingAddSelectClassesAdapter(Context context,
			List<AttendanceClassesTimeBean> list, Handler handler, String action) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.action = action;
		inflater = LayoutInflater.from(context);
		// Every row starts unselected; updateView later swaps the list without resizing this
		// array.
		if (null != list) {
			selected_arr = new Boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				selected_arr[i] = false;
			}
		}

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
			convertView = inflater.inflate(
					R.layout.ci_item_attendance_setting_add_edit_classes, null);

			holder.cb = (CheckBox) convertView
					.findViewById(R.id.checkbox_edit_attendancesettingaddeditclasses);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.classes_name_edit_attendancesettingaddeditclasses);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.classes_time_edit_attendancesettingaddeditclasses);
			holder.iv_edit = (ImageView) convertView
					.findViewById(R.id.edit_classes_attendancesettingaddeditclasses);
			convertView.setTag(holder);
			holder.iv_edit.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.iv_edit.setTag(position);
		}
		holder.cb.setVisibility(View.VISIBLE);
		// With an action that is neither SINGLE nor MULTI, the checkbox keeps whatever state the
		// recycled view had.
		if (action.equals(KEYS.SINGLE)) {
			if (position == selectedPos) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
		} else if (action.equals(KEYS.MULTI)) {
			if (selected_arr[position]) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
		}

		holder.tv_name.setText(list.get(position).getName());
		holder.tv_time.setText(list.get(position).getStart() + "-"
				+ list.get(position).getEnd());
		holder.iv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				// The tag holds the bound position, refreshed on every bind, so the message
				// reports the row currently shown.
				msg.obj = ((Integer) v.getTag()).intValue();
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox cb;
		TextView tv_name;
		TextView tv_time;
		ImageView iv_edit;
	}

	public void updateView(List<AttendanceClassesTimeBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Moves the single-mode check mark to the given row and redraws.
	 */
	public void updateSelectedPos(int selected_pos) {
		selectedPos = selected_pos;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's array itself, so the caller's later edits to it appear on the next
	 * redraw.
	 */
	public void updateSelected(Boolean[] selected_arr) {
		this.selected_arr = selected_arr;
		this.notifyDataSetChanged();
	}

	public int getSelectedPos() {
		return selectedPos;
	}
}
