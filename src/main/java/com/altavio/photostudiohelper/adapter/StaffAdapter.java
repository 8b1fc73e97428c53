/*
 * Lists staff members with an avatar and nickname, and in one selection mode also a checkbox per
 * row. Check states live in a Boolean array indexed by row position, kept separate from the staff
 * list. Callers replace either the list or the array, and each replacement triggers a redraw.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.StaffBean;

import java.util.List;

/**
 * @描述: 首页通讯录Adapter
 */
public class StaffAdapter extends BaseAdapter {

	private Context context;

	LayoutInflater inflater;

	private List<StaffBean> list;

	private String action;

	/**
	 * Starts with one false flag per initial staff member, and its length has to cover every row
	 * while the selection mode is active.
	 */
	private Boolean[] selected_arr;

	/**
	 * The list must not be null here, since its size sets the length of the flag array.
	 */
	public StaffAdapter(Context context, List<StaffBean> list, String action) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.action = action;
		selected_arr = new Boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			selected_arr[i] = false;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_staff_listview_item,
					null);
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head_staff);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_staff);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.checkbox_staff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the "SELECT_MUCH_MENBER_ATTENDANCE" action shows the checkbox and applies the
		// stored state. For any other action the checkbox keeps the visibility its layout gives
		// it.
		if (action.equals("SELECT_MUCH_MENBER_ATTENDANCE")) {
			holder.cb.setVisibility(View.VISIBLE);
			if (selected_arr[position]) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
		}
		StaffBean staff = list.get(position);
		GlideUtils.loadHeader(context, holder.iv_head, staff.getHead());
		holder.tv_name.setText(staff.getNickname());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		CheckBox cb;
	}

	/**
	 * The flag array is not resized here, so a longer list needs a matching updateSelected call
	 * before rows beyond the old length are bound in selection mode.
	 */
	public void updateView(List<StaffBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's array itself, so changes the caller makes to it show on the next redraw.
	 */
	public void updateSelected(Boolean[] selected_arr) {
		this.selected_arr = selected_arr;
		notifyDataSetChanged();
	}
}
